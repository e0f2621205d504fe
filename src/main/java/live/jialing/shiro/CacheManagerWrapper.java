/*
 * Adapts a Spring CacheManager to Shiro's CacheManager so Shiro's caches live in Spring's cache
 * store. setCacheManager must be called before the first getCache. Each getCache call wraps the
 * named Spring cache in a new SpringCacheWrapper. get, put, remove and clear map to Spring's get,
 * put, evict and clear, and the three listing operations throw UnsupportedOperationException.
 */
package live.jialing.shiro;

import java.util.Collection;
import java.util.Set;

import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;
import org.apache.shiro.cache.CacheManager;

/**
 * 把Spring的CacheManager包装为Shiro的CacheManager
 */
public class CacheManagerWrapper implements CacheManager {

    private org.springframework.cache.CacheManager cacheManager;

    public void setCacheManager(org.springframework.cache.CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public <K, V> Cache<K, V> getCache(String name) throws CacheException {
        // A new wrapper is made on every call, but each one delegates to the same named Spring
        // cache. If the Spring manager returns null for the name, the wrapper throws
        // NullPointerException on first use.
        return new SpringCacheWrapper<>(cacheManager.getCache(name));
    }

    /**
     * 以Spring的Cache实现Shiro的Cache；Spring的Cache不能列出内容，keys、values、size不支持
     */
    static class SpringCacheWrapper<K, V> implements Cache<K, V> {

        private final org.springframework.cache.Cache cache;

        SpringCacheWrapper(org.springframework.cache.Cache cache) {
            this.cache = cache;
        }

        @Override
        public V get(K key) throws CacheException {
            org.springframework.cache.Cache.ValueWrapper value = cache.get(key);
            // A missing entry and an entry stored as null both come back as null.
            return value == null ? null : (V) value.get();
        }

        @Override
        public V put(K key, V value) throws CacheException {
            cache.put(key, value);
            // Returns the value just stored; no previous value is read.
            return value;
        }

        @Override
        public V remove(K key) throws CacheException {
            // Reads the value before evicting it so the removed value can be returned. The read
            // and the evict are two separate cache calls, not one atomic step.
            V old = get(key);
            cache.evict(key);
            return old;
        }

        @Override
        public void clear() throws CacheException {
            cache.clear();
        }

        @Override
        public int size() {
            throw new UnsupportedOperationException("Spring Cache不支持size");
        }

        @Override
        public Set<K> keys() {
            throw new UnsupportedOperationException("Spring Cache不支持keys");
        }

        @Override
        public Collection<V> values() {
            throw new UnsupportedOperationException("Spring Cache不支持values");
        }
    }
}
