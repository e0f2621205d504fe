/*
 * REST controller under /auth/groups for SecurityGroup entities, on the shared base controller,
 * adding one endpoint that lists the permissions of a role.
 */
package live.jialing.authz.rest;

import java.util.List;

import javax.annotation.Resource;

import live.jialing.authz.domain.Permission;
import live.jialing.authz.domain.SecurityGroup;
import live.jialing.authz.service.SecurityGroupService;
import live.jialing.core.service.GeneralService;
import live.jialing.core.web.controller.SimpleBaseRestController;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色权限RESTfull controller
 *
 */
@RestController
@RequestMapping("/auth/groups")
public class SecurityGroupRestController extends SimpleBaseRestController<SecurityGroup, Long> {

    private static Logger logger = LoggerFactory.getLogger(SecurityGroupRestController.class);

    @Resource
    private SecurityGroupService securityGroupService;

    @Override
    public GeneralService getService() {
        return this.securityGroupService;
    }

    /**
     * GET /auth/groups/{id}/permission returns the role's permissions as UTF-8 JSON.
     */
    @RequestMapping(value = "/{id}/permission", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public List<Permission> findPermissionByGroup(@PathVariable("id") Long id) {
        // A null id stops the request here with a NullPointerException carrying this message.
        Validate.notNull(id, "id参数为空！");
        // Goes through the fetch-join query so the permission list is already loaded when it is
        // written to JSON.
        return this.securityGroupService.findSecurityGroupFetchPermission(id).getPermissions();
    }
}
