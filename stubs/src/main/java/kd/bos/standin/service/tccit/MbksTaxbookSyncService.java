// Stand-in for the tccit app's MbksTaxbookSyncService: the loss carry-forward tax book follows the
// audited annual income tax returns. syncData keeps one tccit_mbks_taxbook row {sbbid, org, year}
// per annual return (tcvat_nsrxx of a qysdsnb type) among the ids and answers the ids it synced.
package kd.bos.standin.service.tccit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;
import kd.bos.standin.service.Results;

public class MbksTaxbookSyncService {
    private static final String TAXBOOK = "tccit_mbks_taxbook";

    public Map<String, Object> syncData(List<Object> ids) {
        List<Long> synced = new ArrayList<>();
        for (DynamicObject declare : Query.load("tcvat_nsrxx", new QFilter[]{new QFilter("id", "in", ids)}, null)) {
            String type = declare.getString("type");
            if (type == null || !type.startsWith("qysdsnb")) {
                continue;
            }
            for (DynamicObject old : Query.load(TAXBOOK, new QFilter[]{new QFilter("sbbid", "=", declare.getPkValue())}, null)) {
                Store.get().delete(TAXBOOK, old.getPkValue());
            }
            Calendar end = Calendar.getInstance();
            end.setTime(declare.getDate("skssqz"));
            DynamicObject row = Store.newObject(TAXBOOK);
            row.set("sbbid", declare.getLong("id"));
            row.set("org", declare.getLong("org.id"));
            row.set("year", end.get(Calendar.YEAR));
            Store.get().save(row);
            synced.add(declare.getLong("id"));
        }
        return Results.ok(synced);
    }
}
