/*
 * Unchecked business-rule failure. GeneralRestController answers it with code 400 and this
 * message.
 */
package live.jialing.core.exception;

/**
 * 业务异常
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
