/*
 * Drives the account, permission and group REST endpoints through MockMvc as the seeded admin,
 * logging in afresh before each test. Writes send JSON with the token in the Authorization header,
 * while reads and deletes pass it as the token query parameter, so both ways of presenting a token
 * are exercised. Each test walks through create, read, update, search and delete. Some outcomes
 * are checked directly through the service beans instead of over HTTP.
 */
package live.jialing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import live.jialing.authc.domain.Account;
import live.jialing.authz.service.AuthorizationService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 账号、权限、角色的RESTful接口，以admin的令牌调用
 */
class RestTest extends SecurityTestSupport {

    @Autowired
    private AuthorizationService authorizationService;

    /**
     * The BeforeEach method overwrites this field, so every test starts with a token from a new
     * login.
     */
    private String token;

    @BeforeEach
    void login() throws Exception {
        token = login("admin", "admin123");
    }

    /**
     * Sets the JSON content type and carries the token in the Authorization header, as the write
     * requests do instead of using the query parameter.
     */
    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_JSON).header("Authorization", token).content(body);
    }

    /**
     * Posts the body and reads the new entity's id from the "id" field of the reply. JsonPath may
     * return an Integer or a Long depending on magnitude, so the value is widened through Number.
     */
    private long create(String path, String body) throws Exception {
        String result = mvc.perform(json(post(path), body)).andReturn().getResponse().getContentAsString();
        return ((Number) JsonPath.read(result, "$.id")).longValue();
    }

    @Test
    void permissionCrud() throws Exception {
        long id = create("/auth/permissions", "{\"code\":\"report:view\"}");
        mvc.perform(get("/auth/permissions/" + id).param("token", token)).andExpect(jsonPath("$.code").value("report:view"));
        // The update response itself is not checked; the search on the new code below proves the
        // change was stored.
        mvc.perform(json(put("/auth/permissions"), "{\"id\":" + id + ",\"code\":\"report:edit\"}"));
        // Parameters prefixed with search_ filter the list, here by code; after the rename exactly
        // one match with the same id is expected.
        mvc.perform(get("/auth/permissions").param("token", token).param("search_code", "report:edit"))
                .andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].id").value(id));
        mvc.perform(delete("/auth/permissions/" + id).param("token", token)).andExpect(jsonPath("$.code").value(200));
        mvc.perform(get("/auth/permissions").param("token", token).param("search_code", "report:edit"))
                .andExpect(jsonPath("$.length()").value(0));
    }

    @Test
    void groupCrudKeepsUserLinksOnEdit() throws Exception {
        // The group is created with owner party 1 and seed permission 1, which the next request
        // must report as "auth:manage".
        long id = create("/auth/groups", "{\"code\":\"auditor\",\"owner\":{\"id\":1},\"permissions\":[{\"id\":1}]}");
        mvc.perform(get("/auth/groups/" + id + "/permission").param("token", token))
                .andExpect(jsonPath("$[0].code").value("auth:manage"));
        mvc.perform(get("/auth/groups").param("token", token).param("search_owner.id", "1").param("search_code", "auditor"))
                .andExpect(jsonPath("$[0].id").value(id));

        // 修改种子角色admin的编码不会丢失它与用户的授权关系
        mvc.perform(json(put("/auth/groups"), "{\"id\":1,\"code\":\"admin\",\"owner\":{\"id\":1},\"permissions\":[{\"id\":1}]}"))
                .andExpect(jsonPath("$.code").value("admin"));
        // After the edit of group 1, the lookup for user 1 must still return exactly one group
        // link.
        assertThat(authorizationService.findSecurityGroupUserByUser(1, 1)).hasSize(1);

        mvc.perform(delete("/auth/groups/" + id).param("token", token));
        // A deleted group reads back with no JSON root at all.
        mvc.perform(get("/auth/groups/" + id).param("token", token)).andExpect(jsonPath("$").doesNotExist());
    }

    @Test
    void accountCrud() throws Exception {
        // The plain password is sent only once. The stored account must be enabled by default,
        // hold a 64-character value instead of the plain text, and carry a non-blank salt.
        long id = create("/auth/accounts", "{\"username\":\"erin\",\"password\":\"plain\",\"user\":{\"id\":1}}");
        Account stored = accountService.findByPK(id);
        assertThat(stored.isEnable()).isTrue();
        assertThat(stored.getPassword()).isNotEqualTo("plain").hasSize(64);
        assertThat(stored.getSalt()).isNotBlank();

        // Posting a username that already exists returns a message body instead of creating a
        // second account.
        mvc.perform(json(post("/auth/accounts"), "{\"username\":\"erin\",\"password\":\"x\"}"))
                .andExpect(jsonPath("$.msg").value("该账号已经存在"));
        // The update must keep the username "erin" even though a new name was sent, while still
        // applying enable=false.
        mvc.perform(json(put("/auth/accounts"), "{\"id\":" + id + ",\"username\":\"renamed\",\"enable\":false}"))
                .andExpect(jsonPath("$.username").value("erin")).andExpect(jsonPath("$.enable").value(false));
        mvc.perform(get("/auth/accounts").param("token", token).param("search_username", "erin"))
                .andExpect(jsonPath("$[0].enable").value(false));
        mvc.perform(delete("/auth/accounts/" + id).param("token", token));
        // Deletion removes the stored row, so a lookup by key returns null.
        assertThat(accountService.findByPK(id)).isNull();
    }
}
