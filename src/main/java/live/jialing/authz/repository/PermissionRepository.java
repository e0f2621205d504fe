/*
 * Spring Data repository for Permission rows, with lookups by role and by code.
 */
package live.jialing.authz.repository;

import java.util.List;

import live.jialing.authz.domain.Permission;
import live.jialing.core.data.jpa.CustomJpaRepository;

import org.springframework.data.jpa.repository.Query;

/**
 * 角色权限Repository接口
 * Service层传入参数严禁不验证
 *
 */
public interface PermissionRepository extends CustomJpaRepository<Permission, Long> {

    /**
     * The where clause on g.id keeps only permissions joined to that role.
     */
    @Query("select p from Permission p left join p.groups g  where g.id =?1")
    List<Permission> findPermissionByGroup(long groupId);

    Permission findPermissionByCode(String code);
}
