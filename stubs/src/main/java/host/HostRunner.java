// The program's start: the host runner. It plays a scenario file on the stand-in platform (stubs/):
// it seeds records, then runs the steps as a user or another app would, and prints what came back.
// Usage: HostRunner scenario.json
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.ValueFilter;

import kd.bos.algo.DataSet;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.list.ListShowParameter;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.FormMeta;
import kd.bos.standin.FormView;
import kd.bos.standin.ListView;
import kd.bos.standin.Query;
import kd.bos.standin.Recorder;
import kd.bos.standin.Store;
import kd.bos.standin.Values;

public class HostRunner {
    private final File baseDir;
    private final StringBuilder out = new StringBuilder();
    private final Workbooks workbooks = new Workbooks();
    private Object lastReturned;

    public HostRunner(File baseDir) {
        this.baseDir = baseDir;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: HostRunner scenario.json");
            System.exit(2);
        }
        File file = new File(args[0]);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        System.out.print(new HostRunner(file.getAbsoluteFile().getParentFile()).run(text));
    }

    /** Plays a scenario (JSON text) on a fresh store and returns what it printed. */
    public String run(String scenario) {
        Store.reset();
        DB.execute(new DBRoute("sys"), "DROP ALL OBJECTS");
        FormView.closeAll();
        Recorder.drain();
        JSONObject json = JSON.parseObject(scenario, Feature.OrderedField);
        JSONObject seed = json.getJSONObject("seed");
        if (seed != null) {
            for (String entity : seed.keySet()) {
                for (Object record : seed.getJSONArray(entity)) {
                    Store.get().save(toObject(FormMeta.get(entity).getEntityType(), (JSONObject) record));
                }
            }
        }
        JSONArray steps = json.getJSONArray("steps");
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            out.append("> ").append(step.toJSONString()).append('\n');
            try {
                on = step.getString("on");
                step(step);
                // the page's calls back that plug-ins asked for during the step
                FormView.runClientCallBacks();
            } catch (RuntimeException e) {
                print("  thrown: " + e);
            }
            for (String event : Recorder.drain()) {
                print("  " + event);
            }
        }
        return out.toString();
    }

    private void print(String line) {
        out.append(line).append('\n');
    }

    private void step(JSONObject s) {
        if (s.containsKey("open")) {
            open(s);
        } else if (s.containsKey("openList")) {
            ListShowParameter p = new ListShowParameter();
            p.setFormId("bos_list");
            p.setBillFormId(s.getString("openList"));
            if (s.getJSONObject("params") != null) {
                p.setCustomParams(map(s.getJSONObject("params")));
            }
            FormView.open(p, null);
        } else if (s.containsKey("search")) {
            // a search in the list's filter panel: {"search": {field: [values]}}
            Map<String, List<Object>> values = new java.util.LinkedHashMap<>();
            s.getJSONObject("search").forEach((field, v) -> values.put(field, new ArrayList<>((List<?>) plain(v))));
            ((ListView) view()).search(values);
        } else if (s.containsKey("link")) {
            ((ListView) view()).link(s.getString("link"), s.get("row"));
        } else if (s.containsKey("select")) {
            ((ListView) view()).select(ids(((ListView) view()).getBillFormId(), s.get("select")));
        } else if (s.containsKey("set")) {
            Integer row = s.getInteger("row");
            if (row == null) {
                view().getModel().setValue(s.getString("set"), plain(s.get("value")));
            } else {
                view().getModel().setValue(s.getString("set"), plain(s.get("value")), row);
            }
        } else if (s.containsKey("addRow")) {
            view().getModel().createNewEntryRow(s.getString("addRow"));
        } else if (s.containsKey("focus")) {
            ((EntryGrid) view().getControl(s.getString("focus"))).selectRows(s.getIntValue("row"));
        } else if (s.containsKey("f7")) {
            view().f7(s.getString("f7"), s.getString("column"), s.getInteger("row"));
        } else if (s.containsKey("setFilter")) {
            JSONObject condition = new JSONObject();
            condition.put("filterRow", s.getJSONArray("rows"));
            ((FilterGrid) view().getControl(s.getString("setFilter"))).SetValue(condition.toJavaObject(FilterCondition.class));
        } else if (s.containsKey("click")) {
            view().click(s.getString("click"), s.getInteger("row"));
        } else if (s.containsKey("itemClick")) {
            ((Control) view().getControl(s.getString("itemClick"))).fireItemClick(s.getString("item"), s.getString("operation"));
        } else if (s.containsKey("operate")) {
            operate(s);
        } else if (s.containsKey("callBack")) {
            // a confirm or dialog a plug-in would show under this id, answered or closed: a start behind a check
            if (s.containsKey("answer")) {
                view().answerConfirm(s.getString("callBack"), MessageBoxResult.valueOf(s.getString("answer")), s.getString("customValue"));
            } else {
                Object value = plain(s.get("returns"));
                view().closedCallBack(s.getString("callBack"), "date".equals(s.getString("as")) ? Values.toDate(value)
                        : "rows".equals(s.getString("as")) ? rows((List<?>) value, s.getString("entity")) : value);
            }
        } else if (s.containsKey("answer")) {
            view().answerConfirm(MessageBoxResult.valueOf(s.getString("answer")), s.getString("customValue"));
        } else if (s.containsKey("closeWith")) {
            FormView v = view();
            Object value = plain(s.get("closeWith"));
            if ("rows".equals(s.getString("as"))) {
                // rows chosen in a list: the list's own records
                value = rows((List<?>) value, v instanceof ListView ? ((ListView) v).getBillFormId() : s.getString("entity"));
            } else if ("date".equals(s.getString("as"))) {
                value = Values.toDate(value);
            }
            v.returnDataToParent(value);
            v.close();
        } else if (s.containsKey("close")) {
            view().close();
        } else if (s.containsKey("custom")) {
            // a user's event in a custom control: {"custom": key, "event": name, "args": {...}}
            Object args = s.get("args");
            view().customEvent(s.getString("custom"), s.getString("event"),
                    args == null ? null : args instanceof String ? (String) args : JSON.toJSONString(args));
        } else if (s.containsKey("upload")) {
            upload(s);
        } else if (s.containsKey("hyperLink")) {
            // a user's click on a hyperlink cell of an entry grid: {"hyperLink": entry, "field": f, "row": n}
            ((EntryGrid) view().getControl(s.getString("hyperLink"))).fireHyperLinkClick(s.getString("field"), s.getIntValue("row"));
        } else if (s.containsKey("workbook")) {
            // what a user does with a workbook outside the system: open, fill, save, look (host.Workbooks)
            for (String line : workbooks.step(s, lastReturned)) {
                print(line);
            }
        } else if (s.containsKey("task")) {
            AbstractTask task = (AbstractTask) TypesContainer.createInstance(s.getString("task"));
            task.setTaskId(UUID.randomUUID().toString());
            task.execute(RequestContext.get(), map(s.getJSONObject("params")));
            print("  task done");
        } else if (s.containsKey("mq")) {
            deliver(s);
        } else if (s.containsKey("service")) {
            Object[] args = plainArgs(s.getJSONArray("args"));
            Object r = DispatchServiceHelper.invokeBizService(s.getString("cloud") == null ? "taxc" : s.getString("cloud"),
                    s.getString("app") == null ? "bdtaxr" : s.getString("app"), s.getString("service"), s.getString("method"), args);
            print("  returned: " + show(r));
        } else if (s.containsKey("call")) {
            call(s);
        } else if (s.containsKey("sql")) {
            for (Map<String, Object> row : DB.queryRows(s.getString("sql"))) {
                print("  row: " + row);
            }
        } else if (s.containsKey("records")) {
            for (DynamicObject o : Store.get().all(s.getString("records"))) {
                print("  " + s.getString("records") + ": " + Values.show(o));
            }
        } else {
            throw new IllegalArgumentException("unknown step");
        }
    }

    /** The form a step names with "on" (its form id), if any. */
    private String on;

    private FormView view() {
        FormView v = on != null ? FormView.openForm(on) : FormView.currentPage();
        if (v == null) {
            throw new IllegalStateException("no form is open");
        }
        return v;
    }

    private void open(JSONObject s) {
        String formId = s.getString("open");
        FormMeta meta = FormMeta.get(formId);
        FormShowParameter p;
        if ("bill".equals(meta.getKind()) || "base".equals(meta.getKind())) {
            BillShowParameter bill = new BillShowParameter();
            if (s.containsKey("pk")) {
                List<Object> ids = ids(formId, s.get("pk"));
                if (ids.isEmpty()) {
                    throw new IllegalArgumentException("no " + formId + " record " + s.get("pk"));
                }
                bill.setPkId(ids.get(0));
                bill.setStatus(OperationStatus.valueOf(s.getString("status") == null ? "EDIT" : s.getString("status")));
            }
            p = bill;
        } else {
            p = new FormShowParameter();
        }
        p.setFormId(formId);
        if (s.getJSONObject("params") != null) {
            p.setCustomParams(map(s.getJSONObject("params")));
        }
        FormView.open(p, null);
    }

    private void operate(JSONObject s) {
        String opKey = s.getString("operate");
        if (s.containsKey("entity")) {
            String entity = s.getString("entity");
            List<Object> ids = ids(entity, s.get("where"));
            DynamicObject[] rows = Query.load(entity, new QFilter[]{new QFilter("id", "in", ids)}, null).toArray(new DynamicObject[0]);
            OperationResult r = OperationServiceHelper.executeOperate(opKey, entity, rows, OperateOption.create());
            print("  result: " + FormView.describe(r));
        } else {
            view().invokeOperation(opKey);
        }
    }

    private void upload(JSONObject s) {
        File file = workbooks.savedFile(s.getString("file")) != null ? workbooks.savedFile(s.getString("file"))
                : new File(s.getString("file")).isAbsolute() ? new File(s.getString("file")) : new File(baseDir, s.getString("file"));
        String name = s.getString("name") != null ? s.getString("name") : file.getName();
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file, e);
        }
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name, bytes, 7200);
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("name", name);
        attachment.put("url", url);
        attachment.put("size", bytes.length);
        attachment.put("uid", UUID.randomUUID().toString());
        Object control = view().getControl(s.getString("upload"));
        if (control instanceof kd.bos.form.control.Image) {
            // an upload button: the files go through the upload dialog its plug-in opened, to its listeners
            kd.bos.upload.UploadOption option = view().uploadDialogOf(s.getString("upload"));
            if (option == null) {
                throw new IllegalStateException("no upload dialog is open for " + s.getString("upload"));
            }
            if (option.getSuffix() != null && Arrays.stream(option.getSuffix().split(",")).noneMatch(x -> name.toLowerCase().endsWith(x.trim().toLowerCase()))
                    || option.getLimitSize() > 0 && bytes.length > option.getLimitSize()) {
                print("  upload refused: " + name + " (" + bytes.length + " bytes)");
                return;
            }
            print("  uploaded " + name + " (" + bytes.length + " bytes)");
            ((kd.bos.form.control.Image) control).fireUpload(new Object[]{attachment});
            return;
        }
        AttachmentPanel panel = (AttachmentPanel) control;
        panel.addAttachment(attachment);
        print("  uploaded " + name + " (" + bytes.length + " bytes)");
    }

    private void deliver(JSONObject s) {
        String queue = s.getString("mq");
        String consumer = null;
        try (InputStream in = HostRunner.class.getClassLoader().getResourceAsStream("mq/consumers.json")) {
            if (in != null) {
                consumer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString(queue);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (consumer == null) {
            throw new IllegalArgumentException("no consumer registered for queue " + queue);
        }
        Object message = plain(s.get("message"));
        ((MessageConsumer) TypesContainer.createInstance(consumer)).onMessage(message, UUID.randomUUID().toString(), false,
                new MessageAcker() {
                    public void ack(String id) { print("  acked"); }
                    public void deny(String id) { print("  denied"); }
                    public void discard(String id) { print("  discarded"); }
                });
    }

    private void call(JSONObject s) {
        Class<?> c = TypesContainer.getOrRegister(s.getString("call"));
        JSONArray args = s.getJSONArray("args") == null ? new JSONArray() : s.getJSONArray("args");
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(s.getString("method")) || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] converted = new Object[args.size()];
            Type[] types = m.getGenericParameterTypes();
            try {
                for (int i = 0; i < converted.length; i++) {
                    converted[i] = convertArg(args.get(i), m.getParameterTypes()[i], types[i]);
                }
            } catch (RuntimeException e) {
                continue;
            }
            Object target = Modifier.isStatic(m.getModifiers()) ? null : TypesContainer.createInstance(c.getName());
            try {
                lastReturned = m.invoke(target, converted);
                print("  returned: " + show(lastReturned));
                if (m.getReturnType() == void.class) {
                    // a method that returns nothing works on its arguments: show them as they are now
                    for (int i = 0; i < converted.length; i++) {
                        print("  argument " + i + " after: " + show(converted[i]));
                    }
                }
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                print("  thrown: " + cause);
            }
            return;
        }
        throw new IllegalArgumentException("no method " + s.getString("method") + " taking " + args.size() + " arguments");
    }

    private Object convertArg(Object v, Class<?> type, Type generic) {
        if (v == null) {
            return null;
        }
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("record")
                && (type == DynamicObject.class || type.isAssignableFrom(DynamicObjectCollection.class))) {
            // stored records as another app's code passes them: {"record": entity, "where": {...} or ids}
            String entity = ((JSONObject) v).getString("record");
            DynamicObjectCollection rows = new DynamicObjectCollection(FormMeta.get(entity).getEntityType());
            rows.addAll(Query.load(entity, new QFilter[]{new QFilter("id", "in", ids(entity, ((JSONObject) v).get("where")))}, null));
            return type == DynamicObject.class ? (rows.isEmpty() ? null : rows.get(0)) : rows;
        }
        if (type == long.class || type == Long.class) {
            return Values.toDecimal(v).longValue();
        }
        if (type == int.class || type == Integer.class) {
            return Values.toDecimal(v).intValue();
        }
        if (type == java.math.BigDecimal.class) {
            return Values.toDecimal(v);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Values.toBoolean(v);
        }
        if (type == String.class) {
            return v instanceof String ? v : JSON.toJSONString(v);
        }
        if (type == java.util.Date.class) {
            return Values.toDate(v);
        }
        if (type == QFilter.class) {
            JSONObject f = (JSONObject) v;
            return new QFilter(f.getString("property"), f.getString("cp"), plain(f.get("value")));
        }
        if (v instanceof JSON && (generic instanceof ParameterizedType || !type.isAssignableFrom(v.getClass())
                && !Map.class.isAssignableFrom(type) && !List.class.isAssignableFrom(type))) {
            return JSON.parseObject(JSON.toJSONString(v), generic);
        }
        Object plain = plain(v);
        if (!type.isInstance(plain) && !type.isPrimitive()) {
            throw new IllegalArgumentException("argument type");
        }
        return plain;
    }

    /** Rows a list returns: selected rows of these ids (with the records' name and number when the entity is known). */
    private static kd.bos.entity.datamodel.ListSelectedRowCollection rows(List<?> ids, String entity) {
        kd.bos.entity.datamodel.ListSelectedRowCollection rows = new kd.bos.entity.datamodel.ListSelectedRowCollection();
        for (Object id : ids) {
            kd.bos.entity.datamodel.ListSelectedRow row = new kd.bos.entity.datamodel.ListSelectedRow(id instanceof Number ? (Object) ((Number) id).longValue() : id);
            DynamicObject record = entity == null ? null : Store.get().find(entity, row.getPrimaryKeyValue());
            if (record != null) {
                row.setName(record.getString("name"));
                row.setNumber(record.getString("number"));
            }
            rows.add(row);
        }
        return rows;
    }

    private List<Object> ids(String entity, Object selector) {
        List<Object> ids = new ArrayList<>();
        if (selector instanceof JSONObject) {
            List<QFilter> filters = new ArrayList<>();
            for (Map.Entry<String, Object> e : ((JSONObject) selector).entrySet()) {
                filters.add(new QFilter(e.getKey(), "=", e.getValue()));
            }
            for (DynamicObject o : Query.load(entity, filters.toArray(new QFilter[0]), null)) {
                ids.add(o.getPkValue());
            }
        } else if (selector instanceof JSONArray) {
            ids.addAll((JSONArray) selector);
        } else if (selector != null) {
            ids.add(selector);
        }
        return ids;
    }

    private static Object[] plainArgs(JSONArray args) {
        if (args == null) {
            return new Object[0];
        }
        Object[] out = new Object[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = plain(args.get(i));
        }
        return out;
    }

    /** JSON values as plain Java maps, lists, strings and numbers. */
    private static Object plain(Object v) {
        if (v instanceof JSONObject) {
            return map((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object o : (JSONArray) v) {
                list.add(plain(o));
            }
            return list;
        }
        return v;
    }

    private static Map<String, Object> map(JSONObject o) {
        Map<String, Object> m = new HashMap<>();
        if (o != null) {
            for (Map.Entry<String, Object> e : o.entrySet()) {
                m.put(e.getKey(), plain(e.getValue()));
            }
        }
        return m;
    }

    private static String show(Object r) {
        if (r instanceof InputStream) {
            // a stream (a file's content) is read by a later step, not shown
            return "instance of " + r.getClass().getName();
        }
        if (r instanceof DynamicObject || r instanceof DynamicObjectCollection) {
            return Values.show(r);
        }
        if (r instanceof DynamicObject[] || r instanceof DataSet || r instanceof Collection) {
            Object p = printable(r);
            if (p != r) {
                return p.toString();
            }
        }
        String json = r == null ? "null" : JSON.toJSONString(r, (ValueFilter) (o, name, v) -> printable(v));
        // an object with nothing to read (a service, a handler) shows as its class
        return "{}".equals(json) && !(r instanceof Map) ? "instance of " + r.getClass().getName() : json;
    }

    /** Records and data sets inside a returned value shown as the records' pictures. */
    private static Object printable(Object v) {
        if (v instanceof DynamicObject || v instanceof DataSet) {
            return v.toString();
        }
        if (v instanceof DynamicObject[]) {
            return printable(Arrays.asList((DynamicObject[]) v));
        }
        if (v instanceof Collection && ((Collection<?>) v).stream().anyMatch(DynamicObject.class::isInstance)) {
            List<Object> out = new ArrayList<>();
            ((Collection<?>) v).forEach(o -> out.add(printable(o)));
            return out;
        }
        return v;
    }

    /** A seeded record: nested objects are base data (by their id) or embedded objects, arrays are entries. */
    static DynamicObject toObject(DynamicObjectType type, JSONObject json) {
        DynamicObject o = new DynamicObject(type);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            DynamicProperty p = type.getProperty(key);
            if (v instanceof JSONArray && (p == null || "entry".equals(p.getKind()))) {
                DynamicObjectType rowType = p != null ? p.getEntryType() : new DynamicObjectType(key);
                DynamicObjectCollection rows = o.getDynamicObjectCollection(key);
                for (Object row : (JSONArray) v) {
                    rows.add(toObject(rowType, (JSONObject) row));
                }
            } else if (v instanceof JSONObject) {
                JSONObject nested = (JSONObject) v;
                o.set(key, p != null && "basedata".equals(p.getKind()) ? nested.get("id") : toObject(new DynamicObjectType(key), nested));
            } else {
                o.set(key, v);
            }
        }
        return o;
    }
}
