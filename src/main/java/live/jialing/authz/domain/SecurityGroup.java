/*
 * Role entity in sys_security_group. It belongs to one Party through owner_id and carries a code,
 * a list of permissions and the users who hold it. This side owns both many-to-many links, so
 * saving a group writes its rows in sys_security_group_permission and sys_security_group_user. The
 * permission join table has a unique constraint on each (security_group_id, permission_id) pair,
 * so the same permission cannot be linked to a group twice. Jackson writes later occurrences of
 * the same group in one document as the bare id.
 */
package live.jialing.authz.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import live.jialing.core.domain.Idable;
import live.jialing.structure.domain.Party;
import live.jialing.structure.domain.User;

/**
 * 角色（安全组）
 */
@Entity
@Table(name = "sys_security_group")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = SecurityGroup.class)
public class SecurityGroup implements Idable<Long> {

    /**
     * The database assigns this identity value, which is null until the group is first saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * 角色编码
     */
    private String code;

    /**
     * 拥有该角色的机构
     */
    @ManyToOne
    @JoinColumn(name = "owner_id")
    private Party owner;

    /**
     * 角色的权限
     */
    @ManyToMany
    @JoinTable(name = "sys_security_group_permission", joinColumns = @JoinColumn(name = "security_group_id"),
            inverseJoinColumns = @JoinColumn(name = "permission_id"),
            uniqueConstraints = @UniqueConstraint(columnNames = {"security_group_id", "permission_id"}))
    private List<Permission> permissions;

    /**
     * 被授予该角色的用户，即SecurityGroupUser的记录，由SecurityGroupService.setupUsers维护；
     * 只用于查询，没有getter/setter，修改角色时保持不变
     */
    @JsonIgnore
    @ManyToMany
    @JoinTable(name = "sys_security_group_user", joinColumns = @JoinColumn(name = "security_group_id"),
            inverseJoinColumns = @JoinColumn(name = "user_id"))
    private List<User> users;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Party getOwner() {
        return owner;
    }

    public void setOwner(Party owner) {
        this.owner = owner;
    }

    /**
     * Returns the mapped list itself. Its contents become the group's join-table rows on save, so
     * listing one permission twice breaks the unique pair constraint.
     */
    public List<Permission> getPermissions() {
        return permissions;
    }

    /**
     * Replacing the list replaces the group's permission links on the next save.
     */
    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }
}
