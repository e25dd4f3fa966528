/*
 * Builds the text parameters that a declaration's formulas read. getInitParams picks the plain
 * builder or, for fjsf, a subclass that adds the current VAT amount after the base parameters are
 * built. The base builder fills organization, period, tax limit and today's date. It then copies
 * the request's business values last, so they override any computed value with the same key.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 申报表取数用的业务参数（公式中的 {P[参数]}）：组织、所属期、期限、申报日期与请求带来的业务参数；
 * 附加税费（fjsf）另有本期增值税 zzsse，取同组织同所属期增值税申报表的本期应补退税额合计。
 */
public class InitParamsService {

    public static InitParamsService getInitParams(String templateType) {
        // Any template type other than fjsf, including null, gets the base builder.
        return "fjsf".equals(templateType) ? new FjsfInitParams() : new InitParamsService();
    }

    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        Map<String, String> params = new HashMap<>();
        Long orgId = requestModel.getOrgId();
        if (orgId != null) {
            params.put("orgid", String.valueOf(orgId));
            // An organization id with no bos_org row still yields orgid, but no orgnumber or
            // orgname.
            DynamicObject org = QueryServiceHelper.queryOne("bos_org", "number,name", new QFilter[]{new QFilter("id", "=", orgId)});
            if (org != null) {
                params.put("orgnumber", String.valueOf(org.get("number")));
                params.put("orgname", String.valueOf(org.get("name")));
            }
        }
        put(params, "skssqq", requestModel.getSkssqq());
        put(params, "skssqz", requestModel.getSkssqz());
        put(params, "templatetype", requestModel.getTemplateType());
        Date start = DateUtils.stringToDate(requestModel.getSkssqq());
        Date end = DateUtils.stringToDate(requestModel.getSkssqz());
        // The tax limit is added only when both period dates parse.
        if (start != null && end != null) {
            params.put("taxlimit", DateUtils.getTaxLimit(start, end));
        }
        params.put("declaredate", DateUtils.format(new Date()));
        params.putAll(requestModel.getBusinessMap());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** 附加税费：计税依据取本期增值税。 */
    static class FjsfInitParams extends InitParamsService {
        @Override
        public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
            Map<String, String> params = super.buildBizParam(requestModel);
            // A zzsse already supplied in the business values is kept as is. Otherwise, returns of
            // type zzsybnsr or zzsxgmnsr for the same organization and period are summed.
            if (!params.containsKey("zzsse") && requestModel.getOrgId() != null) {
                QFilter filter = new QFilter("org", "=", requestModel.getOrgId())
                        .and(new QFilter("type", "in", new String[]{"zzsybnsr", "zzsxgmnsr"}))
                        .and(new QFilter("skssqq", "=", DateUtils.stringToDate(requestModel.getSkssqq())))
                        .and(new QFilter("skssqz", "=", DateUtils.stringToDate(requestModel.getSkssqz())));
                BigDecimal vat = BigDecimal.ZERO;
                for (DynamicObject row : QueryServiceHelper.query("tcvat_nsrxx", "bqybtse", new QFilter[]{filter})) {
                    vat = vat.add(row.getBigDecimal("bqybtse"));
                }
                // For example, returns of 100.00 and 20.50 give 120.50, and with no matching
                // return the value is 0.
                params.put("zzsse", vat.toPlainString());
            }
            return params;
        }
    }
}
