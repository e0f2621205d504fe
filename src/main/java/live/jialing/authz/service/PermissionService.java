/*
 * Service over Permission entities, inheriting generic CRUD from BaseDomainService with
 * PermissionRepository as its store. findValidPermissionByAccount walks from an account to its
 * roles through SecurityGroupService, then to each role's permissions, and merges them into one
 * list. PermissionService and SecurityGroupService inject each other.
 */
package live.jialing.authz.service;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import live.jialing.authz.domain.Permission;
import live.jialing.authz.domain.SecurityGroup;
import live.jialing.authz.repository.PermissionRepository;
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

/**
 * 角色权限服务类
 *
 */
@Service
public class PermissionService extends BaseDomainService<Permission, Long> implements GeneralService<Permission, Long> {

    private static Logger logger = LoggerFactory.getLogger(PermissionService.class);

    @Autowired
    private PermissionRepository permissionRepository;

    @Autowired
    private SecurityGroupService securityGroupService;

    @Override
    public PermissionRepository getRepository() {
        return this.permissionRepository;
    }


    /**
     * 创建动态查询条件组合.
     */
    public Specification<Permission> buildSpecification(Class<Permission> classz, Map<String, Object> searchParams, LinkType type) {
        // The classz argument is not used; the specification is always built for Permission.
        return SpecificationUtil.buildSpecification(Permission.class, searchParams, type);
    }

    /**
     * A blank code gives null without a query.
     */
    public Permission findPermissionByCode(String code) {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        return this.permissionRepository.findPermissionByCode(code);
    }

    public List<Permission> findValidPermissionByAccount(long accountId) {
        if (accountId < 1) {
            return Lists.newArrayList();
        }
        // Roles come from SecurityGroupService; with none, an empty list is returned before any
        // permission query.
        List<SecurityGroup> groups = this.securityGroupService.findValidSecurityGroupByAccount(accountId);
        if (Collections3.isEmpty(groups)) {
            return Lists.newArrayList();
        }
        List<Permission> perms = Lists.newArrayList();
        // One permission query per role, so N roles cost N queries; empty results are skipped.
        groups.forEach(g -> {
            List<Permission> ps = this.permissionRepository.findPermissionByGroup(g.getId());
            if (Collections3.isNotEmpty(ps)) {
                perms.addAll(ps);
            }
        });
        // A permission granted by two roles appears once, since distinct compares with
        // Permission.equals; order follows the roles as returned.
        return perms.stream().distinct().collect(Collectors.toList());
    }
}
