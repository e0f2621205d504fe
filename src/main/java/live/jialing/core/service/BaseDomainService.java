/*
 * Generic CRUD over the repository supplied by the subclass, with search using the subclass's
 * Specification builder. add, findByPK and delete pass straight to the repository. edit merges the
 * incoming object into the stored one. search works out the entity class from the subclass's
 * generic declaration.
 */
package live.jialing.core.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import live.jialing.core.data.LinkType;
import live.jialing.core.data.jpa.CustomJpaRepository;
import live.jialing.core.domain.Idable;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.jpa.domain.Specification;

/**
 * 领域服务基类，子类提供仓库与查询条件
 */
public abstract class BaseDomainService<T extends Idable<ID>, ID extends Serializable> implements GeneralService<T, ID> {

    public abstract CustomJpaRepository<T, ID> getRepository();

    /**
     * 创建动态查询条件组合.
     */
    public abstract Specification<T> buildSpecification(Class<T> classz, Map<String, Object> searchParams, LinkType type);

    @Override
    public T add(T obj) {
        return getRepository().save(obj);
    }

    /**
     * 把对象的属性复制到已保存的对象上再保存；没有getter/setter的属性（如角色的用户）保持不变
     */
    @Override
    public T edit(T obj) {
        // Needs a non-null id that matches a stored row. If no row matches, findByPK returns null
        // and copyProperties throws IllegalArgumentException, which the controller reports as 400.
        T db = findByPK(obj.getId());
        // Copies every property that has both a getter and a setter, including nulls. A field left
        // out of the request body therefore overwrites the stored value with null.
        BeanUtils.copyProperties(obj, db);
        return getRepository().save(db);
    }

    @Override
    public T findByPK(ID id) {
        return getRepository().findById(id).orElse(null);
    }

    @Override
    public void delete(ID id) {
        getRepository().deleteById(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> search(Map<String, Object> searchParams, LinkType type) {
        // Takes T from the concrete subclass's declaration: a service extending
        // BaseDomainService<Permission, Long> yields Permission.class. This only works when the
        // subclass fixes T to a concrete type.
        Class<T> classz = (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), BaseDomainService.class)[0];
        return getRepository().findAll(buildSpecification(classz, searchParams, type));
    }
}
