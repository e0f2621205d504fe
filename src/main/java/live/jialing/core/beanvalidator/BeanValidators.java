/*
 * Validates an object for the given groups and turns any violations into a
 * ConstraintViolationException. That exception is a ValidationException, so GeneralRestController
 * reports it as code 400.
 */
package live.jialing.core.beanvalidator;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

/**
 * JSR303 Validator工具类
 */
public class BeanValidators {

    /**
     * 按分组校验对象，有不通过的约束时抛出ConstraintViolationException
     */
    public static void validateWithException(Validator validator, Object object, Class<?>... groups)
            throws ConstraintViolationException {
        // With no groups passed, only the Default group runs, so constraints limited to First or
        // Second are skipped.
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(object, groups);
        if (!constraintViolations.isEmpty()) {
            throw new ConstraintViolationException(constraintViolations);
        }
    }
}
