/*
 * Authenticates each request from a token instead of a session. isAccessAllowed always answers
 * false, so every request reaches onAccessDenied, which lets OPTIONS preflight requests through,
 * reads the token, and logs the subject in with a LoginAccountToken. On failure it writes a JSON
 * error body with a specific code and stops the chain.
 */
package live.jialing.shiro.authc;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import live.jialing.core.web.ResponseResult;
import live.jialing.core.web.Servlets;
import live.jialing.util.mapper.JsonMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.web.filter.AccessControlFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class StatelessAuthcFilter extends AccessControlFilter {

    private static Logger logger = LoggerFactory.getLogger(StatelessAuthcFilter.class);

    protected String getName() {
        return "authcApi";
    }

    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
        return false;
    }

    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {

        HttpServletRequest httpRequest = (HttpServletRequest) request;

        //支持option方法跨域
        if (StringUtils.equalsIgnoreCase(httpRequest.getMethod(), HttpMethod.OPTIONS.name())) {
            return true;
        }

        // For JSON requests the Authorization header replaces the request parameter, even when the
        // header is absent and the parameter was set; a content type such as
        // "application/json;charset=UTF-8" also counts, since only the substring is searched.
        String token = request.getParameter("token");

        //  获取token
        if (StringUtils.isNoneBlank(request.getContentType()) && request.getContentType().indexOf("application/json") >= 0) {
            token = httpRequest.getHeader("Authorization");
        }

        if (StringUtils.isBlank(token)) {
            onLoginFail(response, 401003, "无Token");

            return false;
        }

        // The login goes through the configured realms, and the security manager rethrows their
        // authentication exceptions, so an incorrect token gives 401002, an expired token 401001
        // and any other failure 401.
        try {
            LoginAccountToken login = new LoginAccountToken();
            login.setToken(token);
            getSubject(request, response).login(login);
            return true;
        } catch (IncorrectCredentialsException e) {
            onLoginFail(response, 401002, e.getMessage());
        } catch (ExpiredCredentialsException e) {
            onLoginFail(response, 401001, e.getMessage());
        } catch (Exception e) {
            onLoginFail(response, 401, "凭证Token验证失败");
        }

        return false;
    }

    /**
     * 登录失败时默认返回 401 状态码
     *
     * @param response
     */
    private void onLoginFail(ServletResponse response, int code, String errMsg) {
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        ResponseResult ro = new ResponseResult();
        ro.setCode(code);
        ro.setMsg(errMsg);

        // Every failure is sent through the same 401 JSON helper; the detailed cause is carried
        // only in the body, for example code 401003 when no token is given.
        Servlets.response401JsonUtf8Value(httpResponse, JsonMapper.toJson(ro));

    }


}
