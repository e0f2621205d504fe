/*
 * Shiro URL filter that lets a request through when the subject holds at least one of the roles in
 * brackets, instead of all of them.
 */
package live.jialing.shiro.authz;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.AuthorizationFilter;

/**
 * 角色过滤器：拥有所列角色中的任意一个即可访问，如roleOr[admin,manager]
 */
public class RolesOrAuthorizationFilter extends AuthorizationFilter {

    /**
     * SpringConfigShiro按toString()注册过滤器，即此名称
     */
    @Override
    protected String getName() {
        return "roleOr";
    }

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Shiro passes the bracket contents as a String array. If no roles are configured, access
        // is open to everyone.
        String[] roles = (String[]) mappedValue;
        if (ArrayUtils.isEmpty(roles)) {
            return true;
        }
        Subject subject = getSubject(request, response);
        // Stops at the first role the subject holds. For example, with roleOr[admin,manager], a
        // manager gets through after one failed check for admin.
        for (String role : roles) {
            if (subject.hasRole(role)) {
                return true;
            }
        }
        return false;
    }
}
