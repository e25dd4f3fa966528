// Stand-in for the platform's attachment service: the attachments of a record's attachment panel,
// kept as "bos_attachment" records {formid, pkid, attachkey, name, url, size, uid}.
package kd.bos.servicehelper.attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class AttachmentServiceHelper {
    private static final String ENTITY = "bos_attachment";
    private static final String[] KEYS = {"name", "url", "size", "uid"};

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject o : Query.load(ENTITY, filters(formId, pkId, attachKey), "id")) {
            Map<String, Object> a = new HashMap<>();
            for (String k : KEYS) {
                a.put(k, o.get(k));
            }
            out.add(a);
        }
        return out;
    }

    /** Keeps the attachments given that the record does not have yet (by uid). */
    public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        List<Object> have = new ArrayList<>();
        getAttachments(formId, pkId, attachKey).forEach(a -> have.add(a.get("uid")));
        for (Map<String, Object> a : attachments) {
            if (have.contains(a.get("uid"))) {
                continue;
            }
            DynamicObject o = Store.newObject(ENTITY);
            o.set("formid", formId);
            o.set("pkid", String.valueOf(pkId));
            o.set("attachkey", attachKey);
            for (String k : KEYS) {
                o.set(k, a.get(k));
            }
            Store.get().save(o);
        }
    }

    private static QFilter[] filters(String formId, Object pkId, String attachKey) {
        return new QFilter[]{new QFilter("formid", "=", formId), new QFilter("pkid", "=", String.valueOf(pkId)),
                new QFilter("attachkey", "=", attachKey)};
    }
}
