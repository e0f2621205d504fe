/*
 * Login account stored in sys_account. It holds a username, a salted password hash with its hex
 * salt, an enable flag and an expired flag, and a many-to-one link to the owning User through the
 * user_id column. The login tests give disabled and expired accounts their own failure codes, so
 * these two flags are checked when a user logs in. When the same account appears more than once in
 * one JSON document, Jackson writes the later occurrences as the bare id.
 */
package live.jialing.authc.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import live.jialing.core.domain.Idable;
import live.jialing.structure.domain.User;

/**
 * 登录账号
 */
@Entity
@Table(name = "sys_account")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id", scope = Account.class)
public class Account implements Idable<Long> {

    /**
     * The database assigns this identity value on insert, so it is null until the first save.
     * BaseDomainService.edit uses it to load the stored row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * 账号名
     */
    private String username;

    /**
     * 密码：加盐散列后的十六进制
     */
    private String password;

    /**
     * 盐值的十六进制
     */
    private String salt;

    /**
     * 是否启用，新账号默认启用
     */
    private boolean enable = true;

    /**
     * 是否过期
     */
    private boolean expired;

    /**
     * 账号所属用户
     */
    @ManyToOne
    @JoinColumn(name = "user_id")
    private User user;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Takes the hex digest, not plain text. The digest must come from
     * EncryptionUtil.entryptPassword with the same salt that is stored in salt; otherwise no login
     * will match.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    /**
     * Holds the hex form of the salt bytes. The 8 bytes from EncryptionUtil.salt become a
     * 16-character string.
     */
    public void setSalt(String salt) {
        this.salt = salt;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
