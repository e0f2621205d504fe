package live.jialing.structure.repository;

import live.jialing.core.data.jpa.CustomJpaRepository;
import live.jialing.structure.domain.Party;

/**
 * 参与方仓库
 */
public interface PartyRepository extends CustomJpaRepository<Party, Long> {

}
