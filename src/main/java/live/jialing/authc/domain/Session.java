/*
 * Stores each issued token in sys_session, with only a database-generated id and the token string.
 * The token column is widened to 2048 characters, up from the JPA default of 255, so long tokens
 * fit. A longer token would fail to persist.
 */
package live.jialing.authc.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import live.jialing.core.domain.Idable;

/**
 * 会话记录：发出的令牌
 */
@Entity
@Table(name = "sys_session")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Session.class)
public class Session implements Idable<Long> {

    /**
     * This value is null until the session row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * 令牌
     */
    @Column(length = 2048)
    private String token;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // The value is limited by the 2048-character column set on the field.
        this.token = token;
    }
}
