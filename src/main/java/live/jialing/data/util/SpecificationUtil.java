/*
 * Builds a JPA Specification from a map of property paths to values. Each entry becomes an
 * equality predicate, with the value converted to the attribute's Java type. The predicates are
 * joined with AND unless OR is requested.
 */
package live.jialing.data.util;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import live.jialing.core.data.LinkType;
import live.jialing.util.general.Collections3;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.data.jpa.domain.Specification;

/**
 * 动态查询条件工具类
 */
public class SpecificationUtil {

    /**
     * 每个条件为实体的属性名（可用"."取关联对象的属性，如owner.id）与其相等的值，条件之间按type连接；
     * 没有条件时匹配全部
     */
    public static <T> Specification<T> buildSpecification(Class<T> classz, Map<String, Object> searchParams, LinkType type) {
        return (root, query, cb) -> {
            // A null or empty map gives an always-true conjunction, so the search returns every
            // row under either link type.
            if (Collections3.isEmpty(searchParams)) {
                return cb.conjunction();
            }
            List<Predicate> predicates = Lists.newArrayList();
            searchParams.forEach((name, value) -> {
                Path<?> path = root;
                // Walks a dotted name one property at a time: owner.id goes from the root to owner
                // and then to id. An unknown property name makes path.get throw
                // IllegalArgumentException.
                for (String property : StringUtils.split(name, '.')) {
                    path = path.get(property);
                }
                // Converts request strings to the attribute's type; for example, "5" becomes 5L
                // for a Long id.
                predicates.add(cb.equal(path, DefaultConversionService.getSharedInstance().convert(value, path.getJavaType())));
            });
            Predicate[] array = predicates.toArray(new Predicate[0]);
            return type == LinkType.OR ? cb.or(array) : cb.and(array);
        };
    }
}
