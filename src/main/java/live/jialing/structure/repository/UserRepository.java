package live.jialing.structure.repository;

import live.jialing.core.data.jpa.CustomJpaRepository;
import live.jialing.structure.domain.User;

/**
 * 用户仓库
 */
public interface UserRepository extends CustomJpaRepository<User, Long> {

}
