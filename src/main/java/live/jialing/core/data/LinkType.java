/*
 * Decides whether SpecificationUtil joins its equality conditions with AND or OR.
 */
package live.jialing.core.data;

/**
 * 查询条件之间的连接方式
 */
public enum LinkType {
    AND, OR
}
