/*
 * Integration tests built on SecurityTestSupport's MockMvc, login helper and account helpers,
 * driving the token-based API end to end. They log in to get a token and present it either as a
 * token parameter or as an Authorization header on a JSON request. They check the separate failure
 * codes for unknown, disabled, expired and wrong-password logins. They show that a missing token
 * and an unknown token both give HTTP 401 with different codes, while OPTIONS passes. They also
 * change a password through the API and read the current account from the Shiro login context.
 */
package live.jialing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import live.jialing.authc.domain.Account;
import live.jialing.shiro.ShiroLoginAccountContent;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * 登录、令牌校验、修改本人密码、当前登录账号
 */
class AuthenticationTest extends SecurityTestSupport {

    @Test
    void tokenFromLoginOpensCallsAsParameterOrJsonHeader() throws Exception {
        // The same issued token works both ways, and the admin account's first listed permission
        // is expected to be auth:manage.
        String token = login("admin", "admin123");
        mvc.perform(get("/auth/permissions").param("token", token))
                .andExpect(status().isOk()).andExpect(jsonPath("$[0].code").value("auth:manage"));
        mvc.perform(get("/auth/permissions").contentType(MediaType.APPLICATION_JSON).header("Authorization", token))
                .andExpect(status().isOk()).andExpect(jsonPath("$[0].code").value("auth:manage"));
    }

    @Test
    void loginFailuresAnswerTheirOwnCodes() throws Exception {
        // The flags are changed on already saved accounts and written back with batchEdit before
        // any login attempt, so the login path reads them from storage.
        Account disabled = newAccount("disabled", "pw");
        disabled.setEnable(false);
        Account expired = newAccount("expired", "pw");
        expired.setExpired(true);
        accountService.batchEdit(java.util.Arrays.asList(disabled, expired));

        // Each failure has its own code: 601001 for an unknown account, 601002 for a disabled one,
        // 601003 for an expired one and 601004 for a wrong password.
        assertLoginCode("nobody", "pw", 601001);
        assertLoginCode("disabled", "pw", 601002);
        assertLoginCode("expired", "pw", 601003);
        assertLoginCode("admin", "wrong", 601004);
        // A missing password is reported through the message field instead of a specific code.
        mvc.perform(post("/auth/sessions").param("username", "admin"))
                .andExpect(jsonPath("$.msg").value("密码不能为空"));
    }

    private void assertLoginCode(String username, String password, int code) throws Exception {
        // A failed login must come back with its code and no data, meaning no token is issued.
        mvc.perform(post("/auth/sessions").param("username", username).param("password", password))
                .andExpect(jsonPath("$.code").value(code)).andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void callsWithoutValidTokenAreRefusedButOptionsPass() throws Exception {
        // A request with no token gets 401003, and a token that was never issued gets 401001; both
        // come back with HTTP status 401.
        mvc.perform(get("/auth/permissions"))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.code").value(401003));
        mvc.perform(get("/auth/permissions").param("token", "never-issued"))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.code").value(401001));
        // An OPTIONS request to a protected path passes without a token.
        mvc.perform(options("/auth/accounts/password")).andExpect(status().isOk());
    }

    @Test
    void changeOwnPassword() throws Exception {
        newAccount("carol", "old");
        String token = login("carol", "old");

        // A wrong current password and a missing new password each produce their own message.
        mvc.perform(put("/auth/accounts/password").param("token", token).param("current", "bad").param("password", "new"))
                .andExpect(jsonPath("$.msg").value("当前密码错误!"));
        mvc.perform(put("/auth/accounts/password").param("token", token).param("current", "old"))
                .andExpect(jsonPath("$.msg").value("新密码不能为空"));
        mvc.perform(put("/auth/accounts/password").param("token", token).param("current", "old").param("password", "new"))
                .andExpect(status().isOk());

        // After the change, the new password logs in and the old one gets the wrong-password code.
        assertThat(login("carol", "new")).isNotBlank();
        assertLoginCode("carol", "old", 601004);
    }

    @Test
    void loginContextGivesCurrentAccount() {
        Account account = newAccount("dave", "pw");
        // The context reads the Shiro subject bound to the current thread, so logging in through
        // SecurityUtils with a username and password is enough for it to see dave.
        ShiroLoginAccountContent context = new ShiroLoginAccountContent();
        try {
            SecurityUtils.getSubject().login(new UsernamePasswordToken("dave", "pw"));
            assertThat(context.currentLoginAccount()).isEqualTo("dave");
            assertThat(context.currentLoginAccountId()).isEqualTo(account.getId());
            assertThat(context.currentLoginUserId()).isEqualTo(account.getUser().getId());
        } finally {
            // Unbinding in finally stops the logged-in subject from leaking into later tests on
            // this thread.
            ThreadContext.unbindSubject();
        }
        // With no subject bound, the current account name is an empty string, not null.
        assertThat(context.currentLoginAccount()).isEmpty();
    }
}
