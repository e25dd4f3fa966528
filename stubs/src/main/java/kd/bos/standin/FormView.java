// Part of the stand-in platform: one open form (bill, list or dialog). Opening fires preOpenForm,
// initialize, registerListener, afterCreateNewData or afterLoadData, beforeBindData and
// afterBindData; operations fire beforeDoOperation and afterDoOperation around the stand-in's
// operation engine. What a user would see is recorded (Recorder).
package kd.bos.standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    private static final Deque<FormView> OPEN = new ArrayDeque<>();
    private static int pages;
    protected final FormMeta meta;
    protected final FormShowParameter parameter;
    private final FormView parent;
    private final FormModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private Object returnData;
    private ConfirmCallBackListener pendingConfirm;
    private String pendingCustomValue;

    protected FormView(FormMeta meta, FormShowParameter parameter, FormView parent, List<String> pluginClasses) {
        this.meta = meta;
        this.parameter = parameter;
        this.parent = parent;
        this.model = new FormModel(this, meta.getEntityType());
        parameter.getPageId();
        if (parameter.getServiceAppId() == null) {
            parameter.setServiceAppId(meta.getAppId());
        }
        if (parameter.getAppId() == null) {
            parameter.setAppId(meta.getAppId());
        }
        for (String name : pluginClasses) {
            AbstractFormPlugin p = (AbstractFormPlugin) TypesContainer.createInstance(name);
            p.setView(this);
            plugins.add(p);
        }
    }

    /** Opens a form as a user or a parent form would; null when a plug-in cancels the open. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        if (parent != null && parameter.getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer) {
            // a form shown in a container takes the place of the one shown there before
            for (FormView v : new ArrayList<>(OPEN)) {
                if (v.parent == parent && v.parameter.getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer
                        && java.util.Objects.equals(v.parameter.getOpenStyle().getTargetKey(), parameter.getOpenStyle().getTargetKey())) {
                    OPEN.remove(v);
                }
            }
        }
        FormView view;
        if (parameter instanceof kd.bos.list.ListShowParameter) {
            view = new ListView((kd.bos.list.ListShowParameter) parameter, parent);
        } else {
            FormMeta meta = FormMeta.get(parameter.getFormId());
            view = new FormView(meta, parameter, parent, meta.getPlugins());
        }
        return view.start() ? view : null;
    }

    public static FormView current() {
        return OPEN.peek();
    }

    public static void closeAll() {
        OPEN.clear();
        CALLBACKS.clear();
        DETACHED_CACHES.clear();
        pages = 0;
    }

    public static String nextPageId() {
        return "page" + (++pages);
    }

    /** The top form a user works in: forms shown inside a container of another are reached through it. */
    public static FormView currentPage() {
        for (FormView v : OPEN) {
            if (v.parameter.getOpenStyle().getShowType() != kd.bos.form.ShowType.InContainer) {
                return v;
            }
        }
        return OPEN.peek();
    }

    /** The latest open form with this form id, or null. */
    public static FormView openForm(String formId) {
        for (FormView v : OPEN) {
            if (v.getFormId().equals(formId)) {
                return v;
            }
        }
        return null;
    }

    private static final Deque<Object[]> CALLBACKS = new ArrayDeque<>();
    private static final Map<String, PageCache> DETACHED_CACHES = new HashMap<>();

    /** The page cache of the open page with this id, or one kept for the id. */
    public static IPageCache pageCacheOf(String pageId) {
        for (FormView v : OPEN) {
            if (v.getPageId().equals(pageId)) {
                return v.pageCache;
            }
        }
        return DETACHED_CACHES.computeIfAbsent(String.valueOf(pageId), k -> new PageCache());
    }

    /** The page's calls back that plug-ins asked for, in order, as the page makes them after a request. */
    public static void runClientCallBacks() {
        for (int i = 0; i < 100 && !CALLBACKS.isEmpty(); i++) {
            Object[] c = CALLBACKS.poll();
            FormView v = (FormView) c[0];
            if (OPEN.contains(v)) {
                kd.bos.form.events.ClientCallBackEvent e = new kd.bos.form.events.ClientCallBackEvent(v, (String) c[1]);
                v.fire(p -> p.clientCallBack(e));
            }
        }
    }

    public void addClientCallBack(String name) {
        addClientCallBack(name, 0);
    }

    /**
     * The delay is ignored here and the call is only queued. Plug-ins hear clientCallBack only
     * when runClientCallBacks is called, while the platform's page calls back on its own after the
     * delay.
     */
    public void addClientCallBack(String name, int delayMillis) {
        CALLBACKS.add(new Object[]{this, name});
    }

    /**
     * An empty body in this stub, so nothing is pushed to the given view. The platform's view
     * sends that view's pending changes to the client.
     */
    public void sendFormAction(IFormView view) {
    }

    public IFormView getView(String pageId) {
        for (FormView v : OPEN) {
            if (v.getPageId().equals(pageId)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Gives the same view as getView, plug-ins and all. The platform's call gives the view without
     * loading its plug-ins.
     */
    public IFormView getViewNoPlugin(String pageId) {
        return getView(pageId);
    }

    /**
     * Only IPageCache and FormViewPluginProxy are served in this stub, and every other type gives
     * null. The platform's view serves further services.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) pageCache;
        }
        if (type == kd.bos.form.plugin.FormViewPluginProxy.class) {
            return (T) new kd.bos.form.plugin.FormViewPluginProxy(plugins);
        }
        return null;
    }

    /** A user's event in a custom control of this form: its plug-ins hear customEvent. */
    public void customEvent(String key, String eventName, String eventArgs) {
        kd.bos.form.events.CustomEventArgs e = new kd.bos.form.events.CustomEventArgs(getControl(key), key, eventName, eventArgs);
        fire(p -> p.customEvent(e));
    }

    /**
     * Only records the message and drops the delay, where the platform shows a loading indicator
     * on the page.
     */
    public void showLoading(kd.bos.dataentity.entity.LocaleString message, int delayMillis) {
        Recorder.record("loading: " + message);
    }

    /**
     * The delay is dropped and the tip is only recorded. On the platform the delay sets how long
     * the tip stays shown.
     */
    public void showTipNotification(String message, int delayMillis) {
        showTipNotification(message);
    }

    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> btnNameMaps) {
        showConfirm(message, detail, options, type, listener, btnNameMaps, null);
    }

    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, detail, options, type, listener, null, null);
    }

    public void showConfirm(String message, ConfirmCallBackListener listener) {
        showConfirm(message, MessageBoxOptions.OK, listener);
    }

    private boolean start() {
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(parameter);
        fire(p -> p.preOpenForm(pre));
        if (pre.isCancel()) {
            Recorder.record("open of " + getFormId() + " cancelled: " + pre.getCancelMessage());
            return false;
        }
        OPEN.push(this);
        Recorder.record("opened " + getFormId() + (parent == null ? "" : " from " + parent.getFormId())
                + " (" + parameter.getOpenStyle().getShowType() + ")"
                + (parameter.getCustomParams().isEmpty() ? "" : " params " + parameter.getCustomParams()));
        fire(AbstractFormPlugin::initialize);
        EventObject e = new EventObject(this);
        fire(p -> p.registerListener(e));
        loadData();
        fire(p -> p.beforeBindData(e));
        fire(p -> p.afterBindData(e));
        return true;
    }

    protected void loadData() {
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        EventObject e = new EventObject(this);
        if (pk != null) {
            DynamicObject data = BusinessDataServiceHelper.loadSingle(pk, getEntityId());
            if (data == null) {
                throw new IllegalArgumentException("no " + getEntityId() + " with id " + pk);
            }
            model.setData(data);
            fire(p -> p.afterLoadData(e));
        } else {
            parameter.setStatus(OperationStatus.ADDNEW);
            model.createNewData();
            // as the platform does, values set while new data is created fire no propertyChanged
            model.beginInit();
            try {
                fire(p -> p.afterCreateNewData(e));
            } finally {
                model.endInit();
            }
        }
        model.setDataChanged(false);
    }

    protected void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin p : new ArrayList<>(plugins)) {
            event.accept(p);
        }
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public String getPageId() { return parameter.getPageId(); }
    public String getEntityId() { return meta.getEntityType().getName(); }
    public String getFormId() { return parameter.getFormId(); }
    public FormShowParameter getFormShowParameter() { return parameter; }
    public IDataModel getModel() { return model; }
    public IFormView getParentView() { return parent; }
    public IPageCache getPageCache() { return pageCache; }
    public Object getReturnData() { return returnData; }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    private Control createControl(String key) {
        String typeName = meta.getControlType(key);
        Control c;
        if (typeName != null) {
            c = (Control) createByName(typeName);
        } else {
            DynamicProperty p = model.entryOf(key) != null ? model.propertyOf(key) : model.getDataEntityType().getProperty(key);
            if (p == null) {
                c = new Control();
            } else if ("entry".equals(p.getKind())) {
                c = new EntryGrid();
            } else if (p instanceof BasedataProp) {
                c = new BasedataEdit();
            } else if (p instanceof ComboProp) {
                c = new ComboEdit();
            } else if (p instanceof DecimalProp) {
                c = new DecimalEdit();
            } else {
                c = "text".equals(p.getKind()) ? new TextEdit() : new FieldEdit();
            }
        }
        c.setKey(key);
        c.setView(this);
        return c;
    }

    private static Object createByName(String simpleName) {
        for (String pkg : new String[]{"kd.bos.form.control.", "kd.bos.form.field.", "kd.bos.list.", "kd.bos.form.container.", "kd.bos.ext.form.control.", "kd.bos.filter."}) {
            try {
                return Class.forName(pkg + simpleName).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // look in the next package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no control class " + simpleName);
    }

    /** A user's click on a control; for a field in an entry, on the given row. */
    public void click(String key, Integer row) {
        if (row != null && model.entryOf(key) != null) {
            ((EntryGrid) getControl(model.entryOf(key))).selectRows(row);
        }
        ((Control) getControl(key)).fireClick();
    }

    /**
     * A user's click on an F7 button: of a base-data field (in an entry: on the given row), or of a
     * filter grid's base-data column on a row of the grid.
     */
    public void f7(String key, String column, Integer row) {
        Control c = getControl(key);
        if (c instanceof FilterGrid) {
            ((FilterGrid) c).showF7(column, row == null ? 0 : row);
            return;
        }
        if (c instanceof kd.bos.filter.FilterContainer && this instanceof ListView) {
            ((ListView) this).filterF7(column);
            return;
        }
        if (row != null && model.entryOf(key) != null) {
            ((EntryGrid) getControl(model.entryOf(key))).selectRows(row);
        }
        if (!(c instanceof BasedataEdit)) {
            throw new IllegalArgumentException(key + " has no F7 button");
        }
        ((BasedataEdit) c).showF7(row == null ? -1 : row);
    }

    public void showForm(FormShowParameter p) {
        if (p.getParentPageId() == null) {
            p.setParentPageId(getPageId());
        }
        open(p, this);
    }

    public void returnDataToParent(Object data) {
        this.returnData = data;
        Recorder.record(getFormId() + " returns " + data);
    }

    public void close() {
        kd.bos.form.events.BeforeClosedEvent before = new kd.bos.form.events.BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(before));
        if (before.isCancel()) {
            Recorder.record("close of " + getFormId() + " cancelled");
            return;
        }
        if (!OPEN.contains(this)) {
            // a plug-in closed it while it was asked
            return;
        }
        OPEN.remove(this);
        for (FormView v : new ArrayList<>(OPEN)) {
            if (v.parent == this && v.parameter.getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer) {
                OPEN.remove(v);
            }
        }
        fire(p -> p.pageRelease(new EventObject(this)));
        Recorder.record("closed " + getFormId());
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            ClosedCallBackEvent e = new ClosedCallBackEvent(parent, callBack.getActionId(), returnData);
            for (AbstractFormPlugin p : parent.getPlugins()) {
                if (p == callBack.getPlugin() || p.getClass().getName().equals(callBack.getControllerClassName())) {
                    p.closedCallBack(e);
                }
            }
        }
    }

    public void showTipNotification(String message) { Recorder.record("tip: " + message); }
    public void showErrorNotification(String message) { Recorder.record("error: " + message); }
    public void showSuccessNotification(String message) { Recorder.record("success: " + message); }
    public void showMessage(String message) { Recorder.record("message: " + message); }
    private static String lastOpenedUrl;

    /**
     * The url is only kept for lastOpenedUrl and recorded, not opened. The platform opens it in
     * the user's browser.
     */
    public void openUrl(String url) {
        lastOpenedUrl = url;
        Recorder.record("open url: " + url);
    }

    /** The url a form opened last (a download the user then has), or null. */
    public static String lastOpenedUrl() {
        return lastOpenedUrl;
    }

    private final Map<String, kd.bos.upload.UploadOption> uploadDialogs = new HashMap<>();

    /**
     * No dialog appears in this stub. The option is kept per control key for uploadDialogOf and
     * recorded, where the platform shows the upload dialog to the user.
     */
    public void showUpload(kd.bos.upload.UploadOption option, String controlKey) {
        uploadDialogs.put(controlKey, option);
        Recorder.record("upload dialog of " + controlKey + ": " + option.getTitle() + " (" + option.getSuffix()
                + ", up to " + option.getLimitSize() + " bytes" + (option.isMultiple() ? ", several files" : "") + ")");
    }

    /** The upload dialog a plug-in opened for the control, or null. */
    public kd.bos.upload.UploadOption uploadDialogOf(String controlKey) {
        return uploadDialogs.get(controlKey);
    }

    /**
     * The result is only recorded as the text from describe, where the platform shows it to the
     * user.
     */
    public void showOperationResult(OperationResult result) {
        Recorder.record(describe(result));
    }

    public static String describe(OperationResult result) {
        if (result == null) {
            return "no result";
        }
        StringBuilder sb = new StringBuilder(result.isSuccess() ? "success" : "failed");
        sb.append(" ids=").append(result.getSuccessPkIds());
        for (IOperateInfo info : result.getAllErrorInfo()) {
            sb.append("; ").append(info.getLevel()).append(": ").append(info.getMessage());
        }
        if (result.getMessage() != null && !result.getMessage().isEmpty()) {
            sb.append("; message: ").append(result.getMessage().trim());
        }
        return sb.toString();
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        pendingConfirm = listener;
        pendingCustomValue = null;
        Recorder.record("confirm (" + options + "): " + message);
    }

    /** A confirm with detail lines and a value the answer carries back. */
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> btnNameMaps, String customValue) {
        // The confirm type and button names are not used here. The platform applies them to the
        // message box it shows.
        showConfirm(message, options, listener);
        pendingCustomValue = customValue;
        for (String line : detail == null ? new String[0] : detail.split("\\R")) {
            if (!line.isEmpty()) {
                Recorder.record("  " + line);
            }
        }
    }

    /** A user's answer to the confirm this view shows; it carries the confirm's value unless given one. */
    public void answerConfirm(MessageBoxResult answer, String customValue) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        if (listener == null) {
            throw new IllegalStateException("no confirm is shown on " + getFormId());
        }
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, listener.getCallBackId(), answer,
                customValue != null ? customValue : pendingCustomValue);
        fire(p -> {
            if (listener.getPlugin() == null || listener.getPlugin() == p) {
                p.confirmCallBack(e);
            }
        });
    }

    /** The answer to a confirm a plug-in shows under this id, as if shown: every plug-in hears it. */
    public void answerConfirm(String callBackId, MessageBoxResult answer, String customValue) {
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, callBackId, answer, customValue);
        fire(p -> p.confirmCallBack(e));
    }

    /** The close of a dialog a plug-in opens under this action id, as if opened: every plug-in hears it. */
    public void closedCallBack(String actionId, Object returnData) {
        ClosedCallBackEvent e = new ClosedCallBackEvent(this, actionId, returnData);
        fire(p -> p.closedCallBack(e));
    }

    public OperationResult invokeOperation(String opKey) {
        return invokeOperation(opKey, OperateOption.create());
    }

    public OperationResult invokeOperation(String opKey, OperateOption option) {
        String type = Operations.typeOf(operationMeta(), opKey);
        FormOperate operate = "donothing".equals(type) ? new Donothing(opKey, this, option)
                : "delete".equals(type) ? new kd.bos.entity.operate.Delete(opKey, this, option)
                : "unaudit".equals(type) ? new kd.bos.entity.operate.UnAudit(opKey, this, option)
                : new FormOperate(opKey, type, this, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            Recorder.record("operation " + opKey + " cancelled");
            return null;
        }
        OperationResult result = doOperation(opKey, type, option);
        Recorder.record("operation " + opKey + ": " + describe(result));
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, opKey, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    protected FormMeta operationMeta() {
        return meta;
    }

    protected OperationResult doOperation(String opKey, String type, OperateOption option) {
        OperationResult result = new OperationResult();
        String entry = meta.getOperationEntry(opKey);
        switch (type) {
            case "newentry":
                model.createNewEntryRow(entry);
                return result;
            case "deleteentry":
                model.deleteEntryRow(entry, ((EntryGrid) getControl(entry)).getEntryState().getFocusRow());
                return result;
            case "refresh":
                reload();
                return result;
            default:
                result = Operations.execute(getEntityId(), opKey, new DynamicObject[]{model.getDataEntity(true)}, option);
                if (result.isSuccess() && "save".equals(type)) {
                    parameter.setStatus(OperationStatus.EDIT);
                    if (parameter instanceof BillShowParameter) {
                        ((BillShowParameter) parameter).setPkId(model.getDataEntity().getPkValue());
                    }
                    model.setDataChanged(false);
                } else if (result.isSuccess() && !"delete".equals(type)) {
                    reload();
                }
                return result;
        }
    }

    private void reload() {
        Object pk = model.getDataEntity().getPkValue();
        DynamicObject fresh = pk == null ? null : BusinessDataServiceHelper.loadSingle(pk, getEntityId());
        if (fresh != null) {
            model.setData(fresh);
        }
    }

    /**
     * Both updateView calls do nothing in this stub. On the platform they send the model's current
     * values to the client so the page shows them.
     */
    public void updateView() { }
    public void updateView(String key) { }

    /**
     * Visibility is only recorded, and no control state changes here.
     */
    public void setVisible(Boolean visible, String... keys) {
        Recorder.record((Boolean.TRUE.equals(visible) ? "show " : "hide ") + String.join(",", keys));
    }

    /**
     * The metadata is only recorded, where the platform updates the control on the client.
     */
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        Recorder.record("metadata of " + key + ": " + metadata);
    }

    /**
     * An empty body: controls are neither locked nor unlocked, and unlike setVisible nothing is
     * recorded. The platform's setEnable changes whether the user can edit the keyed controls.
     */
    public void setEnable(Boolean enable, String... keys) {
    }

    static final class PageCache implements IPageCache {
        private final Map<String, String> values = new HashMap<>();

        public String get(String key) { return values.get(key); }
        public void put(String key, String value) { values.put(key, value); }
        public void put(Map<String, String> map) { values.putAll(map); }
        public void remove(String key) { values.remove(key); }
        public Map<String, String> getAll() { return values; }
    }
}
