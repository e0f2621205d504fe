/*
 * Login endpoint: a POST to /auth/sessions with username and password runs a Shiro login and
 * returns a token in the response data. Failures are not thrown to the caller. Instead they become
 * error codes in the ResponseResult, with the exception message as msg.
 */
package live.jialing.authc.rest;

import com.google.common.collect.Maps;

import java.util.Map;

import live.jialing.core.web.ResponseResult;
import live.jialing.core.web.controller.GeneralRestController;

import org.apache.commons.lang3.Validate;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 认证、授权接口
 */
@RestController
@RequestMapping("/auth/sessions")
public class SessionRestController extends GeneralRestController {
  private static Logger logger = LoggerFactory.getLogger(SessionRestController.class);
  
    /**
     * 通过用户登录认证后返回用户令牌
     * @param username 用户名
     * @param password 密码
     */
    @RequestMapping(method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public ResponseResult login(String username, String password) {
      Validate.notBlank(username, "用户名不能为空");
      Validate.notBlank(password, "密码不能为空");

      UsernamePasswordToken login = new UsernamePasswordToken(username, password);
      ResponseResult<Map<String, Object>> result = new ResponseResult<Map<String, Object>>();
      try {
        SecurityUtils.getSubject().login(login);
        // The cast requires the principal set at login to be an AuthenticationToken, and its
        // credentials are returned as the token string. If the cast fails, the ClassCastException
        // lands in the generic catch and the client gets code 601.
        AuthenticationToken token = (AuthenticationToken) SecurityUtils.getSubject().getPrincipal();
        Map<String, Object> data = Maps.newHashMap();
        data.put("token", String.valueOf(token.getCredentials()));
        result.setData(data);
      } catch (UnknownAccountException e) {
        result.setCode(601001);
        result.setMsg(e.getMessage());
      } catch (DisabledAccountException e) {
        result.setCode(601002);
        result.setMsg(e.getMessage());
      } catch (ExpiredCredentialsException e) {
        result.setCode(601003);
        result.setMsg(e.getMessage());
      } catch (IncorrectCredentialsException e) {
        result.setCode(601004);
        result.setMsg(e.getMessage());
      } catch (Exception e) {
        result.setCode(601);
        result.setMsg("获取Token失败");
      }
      return result;
    }
}
