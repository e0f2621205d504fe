/*
 * User entity in sys_user holding only a database-generated id. Account and SecurityGroup both
 * point to it. When it appears again in one JSON document, the repeat is written as the bare id.
 */
package live.jialing.structure.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import live.jialing.core.domain.Idable;

/**
 * 用户，账号与授权所属的人
 */
@Entity
@Table(name = "sys_user")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = User.class)
public class User implements Idable<Long> {

    /**
     * This value is null until the user is first inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }
}
