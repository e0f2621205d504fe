package live.jialing.core.context;

/**
 * 当前登录账号的上下文
 */
public interface LoginAccountContext {

    /**
     * 当前登录账号的ID，未登录时为null
     */
    Long currentLoginAccountId();
}
