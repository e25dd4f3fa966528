/*
 * Picks the DataQueryService that handles a given entity. Each enum constant maps one or more
 * entity keys to a single service instance built when the enum is loaded, so all callers share
 * those instances. getDataQueryService tries the combined entity#sub key first, then the entity
 * name alone, then the default key, so it never returns null.
 */
package kd.taxc.bdtaxr.business.customsource;

import kd.taxc.bdtaxr.business.customsource.impl.FinanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.FinanceDataSubQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.GlbalanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.MultiDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.NsrxxDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.StandardDataQueryServiceImpl;
import kd.taxc.bdtaxr.business.customsource.impl.TaxAcceDiffDataQueryServiceImpl;

public class DataQueryFactory {

    /**
     * Keys are compared case-insensitively, and a sub-entity route is written as the main entity,
     * a hash, then the sub-entity name.
     */
    enum DataQueryServiceEnum {
        DEFAULT(new String[]{"default"}, new StandardDataQueryServiceImpl()),
        GLBALANCE(new String[]{"gl_balance", "gl_voucher"}, new GlbalanceDataQueryServiceImpl()),
        NSRXX(new String[]{"tcvat_nsrxx"}, new NsrxxDataQueryServiceImpl()),
        FINANCE(new String[]{"tdm_finance_main"}, new FinanceDataQueryServiceImpl()),
        FINANCE_SUB(new String[]{"tdm_finance_main#tdm_finance_lrb"}, new FinanceDataSubQueryServiceImpl()),
        TAXACCEDIFF(new String[]{"tccit_tax_acce_diff"}, new TaxAcceDiffDataQueryServiceImpl()),
        MULTIQUERY(new String[]{"tpo_declare_main_tsd", "tpo_declare_main_tsc"}, new MultiDataQueryServiceImpl());
        private final String[] entityname;
        private final DataQueryService service;

        DataQueryServiceEnum(String[] entityname, DataQueryService service) {
            this.entityname = entityname;
            this.service = service;
        }

        public String[] getEntityname() {
            return entityname;
        }

        public DataQueryService getService() {
            return service;
        }

        /**
         * Scans the constants in declaration order and returns the first one whose key list
         * contains the name; a null name matches nothing and yields null.
         */
        public static DataQueryService getService(String entityName) {
            for (DataQueryServiceEnum e : DataQueryServiceEnum.values()) {
                for (String key : e.getEntityname()) {
                    if (key.equalsIgnoreCase(entityName)) {
                        return e.getService();
                    }
                }
            }
            return null;
        }
    }

    // 获取到实体名称，找自定义处理类，处理
    private DataQueryFactory() {
    }

    private static class SingleDataQuery {
        private static DataQueryFactory INSTANCE = new DataQueryFactory();
    }

    public static DataQueryFactory getInstance() {
        return SingleDataQuery.INSTANCE;
    }

    /**
     * Example: tdm_finance_main with sub tdm_finance_lrb hits FINANCE_SUB through the combined
     * key, the same entity with any other sub falls through to FINANCE, and an unlisted entity
     * ends at StandardDataQueryServiceImpl. A null subName only makes the combined key end in
     * null, which matches nothing.
     */
    public DataQueryService getDataQueryService(String entityname, String subName) {
        DataQueryService dqs = DataQueryServiceEnum.getService(entityname + "#" + subName);
        if (null == dqs) {
            dqs = DataQueryServiceEnum.getService(entityname);
        }
        if (null == dqs) {
            dqs = DataQueryServiceEnum.getService("default");
        }
        return dqs;
    }
}
