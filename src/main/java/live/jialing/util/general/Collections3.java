/*
 * Emptiness checks that treat a null collection or map as empty, so callers need no separate null
 * check. SpecificationUtil uses the map form.
 */
package live.jialing.util.general;

import com.google.common.collect.Iterables;

import java.util.Map;

/**
 * 集合工具类
 */
public class Collections3 {

    public static boolean isEmpty(Iterable<?> iterable) {
        return iterable == null || Iterables.isEmpty(iterable);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Iterable<?> iterable) {
        return !isEmpty(iterable);
    }
}
