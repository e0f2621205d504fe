/*
 * Shiro authentication token for a login. The account name is the principal and the issued token
 * string is the credential. It also carries the account and user ids, so code that receives the
 * token can use them without looking them up.
 */
package live.jialing.shiro.authc;

import live.jialing.auth.core.LoginPrincipal;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 登录账号的令牌：主体为账号名，凭证为发给客户端的Token
 */
public class LoginAccountToken extends LoginPrincipal implements AuthenticationToken {

    /**
     * 账号名
     */
    private String account;

    private Long accountId;

    private Long userId;

    /**
     * 发给客户端的Token
     */
    private String token;

    @Override
    public Object getPrincipal() {
        // Returns null until setAccount is called. This value is what the realm receives as the
        // principal.
        return account;
    }

    @Override
    public Object getCredentials() {
        // The credential is the issued token string, not a password.
        return token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
