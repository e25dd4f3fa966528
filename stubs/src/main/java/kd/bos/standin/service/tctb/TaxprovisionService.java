// Stand-in for the tctb app's TaxprovisionService: creates one tax provision bill
// (itp_proviston_taxes, status A) per parameter row of the JSON list, with its amount, tax type,
// provision item, orgs, period, source draft (entitytype, entitynumber) and creator, and answers
// the new bills' ids.
package kd.bos.standin.service.tctb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.standin.Store;
import kd.bos.standin.Values;
import kd.bos.standin.service.Results;

public class TaxprovisionService {
    private static final String PROVISION = "itp_proviston_taxes";

    public Map<String, Object> createTaxprovision(String json) {
        List<Long> ids = new ArrayList<>();
        for (Object o : JSONArray.parseArray(json)) {
            JSONObject row = (JSONObject) o;
            DynamicObject bill = Store.newObject(PROVISION);
            bill.set("billno", CodeRuleServiceHelper.getNumber(PROVISION, bill, row.getString("taxorg")));
            bill.set("billstatus", "A");
            bill.set("total", row.getBigDecimal("total"));
            bill.set("taxtype", Values.reference("bd_taxcategory", row.getLong("taxtype")));
            bill.set("taxsystem", Values.reference("bd_taxationsys", row.getLong("taxsystem")));
            bill.set("provistonitem", Values.reference("itp_proviston_item", row.getLong("provistonitem")));
            bill.set("taxorg", Values.reference("bos_org", row.getLong("taxorg")));
            bill.set("accountorg", Values.reference("bos_org", row.getLong("accountorg")));
            for (String field : new String[]{"startdate", "enddate", "entrydate"}) {
                bill.set(field, row.getDate(field));
            }
            for (String field : new String[]{"entitytype", "entitynumber", "accountsettype", "creator"}) {
                bill.set(field, row.getString(field));
            }
            Store.get().save(bill);
            ids.add(bill.getLong("id"));
        }
        return Results.ok(ids);
    }
}
