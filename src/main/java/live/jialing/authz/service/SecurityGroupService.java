/*
 * Service over roles (security groups): generic CRUD from BaseDomainService, assignment of
 * permissions to a role, and creation and removal of role-user links within a scope party.
 * Permission assignment loads the role by id, replaces its permission list and saves it through
 * edit; link writes go to SecurityGroupUserRepository. The read methods guard ids below 1 and
 * blank codes, returning an empty list or null instead of querying. Write methods run in a
 * transaction, so a batch save or a run of deletes commits together.
 */
package live.jialing.authz.service;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Validator;

import live.jialing.authz.domain.Permission;
import live.jialing.authz.domain.SecurityGroup;
import live.jialing.authz.domain.SecurityGroupUser;
import live.jialing.authz.repository.SecurityGroupRepository;
import live.jialing.authz.repository.SecurityGroupUserRepository;
import live.jialing.core.beanvalidator.BeanValidators;
import live.jialing.core.beanvalidator.Second;
import live.jialing.core.data.LinkType;
import live.jialing.core.service.BaseDomainService;
import live.jialing.core.service.GeneralService;
import live.jialing.data.util.SpecificationUtil;
import live.jialing.util.general.Collections3;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色权限服务类
 *
 */
@Service
public class SecurityGroupService extends BaseDomainService<SecurityGroup, Long> implements GeneralService<SecurityGroup, Long> {

    private static Logger logger = LoggerFactory.getLogger(SecurityGroupService.class);

    @Autowired
    private SecurityGroupRepository securityGroupRepository;

    /**
     * Used to turn permission codes into entities; PermissionService injects this service in turn.
     */
    @Autowired
    private PermissionService permissionService;

    /**
     * Bean validator for the permissions passed to assignPermissions.
     */
    @Autowired
    private Validator validator;

    @Resource
    private SecurityGroupUserRepository securityGroupUserRepository;

    @Override
    public SecurityGroupRepository getRepository() {
        return this.securityGroupRepository;
    }

    /**
     * 创建动态查询条件组合.
     */
    public Specification<SecurityGroup> buildSpecification(Class<SecurityGroup> classz, Map<String, Object> searchParams, LinkType type) {
        // classz is not used; the specification is always built for SecurityGroup.
        return SpecificationUtil.buildSpecification(SecurityGroup.class, searchParams, type);
    }

    /**
     * 分配角色权限信息
     *
     * @param sgId  角色ID
     * @param perms 角色对应的权限集合
     */
    @Transactional
    public void assignPermissions(long sgId, List<Permission> perms) {
        // An id below 1 or no permissions returns silently, leaving the role's current permissions
        // as they were.
        if (sgId < 1 || Collections3.isEmpty(perms)) {
            return;
        }
        // Each permission is checked against the Second validation group before the role is loaded
        // or changed.
        perms.forEach(p -> {
            BeanValidators.validateWithException(validator, p, Second.class);
        });
        SecurityGroup sg = this.findByPK(sgId);
        // The given list becomes the role's whole permission list, so permissions left out are no
        // longer linked.
        sg.setPermissions(perms);
        this.edit(sg);
    }

    @Transactional
    public void assignPermissionsByCode(long sgId, List<String> permCodes) {
        if (sgId < 1 || Collections3.isEmpty(permCodes)) {
            return;
        }
        // Codes are deduplicated and each is looked up on its own; no bean validation runs here,
        // unlike assignPermissions.
        List<Permission> perms = permCodes.stream().distinct().map(code -> this.permissionService.findPermissionByCode(code)).collect(Collectors.toList());
        SecurityGroup sg = this.findByPK(sgId);
        sg.setPermissions(perms);
        this.edit(sg);
    }

