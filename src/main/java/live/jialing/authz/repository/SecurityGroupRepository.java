/*
 * Spring Data queries for roles: by member user, by owning party, by owner and code, and one role
 * with its permissions loaded.
 */
package live.jialing.authz.repository;

import java.util.List;

import live.jialing.authz.domain.SecurityGroup;
import live.jialing.core.data.jpa.CustomJpaRepository;

import org.springframework.data.jpa.repository.Query;

/**
 * 角色权限Repository接口
 * Service层传入参数严禁不验证
 *
 */
public interface SecurityGroupRepository extends CustomJpaRepository<SecurityGroup, Long> {

    /**
     * 根据用户ID查找角色信息
     * @param userId 用户ID
     * @return 角色集合
     */
    @Query("select sg from SecurityGroup sg left join sg.users u where u.id = ?1")
    List<SecurityGroup> findValidSecurityGroupByAccount(long userId);

    /**
     * Same as the one-argument lookup, but only roles owned by the given party.
     */
    @Query("select sg from SecurityGroup sg left join sg.users u where sg.owner.id = ?1 and u.id = ?2")
    List<SecurityGroup> findValidSecurityGroupByAccount(long ownerPartyId, long userId);

    /**
     * The fetch join loads the permissions in the same query, so they can be read after the
     * session closes; yields null when no role has this id.
     */
    @Query("select sg from SecurityGroup sg left join fetch sg.permissions where sg.id = ?1")
    SecurityGroup findSecurityGroupFetchPermission(long id);

    @Query("select sg from SecurityGroup sg where sg.owner.id = ?1")
    List<SecurityGroup> findSecurityGroupByParty(long ownerPartyId);

    @Query("select sg from SecurityGroup sg where sg.owner.id = ?1 and sg.code = ?2")
    SecurityGroup findSecurityGroupInOrgByCode(long ownerPartyId, String sgCode);
}
