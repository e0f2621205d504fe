/*
 * Account service on the generic domain service. It hashes passwords on add, limits edits to the
 * enable and expired flags, and handles username and password changes. Each password is stored as
 * EncryptionUtil.entryptPassword of the plain text with a random per-account salt, kept
 * hex-encoded in the salt field. editPassword rehashes with that stored salt, so hash and salt
 * must always be written together. Mutating methods are transactional, and batch methods call the
 * single-item methods in a loop.
 */
package live.jialing.authc.service;

import freemarker.template.utility.NullArgumentException;

import java.util.Map;

import live.jialing.authc.domain.Account;
import live.jialing.authc.repository.AccountRepository;
import live.jialing.core.data.LinkType;
import live.jialing.core.exception.ServiceException;
import live.jialing.core.service.BaseDomainService;
import live.jialing.core.service.GeneralService;
import live.jialing.data.util.SpecificationUtil;
import live.jialing.util.general.Collections3;
import live.jialing.util.general.Encodes;
import live.jialing.util.general.EncryptionUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 账号Service
 */
@Service
public class AccountService extends BaseDomainService<Account, Long>
    implements GeneralService<Account, Long> {
  private static Logger logger = LoggerFactory.getLogger(AccountService.class);
  @Autowired
  private AccountRepository accountRepository;

  @Override
  public AccountRepository getRepository() {
    return this.accountRepository;
  }

  public Specification<Account> buildSpecification(Class<Account> classz,
      Map<String, Object> searchParams, LinkType type) {
    return SpecificationUtil.buildSpecification(Account.class, searchParams, type);
  }
  
  @Transactional
  @Override
  public Account add(Account account) {
    // Username and password must be non-blank. The lookup below rejects a duplicate username
    // before insert.
    if (account == null || StringUtils.isBlank(account.getUsername())
        || StringUtils.isBlank(account.getPassword())) {
      throw new ServiceException("参数不正确！不能新增账号");
    }

    // 判断用户是否已经存在
    Account db = this.accountRepository.findByUsername(account.getUsername());
    if (db != null) {
      throw new ServiceException("该账号已经存在");
    }
    // A fresh salt for each account, stored as hex so editPassword can decode the same bytes. The
    // hash replaces the plain password before saving.
    byte[] salt = EncryptionUtil.salt();
    account.setSalt(Encodes.encodeHex(salt));
    account.setPassword(
        EncryptionUtil.entryptPassword(account.getPassword(), salt));
    return super.add(account);
  }

  @Transactional
  public void batchAdd(Iterable<Account> objs) {
    // Null or empty input throws instead of doing nothing. An exception from one item stops the
    // loop and, under the surrounding transaction, undoes the items saved before it.
    if (Collections3.isEmpty(objs)) {
      throw new NullArgumentException("批量新增时传入对象为空");
    }
    objs.forEach(account -> {
      this.add(account);
    });
  }

  @Transactional
  @Override
  public Account edit(Account account) {
    if (account == null) {
      throw new ServiceException("参数不正确！不能为空");
    }
    // 修改账号，暂只允许修改启用和过时
    Account db = this.findByPK(account.getId());
    db.setEnable(account.isEnable());
    db.setExpired(account.isExpired());
    return super.edit(db);
  }

  @Transactional
  public void batchEdit(Iterable<Account> objs) {
    if (Collections3.isEmpty(objs)) {
      throw new NullArgumentException("批量修改时传入对象为空");
    }
    objs.forEach(account -> {
      this.edit(account);
    });
  }

  @Transactional
  public void editUserName(long accountId, String currentUserName, String newUserName) {
    // Invalid arguments are logged and the method returns without throwing. Only a taken new name
    // throws.
    if (accountId < 1 || StringUtils.isBlank(currentUserName)
        || StringUtils.isBlank(newUserName)) {
      logger.warn("参数不正确：accountId={},currentUserName={},newUserName={}", accountId, currentUserName,
          newUserName);
      return;
    }
    // 验证账户是否已经存在
    Account account = this.findByUsername(newUserName);
    if (account != null) {
      throw new ServiceException("该账号已经存在");
    }
    account = this.findByPK(accountId);
    account.setUsername(newUserName);
    super.edit(account);
  }

  @Transactional
  public void editPassword(long accountId, String current, String password) {
    if (accountId < 1 || StringUtils.isBlank(current)
        || StringUtils.isBlank(password)) {
      logger.warn("参数不正确：accountId={}", accountId);
      return;
    }
    Account account = this.findByPK(accountId);
    // 验证密码是否正确
    byte[] salt = Encodes.decodeHex(account.getSalt());
    String ps = EncryptionUtil.entryptPassword(current, salt);
    if (!StringUtils.equals(ps, account.getPassword())) {
      throw new IncorrectCredentialsException("当前密码错误!");
    }

    // 设置新密码
    account.setPassword(EncryptionUtil.entryptPassword(password, salt));
    super.edit(account);
  }

  public Account findByUsername(String username) {
    Validate.notBlank(username, "账号不能为空");

    return this.getRepository().findByUsername(username);
  }

}
