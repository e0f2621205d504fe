/*
 * REST controller under /auth/permissions for Permission entities, built on
 * SimpleBaseRestController with PermissionService as its service.
 */
package live.jialing.authz.rest;

import javax.annotation.Resource;

import live.jialing.authz.domain.Permission;
import live.jialing.authz.service.PermissionService;
import live.jialing.core.service.GeneralService;
import live.jialing.core.web.controller.SimpleBaseRestController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色权限RESTfull controller
 *
 */
@RestController
@RequestMapping("/auth/permissions")
public class PermissionRestController extends SimpleBaseRestController<Permission, Long> {

    private static Logger logger = LoggerFactory.getLogger(PermissionRestController.class);

    @Resource
    private PermissionService permissionService;

    /**
     * Supplies the injected PermissionService as the GeneralService of the base controller.
     */
    @Override
    public GeneralService getService() {
        return this.permissionService;
    }
}
