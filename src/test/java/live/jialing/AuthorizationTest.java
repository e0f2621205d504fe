/*
 * Exercises role-based authorization end to end against the running service. A fresh account is
 * checked against three protected paths before, during and after membership in the seeded group 1,
 * whose code is "admin". Group permission assignment and the group, membership and permission
 * lookups are then verified through the service beans. Each test builds its own account or group
 * with the inherited helpers and relies on seed data in which party 1 exists and permission 1 has
 * code "auth:manage". The private helpers map result lists to ids or codes, so the assertions
 * compare plain values.
 */
package live.jialing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import live.jialing.authc.domain.Account;
import live.jialing.authz.domain.Permission;
import live.jialing.authz.domain.SecurityGroup;
import live.jialing.authz.domain.SecurityGroupUser;
import live.jialing.authz.service.AuthorizationService;
import live.jialing.authz.service.PermissionService;
import live.jialing.authz.service.SecurityGroupService;
import live.jialing.structure.domain.Party;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 角色授权：URL规则、用户进出角色、角色权限分配、角色与权限查询
 */
class AuthorizationTest extends SecurityTestSupport {

    @Autowired
    private SecurityGroupService securityGroupService;
    @Autowired
    private PermissionService permissionService;
    @Autowired
    private AuthorizationService authorizationService;

    /**
     * Each of the three paths is requested with the token as a query parameter, and both outcomes
     * are checked on every path. An allowed caller must get 200, while a refused caller must be
     * redirected to /auth/unauthorized rather than receive an error status.
     */
    private void assertAccess(String token, boolean allowed) throws Exception {
        for (String path : new String[] {"/auth/permissions", "/auth/groups", "/auth/accounts"}) {
            if (allowed) {
                mvc.perform(get(path).param("token", token)).andExpect(status().isOk());
            } else {
                mvc.perform(get(path).param("token", token)).andExpect(redirectedUrl("/auth/unauthorized"));
            }
        }
    }

    @Test
    void groupMembershipOpensTheProtectedPaths() throws Exception {
        Account account = newAccount("grace", "pw");
        long userId = account.getUser().getId();
        assertAccess(login("grace", "pw"), false);
        // The redirect target is reachable without any token and answers 403 with a JSON body
        // whose code is also 403.
        mvc.perform(get("/auth/unauthorized")).andExpect(status().isForbidden()).andExpect(jsonPath("$.code").value(403));

        // The user id is passed twice, yet the lookup by user below expects exactly one link, so a
        // repeated id must collapse into a single membership in group 1.
        securityGroupService.setupUsers(1, 1, Lists.newArrayList(userId, userId));
        // A new login is taken after each membership change, so access is judged on a token issued
        // after the change.
        assertAccess(login("grace", "pw"), true);
        assertThat(userIds(authorizationService.findSecurityGroupUserByCode(1, "admin"))).contains(userId);
        assertThat(authorizationService.findSecurityGroupUserByUser(1, userId)).hasSize(1);
        assertThat(userIds(authorizationService.findSecurityGroupUserByOwner(1))).contains(userId);
        assertThat(userIds(authorizationService.findSecurityGroupUserByOwner(1, "admin"))).contains(userId);

        // Removing the user from group 1 must close all three paths again and leave no membership
        // link for that user.
        securityGroupService.removeUsers(1, 1, Lists.newArrayList(userId));
        assertAccess(login("grace", "pw"), false);
        assertThat(authorizationService.findSecurityGroupUserByUser(1, userId)).isEmpty();
    }

    private List<Long> userIds(List<SecurityGroupUser> links) {
        return links.stream().map(SecurityGroupUser::getUserId).collect(Collectors.toList());
    }

    @Test
    void assignPermissionsReplacesAndValidates() {
        Permission audit = new Permission();
        audit.setCode("audit:read");
        audit = permissionService.add(audit);
        SecurityGroup group = new SecurityGroup();
        group.setCode("auditor2");
        group.setOwner(partyOne());
        long sgId = securityGroupService.add(group).getId();

        // Assigning one persisted permission leaves the group with exactly that permission code.
        securityGroupService.assignPermissions(sgId, Lists.newArrayList(audit));
        assertThat(codes(securityGroupService.findPermissionByGroup(sgId))).containsExactly("audit:read");

        // A Permission with no code is expected to fail bean validation inside the service,
        // surfacing as ConstraintViolationException.
        assertThatThrownBy(() -> securityGroupService.assignPermissions(sgId, Lists.newArrayList(new Permission())))
                .isInstanceOf(ConstraintViolationException.class);

        // Codes are resolved to existing permissions, with "auth:manage" coming from seed data.
        // The repeated "auth:manage" must be stored only once, and the fetch variant returns the
        // group with its permissions loaded.
        securityGroupService.assignPermissionsByCode(sgId, Lists.newArrayList("auth:manage", "audit:read", "auth:manage"));
        assertThat(codes(securityGroupService.findSecurityGroupFetchPermission(sgId).getPermissions()))
                .containsExactlyInAnyOrder("auth:manage", "audit:read");
    }

    @Test
    void groupAndPermissionLookups() {
        Account account = newAccount("heidi", "pw");
        long userId = account.getUser().getId();
        SecurityGroup group = new SecurityGroup();
        group.setCode("manager");
        group.setOwner(partyOne());
        long sgId = securityGroupService.add(group).getId();
        securityGroupService.assignPermissionsByCode(sgId, Lists.newArrayList("auth:manage"));
        // The user joins both the seeded admin group and the new manager group, so the
        // account-level lookups below must return both groups.
        securityGroupService.setupUsers(1, 1, Lists.newArrayList(userId));
        securityGroupService.setupUsers(sgId, 1, Lists.newArrayList(userId));

        assertThat(groupCodes(securityGroupService.fingSecurityGroupInOrg(1))).contains("admin", "manager");
        assertThat(securityGroupService.findSecurityGroupInOrgByCode(1, "manager").getId()).isEqualTo(sgId);
        assertThat(groupCodes(securityGroupService.findValidSecurityGroupByAccount(userId))).containsExactlyInAnyOrder("admin", "manager");
        assertThat(groupCodes(securityGroupService.findValidSecurityGroupByAccount(1, userId))).containsExactlyInAnyOrder("admin", "manager");
        // An unknown party id such as 999 yields an empty list rather than an error.
        assertThat(securityGroupService.findValidSecurityGroupByAccount(999, userId)).isEmpty();
        // The seeded "auth:manage" permission is expected to have id 1, the same id the REST tests
        // send when assigning permissions.
        assertThat(permissionService.findPermissionByCode("auth:manage").getId()).isEqualTo(1L);
        // 两个角色都有auth:manage，只出现一次
        assertThat(codes(permissionService.findValidPermissionByAccount(userId))).containsExactly("auth:manage");
    }

    /**
     * Builds a detached Party that carries only id 1, which is enough to point a new group at the
     * seeded owner.
     */
    private Party partyOne() {
        Party party = new Party();
        party.setId(1L);
        return party;
    }

    private List<String> codes(List<Permission> perms) {
        return perms.stream().map(Permission::getCode).collect(Collectors.toList());
    }

    private List<String> groupCodes(List<SecurityGroup> groups) {
        return groups.stream().map(SecurityGroup::getCode).collect(Collectors.toList());
    }
}
