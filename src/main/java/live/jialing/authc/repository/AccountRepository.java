/*
 * Spring Data JPA repository for Account entities, adding lookup of one account by username.
 */
package live.jialing.authc.repository;

import live.jialing.authc.domain.Account;
import live.jialing.core.data.jpa.CustomJpaRepository;

/**
 * 账号仓库
 */
public interface AccountRepository extends CustomJpaRepository<Account, Long> {

  Account findByUsername(String username);
}
