/*
 * Keeps one static Shiro cache named "token", which setCacheManager must set first; cacheToken and
 * findToken then store and read LoginAccountToken objects under the key "token:" plus the token
 * string.
 */
package live.jialing.shiro;

import live.jialing.shiro.authc.LoginAccountToken;

import org.apache.shiro.cache.Cache;

public abstract class CacheUtil {

    private static Cache cache;

    public static final String TOKEN_CACHE_NAME = "token";

    public static void setCacheManager(CacheManagerWrapper cacheManagerWrapper)
    {
        cache = cacheManagerWrapper.getCache(TOKEN_CACHE_NAME);
    }

    public static void cacheToken(LoginAccountToken token)
    {
        cache.put(TOKEN_CACHE_NAME+":"+token.getToken(),token);
    }

    public static LoginAccountToken findToken(String token)
    {
        return (LoginAccountToken) cache.get(TOKEN_CACHE_NAME+":"+token);
    }

}
