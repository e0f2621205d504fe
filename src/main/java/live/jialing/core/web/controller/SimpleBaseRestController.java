/*
 * Maps list, get, add, edit and delete onto the subclass's GeneralService under the subclass's
 * base path. Failures go to the inherited exception handler. list treats only request parameters
 * that start with search_ as conditions. It strips the prefix and passes them as equality
 * conditions joined with AND, so parameters such as token never filter results.
 */
package live.jialing.core.web.controller;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import live.jialing.core.data.LinkType;
import live.jialing.core.service.GeneralService;
import live.jialing.core.web.ResponseResult;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.WebUtils;

/**
 * 单个领域对象的RESTful接口：列表查询、查看、新增、修改、删除
 */
public abstract class SimpleBaseRestController<T, ID extends Serializable> extends GeneralRestController {

    /**
     * 查询参数的前缀，如search_code=auth:manage，其余参数（如token）不作为查询条件
     */
    public static final String SEARCH_PREFIX = "search_";

    public abstract GeneralService getService();

    @RequestMapping(method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public List<T> list(HttpServletRequest request) {
        // For example, ?search_code=auth:manage&token=x gives {code=auth:manage}. With no prefixed
        // parameters the map is empty, which matches every row. A repeated parameter arrives as a
        // String array instead of a String.
        return getService().search(WebUtils.getParametersStartingWith(request, SEARCH_PREFIX), LinkType.AND);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public T get(@PathVariable("id") ID id) {
        // Returns null when no row has this id.
        return (T) getService().findByPK(id);
    }

    @RequestMapping(method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public T add(@RequestBody T obj) {
        return (T) getService().add(obj);
    }

    @RequestMapping(method = RequestMethod.PUT, produces = "application/json;charset=UTF-8")
    public T edit(@RequestBody T obj) {
        // The id must be inside the request body, since this mapping has no path variable.
        return (T) getService().edit(obj);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = "application/json;charset=UTF-8")
    public ResponseResult delete(@PathVariable("id") ID id) {
        getService().delete(id);
        // A fresh ResponseResult already carries code 200, so returning it signals success.
        return new ResponseResult();
    }
}
