// Stand-in for the platform's validation result of an operation: the pks that failed and the
// validators' messages.
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

public class ValidateResult {
    private HashSet<Object> errorPkIds = new HashSet<>();

    public HashSet<Object> getErrorPkIds() { return errorPkIds; }
    public void setErrorPkIds(Set<?> ids) { errorPkIds = new HashSet<>(ids); }

    private final java.util.List<ValidationErrorInfo> errors = new java.util.ArrayList<>();
    private String message;

    /** A validation message of the operation (the validators' errors). */
    public void addError(ValidationErrorInfo info) { errors.add(info); }

    /** The errors of one validation (by its error code), each as a result with its message. */
    public java.util.List<ValidateResult> getValidateErrors(String key) {
        java.util.List<ValidateResult> out = new java.util.ArrayList<>();
        for (ValidationErrorInfo info : errors) {
            if (key.equals(info.getErrorCode())) {
                ValidateResult r = new ValidateResult();
                r.message = info.getMessage();
                out.add(r);
            }
        }
        return out;
    }

    public String getMessage() { return message; }
}
