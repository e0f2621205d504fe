/*
 * Base repository contract that adds Specification queries to JPA CRUD. NoRepositoryBean stops
 * Spring Data from creating a bean for this interface itself; only its sub-interfaces get one.
 */
package live.jialing.core.data.jpa;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 仓库基础接口：CRUD与动态查询
 */
@NoRepositoryBean
public interface CustomJpaRepository<T, ID> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

    /**
     * 批量保存，交给saveAll
     */
    default <S extends T> List<S> save(Iterable<S> entities) {
        return saveAll(entities);
    }
}
