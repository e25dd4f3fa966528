// Part of the stand-in platform: what a tax category app (tcvat, tccit, ...) does when the tax
// workbench's schedule asks it to generate (AccrualService, DraftService, DeclareService
// "generate"). The request is the JSON the task sends; the answer is the engine response JSON
// {success, message, data {skssqq, skssqz}}. The period is the request's, else the month before the
// execute time. It fails for an org with no tax subject (tctb_tax_main by taxorg) and for a bill of
// the org, period and category that is already audited (billstatus C); otherwise it creates or
// refreshes that bill (billstatus A) in the app's entity: accrual drafts tpo_declare_main_tsd (with
// the category's base tax id as taxtype and its accountsettype, as AccrualListEnum gives them),
// drafts tctb_draft_main, declarations tcvat_nsrxx (declarestatus editing, paystatus unpaid).
package kd.bos.standin.service;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;
import kd.bos.standin.Values;
import kd.taxc.bdtaxr.common.enums.AccrualListEnum;

public final class Generations {
    private Generations() {
    }

    public static String accrual(String app, String json) {
        JSONObject r = JSON.parseObject(json);
        return generate(app, "tpo_declare_main_tsd", "category", r.getString("orgId"), r.getString("category"),
                r.getDate("skssqq"), r.getDate("skssqz"), r.getDate("accrualDate"), r);
    }

    public static String draft(String app, String json) {
        JSONObject r = JSON.parseObject(json);
        return generate(app, "tctb_draft_main", "category", r.getString("orgId"), r.getString("category"),
                r.getDate("startDate"), r.getDate("endDate"), r.getDate("executeTime"), r);
    }

    public static String declare(String app, String json) {
        JSONObject r = JSON.parseObject(json);
        return generate(app, "tcvat_nsrxx", "type", r.getString("orgId"), r.getString("category"),
                r.getDate("startDate"), r.getDate("endDate"), r.getDate("executeTime"), r);
    }

    private static String generate(String app, String entity, String categoryField, String orgId, String category,
                                   Date start, Date end, Date executeTime, JSONObject request) {
        if (start == null || end == null) {
            Calendar c = Calendar.getInstance();
            c.setTime(executeTime == null ? new Date() : executeTime);
            c.add(Calendar.MONTH, -1);
            c.set(Calendar.DAY_OF_MONTH, 1);
            start = Values.toDate(Values.formatDate(c.getTime()));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            end = Values.toDate(Values.formatDate(c.getTime()));
        }
        Map<String, Object> period = new HashMap<>();
        period.put("skssqq", Values.formatDate(start));
        period.put("skssqz", Values.formatDate(end));
        if (Query.load("tctb_tax_main", new QFilter[]{new QFilter("taxorg.id", "=", orgId)}, null).isEmpty()) {
            return answer(false, app + ": org " + orgId + " has no tax subject", period);
        }
        List<DynamicObject> found = Query.load(entity, new QFilter[]{new QFilter("org", "=", orgId), new QFilter(categoryField, "=", category),
                new QFilter("skssqq", "=", start), new QFilter("skssqz", "=", end)}, null);
        DynamicObject bill = found.isEmpty() ? Store.newObject(entity) : found.get(0);
        if ("C".equals(bill.getString("billstatus"))) {
            return answer(false, app + ": " + bill.getString("billno") + " is audited, not generated again", period);
        }
        bill.set("org", Long.valueOf(orgId));
        bill.set(categoryField, category);
        bill.set("skssqq", start);
        bill.set("skssqz", end);
        bill.set("billstatus", "A");
        if (request.get("taxsystem") != null) {
            bill.set("taxsystem", request.getLong("taxsystem"));
        }
        if (request.get("taxareagroup") != null) {
            bill.set("taxareagroup", request.getLong("taxareagroup"));
        }
        AccrualListEnum accrual = "tpo_declare_main_tsd".equals(entity) ? AccrualListEnum.valueOfCateGory(category) : null;
        if (accrual != null) {
            bill.set("taxtype", accrual.getBaseTaxId());
            bill.set("accountsettype", accrual.getAccountsettype());
        }
        if ("tcvat_nsrxx".equals(entity)) {
            bill.set("declarestatus", "editing");
            bill.set("paystatus", "unpaid");
            bill.set("taxauthority", request.getLong("taxauthority"));
        }
        Store.get().save(bill);
        if (bill.getString("billno") == null || bill.getString("billno").isEmpty()) {
            bill.set("billno", category + "-" + bill.getString("id"));
            Store.get().save(bill);
        }
        return answer(true, app + ": generated " + bill.getString("billno"), period);
    }

    private static String answer(boolean success, String message, Map<String, Object> data) {
        Map<String, Object> response = new HashMap<>();
        response.put("success", success);
        response.put("message", message);
        response.put("data", data);
        return JSON.toJSONString(response);
    }
}
