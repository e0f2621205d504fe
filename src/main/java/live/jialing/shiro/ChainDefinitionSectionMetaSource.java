/*
 * Builds an INI section named "urls" from URL-to-filter-chain entries bound from properties under
 * the shiro.ini prefix, and serves it as a Spring factory bean; the Shiro configuration passes
 * that section to the Shiro filter as its chain definition map. The string constants are templates
 * with a {0} placeholder for perms, roles and roleOr filter expressions.
 */
package live.jialing.shiro;

import java.util.Map;

import live.jialing.util.general.Collections3;

import org.apache.shiro.config.Ini;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p/>
 * 读取配置文件，配置 拦截保护，获取拦截器INI配置字符串
 */
@ConfigurationProperties(prefix="shiro.ini")
public class ChainDefinitionSectionMetaSource implements FactoryBean<Ini.Section> {
    /**
     * URL 与过滤器链定义的映射
     */
    private Map<String,String> urls;

    /**
     * 权限过滤的字符串模板
     */
    public static final String PREMISSION_STRING_PERMS = "perms[\"{0}\"]";

    public static final String PREMISSION_STRING_ROLES = "roles[{0}]";

    public static final String PREMISSION_STRING_ROLEOR = "roleOr[{0}]";

    public Map<String, String> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }

    /**
     * 配置拦截器
     * @return
     * @throws BeansException
     */
    @Override
    public Ini.Section getObject() throws BeansException {
        Ini ini = new Ini();
        //anon:无需认证访问的
        //authc:需要认证的
        //perms:需要权限的
        //roles:需要角色的
        Ini.Section section = ini.addSection("urls");

        // With no urls bound, the section is returned empty, so no filter chain is defined.
        if(!Collections3.isEmpty(getUrls())){
            section.putAll(getUrls());
        }

        return section;
    }

    public Class<?> getObjectType() {
        return Ini.Section.class;
    }

    public boolean isSingleton() {
        return false;
    }
}
