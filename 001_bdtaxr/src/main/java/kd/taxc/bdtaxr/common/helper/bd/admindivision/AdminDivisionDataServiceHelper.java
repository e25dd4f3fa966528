/*
 * Declares a helper class in this package that has no fields or methods.
 */
package kd.taxc.bdtaxr.common.helper.bd.admindivision;

public class AdminDivisionDataServiceHelper {
}
