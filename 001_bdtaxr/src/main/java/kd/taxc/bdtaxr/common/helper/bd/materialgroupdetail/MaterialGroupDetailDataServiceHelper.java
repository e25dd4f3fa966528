package kd.taxc.bdtaxr.common.helper.bd.materialgroupdetail;

/**
 * Has no members yet; it only reserves the package name for material group detail lookups.
 */
public class MaterialGroupDetailDataServiceHelper {
}
