/*
 * For one declaration and one tax type, sums the bqybtse amounts read from FJSF_ENTITY, skipping
 * rows tagged with a different declaration type.
 */
package kd.taxc.bdtaxr.business.pay;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 计征入账的取数
 */
public class DeclarePayHelper {

    /** 附加税费申报表各税种的本期应补（退）税额行（tcvat_fjsf_sbb：sbbid、taxtype、bqybtse） */
    public static final String FJSF_ENTITY = "tcvat_fjsf_sbb";

    private DeclarePayHelper() {
    }

    /**
     * 申报表中一个附加税种（城市维护建设税、教育费附加、地方教育附加）的本期应补（退）税额合计
     *
     * @param sbbid   申报表 id
     * @param taxtype 附加税种，TaxTypeUtils.FJSF_SPLIT 之一
     * @param type    申报表类型，行带类型时只取该类型的行
     */
    public static BigDecimal queryFjsfSubAmt(String sbbid, String taxtype, String type) {
        // Stays zero when no row matches.
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject row : QueryServiceHelper.query(FJSF_ENTITY, "type,bqybtse", new QFilter[]{
                new QFilter("sbbid", "=", sbbid), new QFilter("taxtype", "=", taxtype)})) {
            String rowType = row.getString("type");
            // Rows with no type count for any requested type, and typed rows count only on an
            // exact match. Example: rows ("",10), ("A",5), ("B",3) with type A give 15, and with
            // type null give 10.
            if (rowType == null || rowType.isEmpty() || rowType.equals(type)) {
                total = total.add(row.getBigDecimal("bqybtse"));
            }
        }
        return total;
    }
}
