// Stand-in for the tcvvt app's TrasQuestinareTableNameService: table name to head business of the
// questionnaire tables (tcvvt_tras_questionnaire: tablename, business, startdate, enddate) valid
// on a date.
package kd.bos.standin.service.tcvvt;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

public class TrasQuestinareTableNameService {
    /** Tables whose startdate..enddate holds skssqq ("yyyy-MM-dd"; a missing date leaves that end open). */
    public Map<String, Object> getTrasQuestionareTableHeadBusiness(String skssqq) {
        QFilter valid = new QFilter("startdate", "<=", skssqq).or(QFilter.isNull("startdate"))
                .and(new QFilter("enddate", ">=", skssqq).or(QFilter.isNull("enddate")));
        Map<String, String> data = new LinkedHashMap<>();
        for (DynamicObject table : Query.load("tcvvt_tras_questionnaire", new QFilter[]{valid}, null)) {
            data.put(table.getString("tablename"), table.getString("business"));
        }
        return Results.ok(data);
    }
}
