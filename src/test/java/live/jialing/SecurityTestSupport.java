/*
 * Provides the base for the integration tests: it boots the full Spring application with MockMvc,
 * seed data and the Shiro filter chain in front of the endpoints. The login helper posts
 * credentials to the session endpoint and returns the token from the reply. The newAccount helper
 * persists a new user and an account linked to it, with no group membership.
 */
package live.jialing;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;

import live.jialing.authc.domain.Account;
import live.jialing.authc.service.AccountService;
import live.jialing.structure.domain.User;
import live.jialing.structure.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 测试基类：启动整个服务（内存数据库，初始数据含admin/admin123），经Shiro过滤器调用接口
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class SecurityTestSupport {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected AccountService accountService;
    @Autowired
    protected UserService userService;

    /**
     * Credentials go as request parameters, and the token is read from data.token in the JSON
     * reply.
     */
    protected String login(String username, String password) throws Exception {
        String body = mvc.perform(post("/auth/sessions").param("username", username).param("password", password))
                .andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data.token");
    }

    /**
     * 新建一个不属于任何角色的用户及其账号
     */
    protected Account newAccount(String username, String password) {
        Account account = new Account();
        account.setUsername(username);
        account.setPassword(password);
        // The user is saved first, so the account is stored referencing a persisted user.
        account.setUser(userService.add(new User()));
        return accountService.add(account);
    }
}
