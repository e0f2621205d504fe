/*
 * Entities with a typed, serializable id that generic services read and set.
 */
package live.jialing.core.domain;

import java.io.Serializable;

/**
 * 有主键的领域对象
 */
public interface Idable<ID extends Serializable> extends Serializable {

    ID getId();

    void setId(ID id);
}
