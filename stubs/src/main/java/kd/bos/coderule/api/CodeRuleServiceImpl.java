// Stand-in for the platform's code-rule service: numbers from the rule records.
// A rule is a bos_coderule record {billformid, prefix, datefield, datepattern, length}: the number is
// the prefix, the date field of the bill (today when it has none) in the pattern, then the serial
// padded to the length. Serials are kept per entity and prefix+date in bos_coderule_serial
// {billformid, segment, serial}. An entity with no rule numbers as <ENTITY ID UPPER CASE>-<6-digit serial>.
package kd.bos.coderule.api;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;
import kd.bos.standin.Values;

public class CodeRuleServiceImpl implements ICodeRuleService {

    @Override
    public synchronized String getNumber(String entityId, DynamicObject dataEntity, String orgId) {
        return next(entityId, dataEntity, true);
    }

    @Override
    public synchronized String readNumber(String entityId, DynamicObject dataEntity, String orgId) {
        return next(entityId, dataEntity, false);
    }

    private String next(String entityId, DynamicObject dataEntity, boolean take) {
        QFilter byEntity = new QFilter("billformid", "=", entityId);
        DynamicObject rule = Query.load("bos_coderule", new QFilter[]{byEntity}, null).stream().findFirst().orElse(null);
        String prefix = rule == null ? entityId.toUpperCase() + "-" : rule.getString("prefix");
        int length = rule == null || rule.getInt("length") <= 0 ? 6 : rule.getInt("length");
        String segment = prefix == null ? "" : prefix;
        String pattern = rule == null ? null : rule.getString("datepattern");
        if (pattern != null && !pattern.isEmpty()) {
            String dateField = rule.getString("datefield");
            Object date = dataEntity == null || dateField == null || dateField.isEmpty() ? null : dataEntity.get(dateField);
            segment += new SimpleDateFormat(pattern).format(date == null ? new Date() : Values.toDate(date));
        }
        DynamicObject serial = Query.load("bos_coderule_serial",
                new QFilter[]{byEntity, new QFilter("segment", "=", segment)}, null).stream().findFirst().orElse(null);
        if (serial == null) {
            serial = Store.newObject("bos_coderule_serial");
            serial.set("billformid", entityId);
            serial.set("segment", segment);
            serial.set("serial", 0);
        }
        long number = serial.getLong("serial") + 1;
        if (take) {
            serial.set("serial", number);
            Store.get().save(serial);
        }
        return segment + String.format("%0" + length + "d", number);
    }
}
