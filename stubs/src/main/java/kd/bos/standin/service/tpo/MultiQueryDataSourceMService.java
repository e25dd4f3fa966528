// Stand-in for the tpo app's MultiQueryDataSourceMService: sums one cell of the multi-declare
// rows (tpo_declare_main_tsd drafts, tpo_declare_main_tsc declarations) of the orgs within the tax
// period and template type. A row holds its column (tpo_col_member) and the value under the
// column's number.
package kd.bos.standin.service.tpo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.service.Results;

public class MultiQueryDataSourceMService {
    public Map<String, Object> queryDataSourceWithDraftSum(String json) {
        return Results.ok(sum("tpo_declare_main_tsd", JSONObject.parseObject(json)));
    }

    public Map<String, Object> queryDataSourceWithDeclareSum(String json) {
        return Results.ok(sum("tpo_declare_main_tsc", JSONObject.parseObject(json)));
    }

    private static BigDecimal sum(String entity, JSONObject param) {
        QFilter memberFilter = param.getString("cellNumber") != null ? new QFilter("number", "=", param.getString("cellNumber"))
                : new QFilter("id", "=", param.getLong("selectColumnId"));
        List<DynamicObject> members = Query.load("tpo_col_member", new QFilter[]{memberFilter}, null);
        if (members.isEmpty()) {
            return BigDecimal.ZERO;
        }
        String custom = param.getString("customFilter");
        QFilter[] filters = {new QFilter("org.id", "in", param.getJSONArray("orgId")), new QFilter("skssqq", ">=", param.getDate("skssqq")),
                new QFilter("skssqz", "<=", param.getDate("skssqz")), new QFilter("templatetype", "=", param.getString("templatetype")),
                new QFilter("column.id", "=", members.get(0).getPkValue()),
                custom == null || custom.isEmpty() ? null : QFilter.fromSerializedString(custom)};
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject row : Query.load(entity, filters, null)) {
            total = total.add(row.getBigDecimal(members.get(0).getString("number")));
        }
        return total;
    }
}
