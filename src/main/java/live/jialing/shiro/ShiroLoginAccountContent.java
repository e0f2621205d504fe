/*
 * Reads the current login account from the Shiro subject's principal, which it treats as an
 * authentication token. The account name comes from that token's own principal, while the account
 * and user ids need the principal to be a LoginAccountToken. Each method first checks that a
 * subject and a principal exist, and the id methods return null when either is missing.
 */
package live.jialing.shiro;

import live.jialing.core.context.LoginAccountContext;
import live.jialing.shiro.authc.LoginAccountToken;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationToken;

public class ShiroLoginAccountContent implements LoginAccountContext {
    public String currentLoginAccount() {

        if(SecurityUtils.getSubject()!=null&&SecurityUtils.getSubject().getPrincipal()!=null){

            AuthenticationToken token = (AuthenticationToken)SecurityUtils.getSubject().getPrincipal();

            if(token.getPrincipal()!=null){
                // The account value is the token's principal, the account name. With no subject or
                // principal the result is "", not null.
                return token.getPrincipal().toString();
            }

        }
        return "";
    }

    @Override
    public Long currentLoginAccountId() {

        if(SecurityUtils.getSubject()!=null&&SecurityUtils.getSubject().getPrincipal()!=null){

            // A principal of any other type makes this cast throw ClassCastException.
            LoginAccountToken token = (LoginAccountToken)SecurityUtils.getSubject().getPrincipal();

            return token.getAccountId();
        }
        return null;
    }

    public Long currentLoginUserId() {

        if(SecurityUtils.getSubject()!=null&&SecurityUtils.getSubject().getPrincipal()!=null){

            LoginAccountToken token = (LoginAccountToken)SecurityUtils.getSubject().getPrincipal();

            return token.getUserId();
        }
        return null;
    }
}
