/*
 * Handles username and password logins for Shiro and, on success, issues a login token backed by a
 * JWT. getAuthenticationInfo loads the account by username and rejects it if it is unknown, then
 * if disabled, then if expired, in that order. It then hashes the supplied password with the
 * account's hex salt and compares the result to the stored value. A passing login builds a
 * LoginAccountToken with the username, account id, user id and JWT, caches it through CacheUtil
 * and returns it as the principal. The class implements Realm directly, so no credentials matcher
 * runs and the password check here is the only one.
 */
package live.jialing.shiro.realm;

import javax.annotation.Resource;

import live.jialing.auth.util.JwtUtil;
import live.jialing.authc.domain.Account;
import live.jialing.authc.service.AccountService;
import live.jialing.shiro.CacheManagerWrapper;
import live.jialing.shiro.CacheUtil;
import live.jialing.shiro.authc.LoginAccountToken;
import live.jialing.util.general.Encodes;
import live.jialing.util.general.EncryptionUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.realm.Realm;

public class AccountAuthenticatingRealm implements Realm {

    @Resource
    AccountService accountService;

    @Resource(name = "shiroCacheManager")
    CacheManagerWrapper cacheManagerWrapper;


    @Override
    public boolean supports(AuthenticationToken authenticationToken) {
        // Only UsernamePasswordToken logins are routed to this realm by Shiro.
        return authenticationToken instanceof UsernamePasswordToken;
    }

    @Override
    public String getName() {
        return "accountAuthenticatingRealm";
    }

    @Override
    public AuthenticationInfo getAuthenticationInfo(final AuthenticationToken authcToken) throws AuthenticationException {
        if (!(authcToken instanceof UsernamePasswordToken)) {
            throw new UnauthorizedException("用户登录认证时请使用UsernamePasswordToken.");
        }
        UsernamePasswordToken context = (UsernamePasswordToken)authcToken;
        Account account = accountService.findByUsername(context.getUsername());
        if (account == null) {
            throw new UnknownAccountException("账号无效!系统中无此账号");
        }
        if(!account.isEnable()){
            throw new DisabledAccountException("该账号被禁用，不能登录!");
        }
        if(account.isExpired()){
            throw new ExpiredCredentialsException("该账号已过期，不能登录!");
        }

        // getPassword returns a char array, so it is copied into a String to be hashed and
        // compared.
        String ps = String.copyValueOf(context.getPassword());
        // If the salt is blank, the password is compared exactly as typed against the stored
        // value.
        if (StringUtils.isNoneBlank(account.getSalt())) {
            byte[] salt = Encodes.decodeHex(account.getSalt());
            ps = EncryptionUtil.entryptPassword(ps, salt);
        }
        // StringUtils.equals treats two nulls as equal, and a null against a non-null value as
        // different.
        if (!StringUtils.equals(ps, account.getPassword())) {
            throw new IncorrectCredentialsException("账号/密码错误!");
        }

        LoginAccountToken loginAccount = new LoginAccountToken();
        loginAccount.setAccount(account.getUsername());
        loginAccount.setAccountId(account.getId());
        loginAccount.setUserId(account.getUser().getId());
        // The JWT is built from the whole Account, and it is set before caching so the cached
        // entry already carries it.
        loginAccount.setToken(JwtUtil.writeJwt(account));
        // The token realm later finds entries by their credentials through CacheUtil.findToken.
        CacheUtil.cacheToken(loginAccount);
        return new  SimpleAuthenticationInfo(loginAccount, loginAccount.getCredentials(), getName());
    }
}
