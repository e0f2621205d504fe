/*
 * This realm handles the second stage of login: requests that carry a LoginAccountToken succeed
 * only while their token is still in the CacheUtil cache. A blank credential is reported as
 * incorrect, and a token missing from the cache is reported as expired. Authorization looks the
 * account up again by username, then turns the user's valid permissions into string permissions
 * and the user's valid groups into roles. This class extends AuthorizingRealm, so unless it is
 * configured otherwise, Shiro's credentials matcher still compares the cached credentials with the
 * incoming token's credentials after this lookup.
 */
package live.jialing.shiro.realm;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import live.jialing.authc.domain.Account;
import live.jialing.authc.service.AccountService;
import live.jialing.authz.domain.Permission;
import live.jialing.authz.service.PermissionService;
import live.jialing.authz.service.SecurityGroupService;
import live.jialing.shiro.CacheUtil;
import live.jialing.shiro.authc.LoginAccountToken;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * Token realm. It authenticates a LoginAccountToken by finding its credentials in the token cache,
 * and grants the permission codes and group codes of the account's user to the cached principal.
 */
public class AccountAuthorizingRealm extends AuthorizingRealm {

    @Resource
    PermissionService permissionService;
    @Resource
    AccountService accountService;
    @Resource
    SecurityGroupService securityGroupService;

    @Override
    public boolean supports(AuthenticationToken authenticationToken) {
        return authenticationToken instanceof LoginAccountToken;
    }

    @Override
    public String getName() {
        return "accountAuthorizingRealm";
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(final AuthenticationToken authcToken) throws AuthenticationException {
		if (!(authcToken instanceof LoginAccountToken)) {
			throw new UnauthorizedException("token认证时请使用LoginAccountToken.");
		}
		// String.valueOf turns null credentials into the text "null", which is not blank, so that
		// case goes on to the cache lookup rather than failing here.
		String token = String.valueOf(authcToken.getCredentials());
		if (StringUtils.isBlank(token)) {
			throw new IncorrectCredentialsException("无效的凭证Token");
		}
        LoginAccountToken loginAccount = CacheUtil.findToken(token);
        if (loginAccount == null) {
            throw new ExpiredCredentialsException("过期的凭证Token");
        }
        // The cached LoginAccountToken becomes the principal, and doGetAuthorizationInfo reads it
        // back as the primary principal.
        return new  SimpleAuthenticationInfo(loginAccount, loginAccount.getCredentials(), getName());
    }

    /**
     * 授予权限信息
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // The primary principal is the LoginAccountToken returned at authentication, and its
        // getPrincipal value is used as the username.
        AuthenticationToken token = (AuthenticationToken)principals.getPrimaryPrincipal();
        String username = token.getPrincipal().toString();
        Account account = accountService.findByUsername(username);
        SimpleAuthorizationInfo info =  new SimpleAuthorizationInfo();
        // Groups are linked to the account's user, so the lookups take the user id.
        List<Permission> perms = permissionService.findValidPermissionByAccount(account.getUser().getId());
        // Each permission's code becomes a string permission, so permission checks are matched
        // against these codes.
        info.addStringPermissions(perms.stream().map(p-> p.getCode()).collect(Collectors.toList()));
        // The codes of the user's security groups are its roles, for roles[...] and roleOr[...].
        info.addRoles(securityGroupService.findValidSecurityGroupByAccount(account.getUser().getId()).stream()
                .map(g -> g.getCode()).collect(Collectors.toList()));
        // Nothing is cached here by hand; AuthorizingRealm decides whether to reuse this info.
        return info;
    }

}
