/*
 * Gives six string keys for data source mapping values; the three named key_mappingList_ are
 * business, businessid and taxcategory.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class DatasourceConstant {
    public static final String key_isMapping = "isMapping";
    public static final String key_fieldkey = "fieldkey";
    public static final String key_mappingList = "mappingList";
    public static final String key_mappingList_business = "business";
    public static final String key_mappingList_businessid = "businessid";
    public static final String key_mappingList_taxcategory = "taxcategory";
}
