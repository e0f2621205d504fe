/*
 * Queries and a bulk delete over role-user links, keyed by role id, role code, scope party and
 * user.
 */
package live.jialing.authz.repository;

import java.util.List;

import live.jialing.authz.domain.SecurityGroupUser;
import live.jialing.core.data.jpa.CustomJpaRepository;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface SecurityGroupUserRepository extends CustomJpaRepository<SecurityGroupUser, Long> {
    /**
     * A bulk delete bypasses the persistence context, so clearAutomatically clears it afterwards
     * to drop the deleted entities. It needs a running transaction, which removeUsers supplies.
     */
    @Modifying(clearAutomatically = true)
    @Query("delete from SecurityGroupUser sgu where sgu.securityGroupId = ?1 and sgu.scopePartyId = ?2 and sgu.userId = ?3")
    void remove(long securityGroupId, long scopePartyId, long userId);

    /**
     * Matches the role by the code copied onto each row, not by joining the role.
     */
    @Query("select sgu from SecurityGroupUser sgu where sgu.scopePartyId = ?1 and sgu.securityGroupCode = ?2")
    List<SecurityGroupUser> findSecurityGroupUser(long scopePartyId, String securityGroupCode);

    @Query("select sgu from SecurityGroupUser sgu where sgu.scopePartyId = ?1  and sgu.userId = ?2")
    List<SecurityGroupUser> findSecurityGroupUser(long scopePartyId, long userId);

    @Query("select sgu from SecurityGroupUser sgu where sgu.scopePartyId in ?1")
    List<SecurityGroupUser> findSecurityGroupUser(List<Long> scopePartyIds);

    @Query("select sgu from SecurityGroupUser sgu where sgu.scopePartyId in ?1  and sgu.securityGroupCode in ?2")
    List<SecurityGroupUser> findSecurityGroupUser(List<Long> scopePartyIds, List<String> securityGroupCodes);

    /**
     * Used by AuthorizationService to list every link of the roles an owner party holds.
     */
    @Query("select sgu from SecurityGroupUser sgu where sgu.securityGroupId in ?1")
    List<SecurityGroupUser> findSecurityGroupUserByRole(List<Long> securityGroupIds);
}
