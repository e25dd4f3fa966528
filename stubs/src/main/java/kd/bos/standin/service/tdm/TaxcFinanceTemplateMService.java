// Stand-in for the tdm app's TaxcFinanceTemplateMService: ids of the enabled finance report
// templates (tdm_finance_template).
package kd.bos.standin.service.tdm;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.service.Results;

public class TaxcFinanceTemplateMService {
    /** Called with no arguments: the caller's single null argument reaches the dispatcher as none. */
    public Map<String, Object> queryFinanceTemplate() {
        return Results.ok(Results.ids("tdm_finance_template", new QFilter("enable", "=", "1")));
    }
}
