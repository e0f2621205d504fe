/*
 * Wires stateless, token-based Shiro security into a Spring web application unless the property
 * shiro.enabled is false. The Spring cache manager is wrapped for Shiro and also handed to
 * CacheUtil. The security manager combines that cache, an authenticator and an authorizer over two
 * realms, a session manager with no validation schedule, and the subject factory and storage
 * beans. The Shiro filter adds the token filter and a roles-or filter to chains read from
 * configuration, annotation advice checks permissions on proxied beans, and controller parameters
 * typed LoginAccountContext are filled from the Shiro-backed context.
 */
package live.jialing.shiro;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Resource;

import live.jialing.core.context.LoginAccountContext;
import live.jialing.shiro.authc.StatelessAuthcFilter;
import live.jialing.shiro.authz.RolesOrAuthorizationFilter;
import live.jialing.shiro.realm.AccountAuthenticatingRealm;
import live.jialing.shiro.realm.AccountAuthorizingRealm;
import live.jialing.shiro.subject.HybridSessionStorageEvaluator;
import live.jialing.shiro.subject.StatelessDefaultSubjectFactory;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.FirstSuccessfulStrategy;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.authz.ModularRealmAuthorizer;
import org.apache.shiro.authz.permission.WildcardPermissionResolver;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.aop.framework.autoproxy.DefaultAdvisorAutoProxyCreator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ConditionalOnProperty(prefix = "shiro", name = "enabled", matchIfMissing = true)
public class SpringConfigShiro implements WebMvcConfigurer {

    @Bean(name="shiroCacheManager")
    @Resource
    public CacheManagerWrapper getShiroCacheManager(CacheManager cacheManager)
    {

        CacheManagerWrapper cm = new CacheManagerWrapper();
        cm.setCacheManager(cacheManager);

        // Besides returning the wrapper, this sets the static cache in CacheUtil, so caching and
        // looking up tokens works only after this bean has been created.
        CacheUtil.setCacheManager(cm);

        return cm;
    }


    /**
     * SecurityManager，权限管理，这个类组合了登陆，登出，权限，session的处理，是个比较重要的类。
     *
     * @param cacheManager
     * @return
     */
    @Bean(name = "securityManager")
    @Resource(name="shiroCacheManager")
    public DefaultWebSecurityManager getDefaultWebSecurityManager(org.apache.shiro.cache.CacheManager cacheManager) {

        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();

        // Authentication runs over every realm in the list below, each of which decides through
        // its supports check whether it handles the token type.
        ModularRealmAuthenticator authenticator = new ModularRealmAuthenticator();
        //只要有一个 realm 通过验证就可以
        FirstSuccessfulStrategy firstSuccessfulStrategy = new FirstSuccessfulStrategy() {
            @Override
            public AuthenticationInfo afterAttempt(Realm realm, AuthenticationToken token, AuthenticationInfo singleRealmInfo,
                                                   AuthenticationInfo aggregateInfo, Throwable t) throws AuthenticationException {
                // 每种token只有一个realm支持，直接抛出该realm的认证异常，以便调用方区分失败原因
                if (t instanceof AuthenticationException) {
                    // StatelessAuthcFilter maps IncorrectCredentialsException and
                    // ExpiredCredentialsException to their own error codes, which only works if
                    // the realm's exception reaches it; throwables that are not authentication
                    // exceptions fall through to the default strategy.
                    throw (AuthenticationException) t;
                }
                return super.afterAttempt(realm, token, singleRealmInfo, aggregateInfo, t);
            }
        };
        authenticator.setAuthenticationStrategy(firstSuccessfulStrategy);
        securityManager.setAuthenticator(authenticator);


        ModularRealmAuthorizer authorizer = new ModularRealmAuthorizer();
        // Permission strings are parsed as wildcard permissions, so "admin:add" splits at the
        // colon into the parts admin and add.
        WildcardPermissionResolver wildcardPermissionResolver = new WildcardPermissionResolver();
        authorizer.setPermissionResolver(wildcardPermissionResolver);
        securityManager.setAuthorizer(authorizer);

        //关闭会话校验调度
        DefaultWebSessionManager sessionManager = new DefaultWebSessionManager();

        // No background job validates or expires sessions; whether a subject's state goes into a
        // session at all is left to the subject DAO's HybridSessionStorageEvaluator.
        sessionManager.setSessionValidationSchedulerEnabled(false);
        securityManager.setSessionManager(sessionManager);
        // These calls go to @Bean methods, which the configuration proxy routes to the shared
        // singleton beans instead of building new instances.
        securityManager.setSubjectDAO(getDefaultSubjectDAO());
        securityManager.setSubjectFactory(getStatelessDefaultSubjectFactory());

        securityManager.setCacheManager(cacheManager);

        // setRealms hands this list to both the authenticator and the authorizer, and the cache
        // manager set above is applied to the realms that accept one.
        List realms = Lists.newArrayList();
        realms.add(getAccountAuthenticatingRealm());
        realms.add(getAccountAuthorizingRealm());
        securityManager.setRealms(realms);

        // Registering the manager statically lets SecurityUtils.getSubject build a subject even on
        // a thread where the Shiro filter has bound none.
        SecurityUtils.setSecurityManager(securityManager);

        return securityManager;
    }

    /**
     * 验证
     *
     * @return
     */
    @Bean(name = "accountAuthenticatingRealm")
    @DependsOn(value = "lifecycleBeanPostProcessor")
    public AccountAuthenticatingRealm getAccountAuthenticatingRealm() {
        return new AccountAuthenticatingRealm();
    }

