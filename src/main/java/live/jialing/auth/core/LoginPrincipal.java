/*
 * Abstract serializable base for login principals; each subclass supplies its principal object.
 */
package live.jialing.auth.core;

import java.io.Serializable;

/**
 * 用于认证的安全主体，统一用户登陆、微信登陆、qq登陆、微博登陆、第三方登陆
 */
public abstract class LoginPrincipal implements Serializable{

    public abstract Object getPrincipal();
}
