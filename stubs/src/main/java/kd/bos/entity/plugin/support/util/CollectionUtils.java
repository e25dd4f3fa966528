// Stand-in for the platform's collection checks of the plug-in support package: the same checks as
// the ORM one.
package kd.bos.entity.plugin.support.util;

public class CollectionUtils extends kd.bos.orm.util.CollectionUtils {
}
