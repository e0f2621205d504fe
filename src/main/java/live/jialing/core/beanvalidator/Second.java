package live.jialing.core.beanvalidator;

/**
 * 校验分组：修改或引用已有对象时校验
 */
public interface Second {
}
