/*
 * Answers requests sent to /auth/unauthorized with HTTP 403 and a JSON ResponseResult body. The
 * body carries code 403 and a "no access" message, in the same shape as other failure responses.
 */
package live.jialing.authz.rest;

import live.jialing.core.web.ResponseResult;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 授权过滤器拒绝的请求被转到这里（SpringConfigShiro的unauthorizedUrl）
 */
@RestController
public class UnauthorizedRestController {

    @RequestMapping(value = "/auth/unauthorized", produces = "application/json;charset=UTF-8")
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public ResponseResult unauthorized() {
        ResponseResult result = new ResponseResult();
        // Set explicitly, because a new ResponseResult starts at 200, which means success.
        result.setCode(403);
        result.setMsg("没有访问权限");
        return result;
    }
}
