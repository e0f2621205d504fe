/*
 * Reads role-user links for callers that need to know who holds which role. Lookups by scope party
 * go straight to SecurityGroupUserRepository. Lookups by owner party first ask
 * SecurityGroupService for the roles that party owns, then fetch the links of those role ids. Bad
 * arguments are logged at warn level and answered with an empty list instead of an exception.
 */
package live.jialing.authz.service;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import live.jialing.authz.domain.SecurityGroup;
import live.jialing.authz.domain.SecurityGroupUser;
import live.jialing.authz.repository.SecurityGroupUserRepository;
import live.jialing.util.general.Collections3;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 授权服务类
 *
 */
@Service
public class AuthorizationService {
    private static Logger logger = LoggerFactory.getLogger(AuthorizationService.class);

    @Resource
    private SecurityGroupUserRepository securityGroupUserRepository;
    @Resource
    private SecurityGroupService securityGroupService;

    /**
     * Returns links whose scope party and copied role code both match; an id below 1 or a blank
     * code returns an empty list.
     */
    public List<SecurityGroupUser> findSecurityGroupUserByCode(long scopePartyId, String sgCode) {
        if (scopePartyId < 1 || StringUtils.isBlank(sgCode)) {
            logger.warn("参数错误：scopePartyId={},sgCode={}", scopePartyId, sgCode);
            return Lists.newArrayList();
        }
        return this.securityGroupUserRepository.findSecurityGroupUser(scopePartyId, sgCode);
    }

    /**
     * Returns every role link of one user within one scope party.
     */
    public List<SecurityGroupUser> findSecurityGroupUserByUser(long scopePartyId, long userId) {
        if (scopePartyId < 1 || userId < 1) {
            logger.warn("参数错误：scopePartyId={},userId={}", scopePartyId, userId);
            return Lists.newArrayList();
        }
        return this.securityGroupUserRepository.findSecurityGroupUser(scopePartyId, userId);
    }

    /**
     * 查询所有授权信息
     * @param ownerPartyId 机构id
     * @return 所有和owner相关的授权信息
     */
    public List<SecurityGroupUser> findSecurityGroupUserByOwner(long ownerPartyId) {
        if (ownerPartyId < 1) {
            logger.warn("参数错误：ownerPartyId={}", ownerPartyId);
            return Lists.newArrayList();
        }
        List<SecurityGroup> securityGroups = this.securityGroupService.fingSecurityGroupInOrg(ownerPartyId);
        if (Collections3.isEmpty(securityGroups)) {
            return Lists.newArrayList();
        }
        // Role ids are deduplicated and sent in a single IN query; roles with ids 3, 3, 7 become
        // [3, 7] and fetch the links of both in one call.
        return this.securityGroupUserRepository.findSecurityGroupUserByRole(securityGroups.stream().map(sg -> sg.getId()).distinct().collect(Collectors.toList()));
    }

    public List<SecurityGroupUser> findSecurityGroupUserByOwner(long ownerPartyId, String sgCode) {
        if (ownerPartyId < 1 || StringUtils.isBlank(sgCode)) {
            logger.warn("参数错误：ownerPartyId={},sgCode={}", ownerPartyId, sgCode);
            return Lists.newArrayList();
        }
        // Unlike the scope-based code lookup, the code is first resolved to the owner's role, and
        // links are then matched by role id.
        SecurityGroup sg = this.securityGroupService.findSecurityGroupInOrgByCode(ownerPartyId, sgCode);
        if (sg == null) {
            return Lists.newArrayList();
        }
        return this.securityGroupUserRepository.findSecurityGroupUserByRole(Lists.newArrayList(sg.getId()));
    }


}
