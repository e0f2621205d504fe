package live.jialing.core.beanvalidator;

/**
 * 校验分组：新增时校验
 */
public interface First {
}
