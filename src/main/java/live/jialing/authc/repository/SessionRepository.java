package live.jialing.authc.repository;

import live.jialing.authc.domain.Session;
import live.jialing.core.data.jpa.CustomJpaRepository;

/**
 * 认证、授权仓库
 */
public interface SessionRepository extends CustomJpaRepository<Session, Long> {

}
