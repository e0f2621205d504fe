/*
 * JPA entity for one row of sys_security_group_user, linking a user to a role (security group)
 * within a scope party. SecurityGroupService.setupUsers builds these rows and removeUsers deletes
 * them by role, scope and user. AuthorizationService reads them back by scope, role code, user or
 * role id. Jackson writes the id in place of repeat references to the same object.
 */
package live.jialing.authz.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import live.jialing.core.beanvalidator.First;
import live.jialing.core.beanvalidator.Second;
import live.jialing.core.domain.Idable;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 角色与用户的授权关系信息
 *
 */
@Entity
@Table(name = "sys_security_group_user")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = SecurityGroupUser.class)
public class SecurityGroupUser implements Idable<Long> {
    /**
     * Filled by the database identity column on insert. It is required only when the entity is
     * validated with the Second group, so First-group checks pass for a row not yet saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "ID不能为空", groups = {Second.class})
    private Long id;

    /**
     * 作用域范围
     */
    @Column(name = "scope_party_id")
    @NotNull(message = "作用域范围不能为空",groups = {First.class, Second.class})
    private Long scopePartyId;

    /**
     * 角色id
     */
    @Column(name = "security_group_id")
    @NotNull(message = "角色id不能为空",groups = {First.class, Second.class})
    private Long securityGroupId;

    /**
     * 角色编码
     */
    @Column(name = "security_group_code")
    @NotBlank(message = "角色编码不能为空",groups = {First.class, Second.class})
    private String securityGroupCode;

    /**
     * 用户id
     */
    @Column(name = "user_id")
    @NotNull(message = "用户id不能为空",groups = {First.class, Second.class})
    private Long userId;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getScopePartyId() {
        return scopePartyId;
    }

    public void setScopePartyId(Long scopePartyId) {
        this.scopePartyId = scopePartyId;
    }

    public Long getSecurityGroupId() {
        return securityGroupId;
    }

    public void setSecurityGroupId(Long securityGroupId) {
        this.securityGroupId = securityGroupId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The role code is kept on the row next to the role id so links can be found by code without
     * joining the role table; setupUsers copies it from the role.
     */
    public String getSecurityGroupCode() {
        return securityGroupCode;
    }

    public void setSecurityGroupCode(String securityGroupCode) {
        this.securityGroupCode = securityGroupCode;
    }
}
