/*
 * Returns the first element of the supplied array that matches the predicate, or null when none
 * matches.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class EnumUtils {
	public static final <T> T getEnumByPredicate(Predicate<T> predicate, Supplier<T[]> supplier) {
		return Arrays.stream(supplier.get()).filter(predicate).findFirst().orElse(null);
	}
 }