    /**
     * 批量启用授权信息（创建新的）
     *
     * @param sgId    角色id
     * @param userIds 用户id集合
     */
    @Transactional
    public void setupUsers(long sgId, long scopePartyId, List<Long> userIds) {
        // Ids below 1 or an empty user list log a warning and create nothing.
        if (sgId < 1 || scopePartyId < 1 || Collections3.isEmpty(userIds)) {
            logger.warn("参数错误！");
            return;
        }
        // Duplicate user ids are dropped so one call builds only one link per user. Every link
        // gets the same role, role code and scope.
        String sgCode = this.findByPK(sgId).getCode();
        List<SecurityGroupUser> list = userIds.stream().distinct().map(uid -> {
            SecurityGroupUser securityGroupUser = new SecurityGroupUser();
            securityGroupUser.setScopePartyId(scopePartyId);
            securityGroupUser.setSecurityGroupId(sgId);
            securityGroupUser.setSecurityGroupCode(sgCode);
            securityGroupUser.setUserId(uid);
            return securityGroupUser;
        }).collect(Collectors.toList());
        // All new links are saved in one call inside the transaction.
        this.securityGroupUserRepository.save(list);
    }

    /**
     * 批量删除授权信息
     *
     * @param sgId    角色id
     * @param userIds 用户id集合
     */
    @Transactional
    public void removeUsers(long sgId, long scopePartyId, List<Long> userIds) {
        if (sgId < 1 || scopePartyId < 1 || Collections3.isEmpty(userIds)) {
            logger.warn("参数错误！");
            return;
        }
        // One bulk delete runs per distinct user id, so user ids [5, 5, 9] run two deletes; ids
        // with no link delete nothing.
        userIds.stream().distinct().forEach(uid -> {
            this.securityGroupUserRepository.remove(sgId, scopePartyId, uid);
        });
    }

    /**
     * 根据机构ID查询机构拥有的所有角色
     *
     * @param ownerPartyId 机构ID
     * @return 角色集合
     */
    public List<SecurityGroup> fingSecurityGroupInOrg(long ownerPartyId) {
        if (ownerPartyId < 1) {
            return Lists.newArrayList();
        }
        return this.securityGroupRepository.findSecurityGroupByParty(ownerPartyId);
    }

    /**
     * 根据机构ID和角色编码查询角色信息
     *
     * @param ownerPartyId 机构ID
     * @param sgCode       角色编码
     * @return 角色对象
     */
    public SecurityGroup findSecurityGroupInOrgByCode(long ownerPartyId, String sgCode) {
        // Returns null rather than an empty result for bad arguments or no match.
        if (ownerPartyId < 1 || StringUtils.isBlank(sgCode)) {
            return null;
        }
        return this.securityGroupRepository.findSecurityGroupInOrgByCode(ownerPartyId, sgCode);
    }

    /**
     * 根据用户ID查询用户拥有的角色
     *
     * @param userId 用户ID
     * @return 角色集合
     */
    public List<SecurityGroup> findValidSecurityGroupByAccount(long userId) {
        if (userId < 1) {
            return Lists.newArrayList();
        }
        // Matches every role that has this user among its members, whatever its owner.
        return this.getRepository().findValidSecurityGroupByAccount(userId);
    }

    public List<SecurityGroup> findValidSecurityGroupByAccount(long ownerPartyId, long userId) {
        if (ownerPartyId < 1 || userId < 1) {
            return Lists.newArrayList();
        }
        // Narrows the lookup to roles owned by ownerPartyId.
        return this.getRepository().findValidSecurityGroupByAccount(ownerPartyId, userId);
    }


    public List<Permission> findPermissionByGroup(long sgId) {
        if (sgId < 1) {
            return Lists.newArrayList();
        }
        // The fetch join loads the permissions with the role; an unknown id gives an empty list,
        // not null.
        SecurityGroup group = this.securityGroupRepository.findSecurityGroupFetchPermission(sgId);
        if (Objects.isNull(group)) {
            return Lists.newArrayList();
        }
        return group.getPermissions();
    }


    /**
     * Unlike findPermissionByGroup, returns the role itself and passes sgId to the query as given;
     * no match gives null.
     */
    public SecurityGroup findSecurityGroupFetchPermission(long sgId) {
        return this.securityGroupRepository.findSecurityGroupFetchPermission(sgId);
    }
}
