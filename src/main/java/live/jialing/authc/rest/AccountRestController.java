/*
 * REST endpoints under /auth/accounts. The inherited generic operations use the service returned
 * by getService, and a PUT to /auth/accounts/password changes the logged-in account's password
 * through AccountService.editPassword.
 */
package live.jialing.authc.rest;

import javax.annotation.Resource;

import live.jialing.authc.domain.Account;
import live.jialing.authc.service.AccountService;
import live.jialing.core.context.LoginAccountContext;
import live.jialing.core.service.GeneralService;
import live.jialing.core.web.controller.SimpleBaseRestController;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 帐号管理RESTful接口
 */
@RestController
@RequestMapping("/auth/accounts")
public class AccountRestController extends SimpleBaseRestController<Account, Long> {
  private static Logger logger = LoggerFactory.getLogger(AccountRestController.class);

  @Resource
  private AccountService accountService;

  public GeneralService getService() {
    return this.accountService;
  }

  /**
   * Validate.notBlank throws on null, empty or whitespace-only input before the service is called.
   * A wrong current password comes back from the service as IncorrectCredentialsException.
   */
  @RequestMapping(value = "/password", method = RequestMethod.PUT, produces = "application/json;charset=UTF-8")
  public void updatePassword(LoginAccountContext loginAccountContent, String current, String password) {
    Validate.notBlank(current, "当前密码不能为空");
    Validate.notBlank(password, "新密码不能为空");

    this.accountService.editPassword(loginAccountContent.currentLoginAccountId(), current, password);
  }
}
