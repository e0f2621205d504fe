/*
 * Gives every subclass controller one handler that turns any thrown exception into a
 * ResponseResult. Shiro authorization failures become 403 and authentication failures 401.
 * Business, argument, null-pointer and validation errors become 400. Anything else becomes 500 and
 * is logged with its stack trace. No response status is set here, so clients read the outcome from
 * the code field.
 */
package live.jialing.core.web.controller;

import javax.validation.ValidationException;

import live.jialing.core.exception.ServiceException;
import live.jialing.core.web.ResponseResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authz.AuthorizationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * RESTful接口基类：把处理时抛出的异常转为带原因的ResponseResult
 */
public abstract class GeneralRestController {
    private static Logger logger = LoggerFactory.getLogger(GeneralRestController.class);

    @ExceptionHandler(Exception.class)
    public ResponseResult handleException(Exception e) {
        ResponseResult result = new ResponseResult();
        if (e instanceof AuthorizationException) {
            result.setCode(403);
        } else if (e instanceof AuthenticationException) {
            result.setCode(401);
        } else if (e instanceof ServiceException || e instanceof IllegalArgumentException
                || e instanceof NullPointerException || e instanceof ValidationException) {
            // 参数、校验、业务规则不通过
            result.setCode(400);
        } else {
            // Only unexpected failures are logged; the 4xx outcomes are expected and are not.
            logger.error("接口处理失败", e);
            result.setCode(500);
        }
        // If the message is null or blank, a generic internal-error text is used instead. For
        // example, a bare NullPointerException gives code 400 with that generic text.
        result.setMsg(StringUtils.defaultIfBlank(e.getMessage(), "服务器内部错误"));
        return result;
    }
}