    /**
     * 授权
     *
     * @return
     */
    @Bean(name = "accountAuthorizingRealm")
    @DependsOn(value = "lifecycleBeanPostProcessor")
    public AccountAuthorizingRealm getAccountAuthorizingRealm() {
        AccountAuthorizingRealm realm = new AccountAuthorizingRealm();
        // Only authorization info is cached, keyed by principal in the cache
        // "login-user-permission"; authentication info is fetched again on every login.
        realm.setCachingEnabled(true);
        realm.setAuthenticationCachingEnabled(false);
        realm.setAuthorizationCachingEnabled(true);
        realm.setAuthorizationCacheName("login-user-permission");

        return realm;
    }

    @Bean(name = "StatelessDefaultSubjectFactory")
    public StatelessDefaultSubjectFactory getStatelessDefaultSubjectFactory() {
        return new StatelessDefaultSubjectFactory();
    }

    @Bean(name = "defaultSubjectDAO")
    public DefaultSubjectDAO getDefaultSubjectDAO() {
        DefaultSubjectDAO dao = new DefaultSubjectDAO();

        dao.setSessionStorageEvaluator(getHybridSessionStorageEvaluator());
        return dao;
    }

    @Bean(name = "hybridSessionStorageEvaluator")
    public HybridSessionStorageEvaluator getHybridSessionStorageEvaluator() {
        return new HybridSessionStorageEvaluator();
    }

    /**
     * 获取拦截器INI配置字符串
     *
     * @return
     */
    @Bean
    public ChainDefinitionSectionMetaSource getChainDefinitionSectionMetaSource() {
       return new ChainDefinitionSectionMetaSource();
    }

    /**
     * shiro过滤器
     *
     * @param securityManager
     * @return
     */
    @Bean(name = "shiroFilter")
    @DependsOn(value = {"securityManager"})
    @ConditionalOnMissingBean
    public ShiroFilterFactoryBean getShiroFilterFactoryBean(DefaultSecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilterFactoryBean = new ShiroFilterFactoryBean();
        shiroFilterFactoryBean.setSecurityManager(securityManager);

        StatelessAuthcFilter statelessAuthcFilter = new StatelessAuthcFilter();
        // Filters are keyed by their toString value; the chain definitions from configuration
        // refer to filters by these keys.
        shiroFilterFactoryBean.getFilters().put(statelessAuthcFilter.toString(), statelessAuthcFilter);

        RolesOrAuthorizationFilter rolesOrAuthorizationFilter = new RolesOrAuthorizationFilter();
        shiroFilterFactoryBean.getFilters().put(rolesOrAuthorizationFilter.toString(), rolesOrAuthorizationFilter);


        // Shiro applies this path to authorization filters that have no unauthorized URL of their
        // own, as the place denied requests are sent.
        shiroFilterFactoryBean.setUnauthorizedUrl("/auth/unauthorized");
        // getObject builds the section from the bound urls map each time it is called, and the
        // section is empty when no urls are configured.
        shiroFilterFactoryBean.setFilterChainDefinitionMap(getChainDefinitionSectionMetaSource().getObject());


        return shiroFilterFactoryBean;
    }

    @Bean(name = "lifecycleBeanPostProcessor")
    @ConditionalOnMissingBean
    public LifecycleBeanPostProcessor getLifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }


    /**
     * 配合 {@link #getAuthorizationAttributeSourceAdvisor} 在所有Controller类加入
     * @return
     */
    @Bean(name = "defaultAdvisorAutoProxyCreator")
    @ConditionalOnMissingBean
    @DependsOn(value = "lifecycleBeanPostProcessor")
    public DefaultAdvisorAutoProxyCreator getDefaultAdvisorAutoProxyCreator() {
        DefaultAdvisorAutoProxyCreator daap = new DefaultAdvisorAutoProxyCreator();
        // Proxying by subclass lets controller classes without interfaces be advised as well.
        daap.setProxyTargetClass(true);
        return daap;
    }


    /**
     * 配合{@link #getDefaultAdvisorAutoProxyCreator} 在所有Controller类加入
     * 使用@RequiresPermissions("admin:add") 代表要有admin:add权限
     * @param securityManager
     * @return
     */
    @Bean
    @ConditionalOnMissingBean
    public AuthorizationAttributeSourceAdvisor getAuthorizationAttributeSourceAdvisor(
            DefaultSecurityManager securityManager) {

        // The advisor matches classes and methods carrying Shiro annotations and checks them
        // against the current subject before each call.
        AuthorizationAttributeSourceAdvisor aasa = new AuthorizationAttributeSourceAdvisor();
        aasa.setSecurityManager(securityManager);

        return aasa;
    }

    @Bean
    public LoginAccountContext getShiroLoginAccountContent(){
        // The context holds no fields and reads the subject on each call, so one instance serves
        // every request.
        return new ShiroLoginAccountContent();
    }

    /**
     * 接口方法的LoginAccountContext参数取自上面的Bean
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(new HandlerMethodArgumentResolver() {
            @Override
            public boolean supportsParameter(MethodParameter parameter) {
                // Only parameters declared exactly as LoginAccountContext match; subtypes and
                // other types are left to other resolvers.
                return LoginAccountContext.class.equals(parameter.getParameterType());
            }

            @Override
            public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                          NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
                // Through the configuration proxy this is the same bean every time; the subject is
                // read when its methods are called, not when the argument is resolved.
                return getShiroLoginAccountContent();
            }
        });
    }
}
