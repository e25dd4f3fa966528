// Stand-in for the platform's validation result of an operation: the pks that failed.
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

public class ValidateResult {
    private Set<Object> errorPkIds = new HashSet<>();

    public Set<Object> getErrorPkIds() { return errorPkIds; }
    public void setErrorPkIds(Set<?> ids) { errorPkIds = new HashSet<>(ids); }
}
