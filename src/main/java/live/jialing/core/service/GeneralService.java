/*
 * Service contract that SimpleBaseRestController calls to add, edit, look up by key, delete, and
 * search by equality conditions joined with a LinkType.
 */
package live.jialing.core.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import live.jialing.core.data.LinkType;

/**
 * 通用的领域服务：增、改、查、删
 */
public interface GeneralService<T, ID extends Serializable> {

    T add(T obj);

    T edit(T obj);

    /**
     * 按主键查找，不存在时返回null
     */
    T findByPK(ID id);

    void delete(ID id);

    /**
     * 按查询条件查找，每个条件为属性名与其相等的值
     */
    List<T> search(Map<String, Object> searchParams, LinkType type);
}
