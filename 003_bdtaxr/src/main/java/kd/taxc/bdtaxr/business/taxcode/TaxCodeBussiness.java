/*
 * Loads tax-detail rows whose template, report key, period start and end, and organization all
 * match exactly, narrowed by an optional taxation system, tax type, tax area group and draft
 * purpose, and returns only the listed fields.
 */
package kd.taxc.bdtaxr.business.taxcode;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxCodeBussiness {
    public static DynamicObject[] getTaxDetails(long templateid, Long org, Date skssqq, Date skssqz, Object taxationsys, Object taxtype, Object taxareagroup, String reportkey,Object draftpurpose) {
        QFilter filter = new QFilter("templateid", QCP.equals, templateid).and("reportkey", QCP.equals, reportkey).and("skssqq",QCP.equals,skssqq).and("skssqz",QCP.equals,skssqz).and("orgid",QCP.equals,org);
        // Each optional id is converted through its string form with Long.valueOf, so a
        // non-numeric value throws NumberFormatException.
        if (!ObjectUtils.isEmpty(taxationsys)) {
            filter.and("taxationsys", QCP.equals, Long.valueOf(taxationsys.toString()));
        }
        if (!ObjectUtils.isEmpty(taxtype)) {
            filter.and("taxtype", QCP.equals, Long.valueOf(taxtype.toString()));
        }
        if (!ObjectUtils.isEmpty(taxareagroup)) {
            filter.and("taxareagroup", QCP.equals, Long.valueOf(taxareagroup.toString()));
        }
        // Draft purpose is a substring match: a value of "X" matches any stored text containing
        // "X".
        if(!ObjectUtils.isEmpty(draftpurpose)){
            filter.and("draftpurpose", QCP.like, "%"+draftpurpose+"%");
        }
        return BusinessDataServiceHelper.load("bdtaxr_tax_details","id,orgid,range,taxrate,intervalamount,intervalrateamount,taxcodetype,taxratetype", new QFilter[]{filter});
    }
}
