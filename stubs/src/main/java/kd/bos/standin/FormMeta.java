// Part of the stand-in platform: reads a form's or entity's metadata file, metadata/<id>.json on
// the class path. It gives the fields ("kind[:base-data target][=default]"), entries, the form's
// plug-in classes, its list plug-ins, control types, operations with their operation plug-ins and
// validators, the app it belongs to ("app") and its table name ("alias").
// Kinds: text (text:<max length>), textarea, integer, long, decimal (decimal:<scale>), boolean, date, basedata:<entity>, org:<org function>,
// combo:<value>/<caption>|..., flex:<entity> (a flex field: the id of a record of the entity), and entries.
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextAreaProp;
import kd.bos.entity.property.TextProp;

public final class FormMeta {
    private static final Map<String, FormMeta> CACHE = new ConcurrentHashMap<>();
    private final String id;
    private final JSONObject json;
    private final MainEntityType entityType;

    private FormMeta(String id, JSONObject json) {
        this.id = id;
        this.json = json;
        this.entityType = new MainEntityType(json.getString("entity") != null ? json.getString("entity") : id);
        if (json.getString("dbRoute") != null) {
            entityType.setDBRouteKey(json.getString("dbRoute"));
        }
        entityType.setAppId(json.getString("app"));
        entityType.setAlias(json.getString("alias"));
        addFields(entityType, json.getJSONObject("fields"));
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            for (String entry : entries.keySet()) {
                EntityType rowType = new EntityType(entry);
                rowType.setParent(entityType);
                rowType.addProperty(new FieldProp("seq", "integer", null, null));
                addFields(rowType, entries.getJSONObject(entry));
                DynamicProperty p = new EntryProp(entry);
                p.setEntryType(rowType);
                entityType.addProperty(p);
            }
        }
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (String name : fields.keySet()) {
            String spec = fields.getString(name);
            String def = null;
            int eq = spec.indexOf('=');
            if (eq >= 0) {
                def = spec.substring(eq + 1);
                spec = spec.substring(0, eq);
            }
            String target = null;
            int colon = spec.indexOf(':');
            if (colon >= 0) {
                target = spec.substring(colon + 1);
                spec = spec.substring(0, colon);
            }
            DynamicProperty probe = property(name, spec, target, null);
            type.addProperty(property(name, spec, target, def == null ? null : Values.convert(probe, name, def)));
        }
    }

    /** The property class of a kind; "combo:v1/caption1|v2/caption2" and "org:function" too. */
    private static DynamicProperty property(String name, String kind, String target, Object def) {
        switch (kind) {
            case "text": return target == null ? new TextProp(name, def) : new TextProp(name, def, Integer.parseInt(target));
            case "textarea": return new TextAreaProp(name, def);
            case "decimal": return target == null ? new DecimalProp(name, def) : new DecimalProp(name, def, Integer.parseInt(target));
            case "date": return new kd.bos.entity.property.DateProp(name, def);
            case "basedata": return new BasedataProp(name, target);
            case "org": return new OrgProp(name, target);
            case "combo":
                List<ValueMapItem> items = new ArrayList<>();
                for (String item : target.split("\\|")) {
                    String[] parts = item.split("/", 2);
                    items.add(new ValueMapItem(parts[0], new LocaleString(parts.length > 1 ? parts[1] : parts[0])));
                }
                return new ComboProp(name, items, def);
            default: return new FieldProp(name, kind, target, def);
        }
    }

    public static FormMeta get(String id) {
        return CACHE.computeIfAbsent(id, FormMeta::read);
    }

    private static FormMeta read(String id) {
        try (InputStream in = FormMeta.class.getClassLoader().getResourceAsStream("metadata/" + id + ".json")) {
            if (in == null) {
                return new FormMeta(id, new JSONObject());
            }
            return new FormMeta(id, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("metadata of " + id, e);
        }
    }

    public String getId() {
        return id;
    }

    /** bill, base, list or dynamic (a form with no entity of its own). */
    public String getKind() {
        return json.getString("kind") == null ? "dynamic" : json.getString("kind");
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    /** The app the form belongs to (the service app of a form opened on it), or null. */
    public String getAppId() {
        return json.getString("app");
    }

    public List<String> getPlugins() {
        return strings(json, "plugins");
    }

    /** The list's filter panel columns ("filterColumns": {field: default value or ""}). */
    public Map<String, String> getFilterColumns() {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        JSONObject columns = json.getJSONObject("filterColumns");
        if (columns != null) {
            columns.forEach((k, v) -> out.put(k, v == null ? "" : v.toString()));
        }
        return out;
    }

    /** The bill's main org field ("mainOrg"), or null. */
    public String getMainOrg() {
        return json.getString("mainOrg");
    }

    public List<String> getListPlugins() {
        return strings(json, "listPlugins");
    }

    /** A list's columns ("columns": [field or path...]); a list that names none shows no rows. */
    public List<String> getListColumns() {
        return strings(json, "columns");
    }

    /** The control class (simple name) of a key, when the file names one. */
    public String getControlType(String key) {
        JSONObject controls = json.getJSONObject("controls");
        return controls == null ? null : controls.getString(key);
    }

    /** The operation's type (save, delete, donothing, deleteentry, newentry, refresh...), or null. */
    public String getOperationType(String opKey) {
        JSONObject op = operation(opKey);
        return op == null ? null : op.getString("type");
    }

    public String getOperationEntry(String opKey) {
        JSONObject op = operation(opKey);
        return op == null ? null : op.getString("entry");
    }

    public List<String> getOperationPlugins(String opKey) {
        JSONObject op = operation(opKey);
        return op == null ? Collections.emptyList() : strings(op, "plugins");
    }

    /** The validator classes the operation names ("validators"), run with those its plug-ins add. */
    public List<String> getOperationValidators(String opKey) {
        JSONObject op = operation(opKey);
        return op == null ? Collections.emptyList() : strings(op, "validators");
    }

    private JSONObject operation(String opKey) {
        JSONObject ops = json.getJSONObject("operations");
        return ops == null ? null : ops.getJSONObject(opKey);
    }

    private static List<String> strings(JSONObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.getJSONArray(key) != null) {
            for (Object v : o.getJSONArray(key)) {
                out.add(v.toString());
            }
        }
        return out;
    }
}
