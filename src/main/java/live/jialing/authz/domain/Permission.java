/*
 * Permission entity in sys_permission, named by a code such as auth:manage. It is validated in
 * groups: First, used on insert, needs only the code; Second, used on edit, also needs the id. The
 * groups field is the inverse side of SecurityGroup.permissions and is left out of JSON. Changing
 * it alone writes nothing to the join table. Equality and hashing use only the id.
 */
package live.jialing.authz.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.util.List;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import live.jialing.core.beanvalidator.First;
import live.jialing.core.beanvalidator.Second;
import live.jialing.core.domain.Idable;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 权限
 */
@Entity
@Table(name = "sys_permission")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Permission.class)
public class Permission implements Idable<Long> {

    /**
     * Null is allowed under First so the database can fill it in on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "ID不能为空", groups = {Second.class})
    private Long id;

    /**
     * 权限编码，如auth:manage
     */
    @NotBlank(message = "权限编码不能为空", groups = {First.class, Second.class})
    private String code;

    /**
     * 拥有该权限的角色
     */
    @JsonIgnore
    @ManyToMany(mappedBy = "permissions")
    private List<SecurityGroup> groups;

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

    /**
     * 按ID判断相等
     */
    @Override
    public boolean equals(Object o) {
        // A permission with a null id equals only itself. For example, two unsaved permissions
        // that both have code auth:manage are not equal and do not merge in a list or set.
        return this == o || (o instanceof Permission && id != null && id.equals(((Permission) o).id));
    }

    /**
     * Follows equals by hashing the id, which gives 0 while it is null. The hash changes once the
     * entity is saved, so a permission put in a hash-based set before saving may not be found
     * there afterwards.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
