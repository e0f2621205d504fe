/*
 * Party entity in sys_party holding only a database-generated id. SecurityGroup uses it as its
 * owner through owner_id. When it appears again in one JSON document, the repeat is written as the
 * bare id.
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
 * 参与方（机构），角色的拥有者与授权的作用域
 */
@Entity
@Table(name = "sys_party")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Party.class)
public class Party implements Idable<Long> {

    /**
     * This value is null until the party is first inserted.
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
