/*
 * Calls the services other modules use directly, without HTTP. It covers account batch creation
 * and renaming, JWT writing and reading, session storage and token lifetimes, and party and user
 * persistence. Accounts built by the local helper are not saved and all point at seeded user 1, so
 * tests can create several accounts without creating users.
 */
package live.jialing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import freemarker.template.utility.NullArgumentException;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;

import live.jialing.auth.util.JwtUtil;
import live.jialing.authc.domain.Account;
import live.jialing.authc.domain.Session;
import live.jialing.authc.service.SessionService;
import live.jialing.core.data.LinkType;
import live.jialing.core.exception.ServiceException;
import live.jialing.structure.domain.Party;
import live.jialing.structure.domain.User;
import live.jialing.structure.service.PartyService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 其他模块调用的服务：账号、令牌、会话、机构与用户
 */
class ServiceTest extends SecurityTestSupport {

    @Autowired
    private SessionService sessionService;
    @Autowired
    private PartyService partyService;

    /**
     * Builds an unsaved account linked to seeded user 1 and leaves persisting it to the caller.
     */
    private Account account(String username, String password) {
        Account account = new Account();
        account.setUsername(username);
        account.setPassword(password);
        account.setUser(userService.findByPK(1L));
        return account;
    }

    @Test
    void accountServiceCalls() {
        // Batch adding must generate a salt for each account, just as a single add does.
        accountService.batchAdd(Lists.newArrayList(account("ivan", "pw"), account("judy", "pw")));
        assertThat(accountService.findByUsername("judy").getSalt()).isNotBlank();
        // 一批在同一事务中：有重复账号时整批不保存
        assertThatThrownBy(() -> accountService.batchAdd(Lists.newArrayList(account("leo", "pw"), account("ivan", "pw"))))
                .isInstanceOf(ServiceException.class).hasMessage("该账号已经存在");
        // The failed batch must have rolled back, so "leo" was not saved.
        assertThat(accountService.findByUsername("leo")).isNull();
        // An empty list is rejected with NullArgumentException rather than treated as a no-op.
        assertThatThrownBy(() -> accountService.batchAdd(Lists.newArrayList())).isInstanceOf(NullArgumentException.class);

        Account ivan = accountService.findByUsername("ivan");
        // Renaming takes both the old and the new name; the id is kept and the old name no longer
        // resolves.
        accountService.editUserName(ivan.getId(), "ivan", "ivan2");
        assertThat(accountService.findByUsername("ivan")).isNull();
        assertThat(accountService.findByUsername("ivan2").getId()).isEqualTo(ivan.getId());
        // Renaming to a name another account already uses fails with ServiceException.
        assertThatThrownBy(() -> accountService.editUserName(ivan.getId(), "ivan2", "judy")).isInstanceOf(ServiceException.class);
    }

    @Test
    void jwtRoundTripAndForeignSignatureRefused() {
        Account account = account("kim", "pw");
        // The token is written from an unsaved account, so writing a JWT does not need a stored
        // id.
        String token = JwtUtil.writeJwt(account);
        assertThat(JwtUtil.readLoginJwt(token, Account.class).getUsername()).isEqualTo("kim");
        // A plain login token carries no type claim, whereas a user token carries type "user".
        assertThat(JwtUtil.readJwt(token, JwtUtil.PARAM_TYPE, String.class)).isNull();
        assertThat(JwtUtil.readJwt(JwtUtil.writeUserJwt(account), JwtUtil.PARAM_TYPE, String.class)).isEqualTo("user");
        // The app id is stored as JSON, so reading the login claim as a String returns it wrapped
        // in quotes.
        assertThat(JwtUtil.readJwt(JwtUtil.writeAppJwt("app-1"), JwtUtil.PARAM_LOGIN, String.class)).isEqualTo("\"app-1\"");

        // A token signed with a different HS512 key must be rejected with SignatureException,
        // which shows that reading checks the signature against the service's own key.
        String foreign = Jwts.builder().claim(JwtUtil.PARAM_LOGIN, "{}").signWith(SignatureAlgorithm.HS512, "b3RoZXJrZXk=").compact();
        assertThatThrownBy(() -> JwtUtil.readLoginJwt(foreign, Account.class)).isInstanceOf(SignatureException.class);
    }

    @Test
    void sessionAndStructureServices() {
        Session session = new Session();
        session.setToken("recorded-token");
        long id = sessionService.add(session).getId();
        assertThat(sessionService.findByPK(id).getToken()).isEqualTo("recorded-token");
        // Search takes a map of field name to value, with entries joined by the given link type.
        assertThat(sessionService.search(ImmutableMap.of("token", "recorded-token"), LinkType.AND)).hasSize(1);
        // The expected token lifetimes are fixed numbers here, so changing the configured
        // lifetimes also requires changing these assertions.
        assertThat(sessionService.getAccessTokenExpireIn()).isEqualTo(36000);
        assertThat(sessionService.getRefreshTokenExpireIn()).isEqualTo(15552000);

        Party party = partyService.add(new Party());
        assertThat(partyService.edit(party).getId()).isEqualTo(party.getId());
        // With a single criterion the OR link matches by id alone; the id is passed as a string.
        assertThat(partyService.search(ImmutableMap.of("id", party.getId().toString()), LinkType.OR)).hasSize(1);
        User user = userService.add(new User());
        assertThat(userService.findByPK(user.getId())).isNotNull();
        // An empty criteria map matches every user, including seeded user 1 and the user just
        // added.
        assertThat(userService.search(ImmutableMap.of(), LinkType.AND)).extracting(User::getId).contains(1L, user.getId());
    }
}
