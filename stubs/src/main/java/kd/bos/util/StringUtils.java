// Stand-in for the platform's string helper of kd.bos.util: the same checks as the data-entity one.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
