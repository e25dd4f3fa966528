// Part of the stand-in platform: runs an operation of an entity as its metadata file declares it.
// Order: onPreparePropertys, (save: ids handed out), the validators the metadata names and those
// onAddValidators adds (a bill with an error stops there), beforeExecuteOperationTransaction,
// beginOperationTransaction, the operation's own work (save writes, delete removes; submit,
// unsubmit, audit and unaudit move the bill status A saved / B submitted / C audited, a bill in
// another status fails; others do nothing), endOperationTransaction, afterExecuteOperationTransaction.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;

public final class Operations {
    private Operations() {
    }

    /** The bill status an operation type needs and the one it leaves. */
    private static final java.util.Map<String, String[]> STATUS_FLOW = java.util.Map.of("submit", new String[]{"A", "B"},
            "unsubmit", new String[]{"B", "A"}, "audit", new String[]{"B", "C"}, "unaudit", new String[]{"C", "A"});

    public static String typeOf(FormMeta meta, String opKey) {
        String type = meta.getOperationType(opKey);
        if (type != null) {
            return type;
        }
        return "save".equals(opKey) || "delete".equals(opKey) || "refresh".equals(opKey) ? opKey : "donothing";
    }

    public static OperationResult execute(String entityId, String opKey, DynamicObject[] objs, OperateOption option) {
        FormMeta meta = FormMeta.get(entityId);
        String type = typeOf(meta, opKey);
        OperationResult result = new OperationResult();
        result.setBillCount(objs.length);
        OperateOption opt = option == null ? OperateOption.create() : option;
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : meta.getOperationPlugins(opKey)) {
            AbstractOperationServicePlugIn p = (AbstractOperationServicePlugIn) TypesContainer.createInstance(name);
            p.initialize(meta.getEntityType(), opKey, opt, result);
            plugins.add(p);
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(p -> p.onPreparePropertys(prepare));
        if ("save".equals(type)) {
            for (DynamicObject o : objs) {
                Store.get().assignIds(o);
            }
        }
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        for (String name : meta.getOperationValidators(opKey)) {
            validators.addValidator((AbstractValidator) TypesContainer.createInstance(name));
        }
        plugins.forEach(p -> p.onAddValidators(validators));
        ExtendedDataEntity[] extended = new ExtendedDataEntity[objs.length];
        for (int i = 0; i < objs.length; i++) {
            extended[i] = new ExtendedDataEntity(objs[i], i, 0);
        }
        Set<Integer> failed = new HashSet<>();
        for (AbstractValidator v : validators.getValidators()) {
            v.setDataEntities(extended);
            v.setOperateKey(opKey);
            v.setEntityKey(entityId);
            v.setOption(opt);
            v.validate();
            for (ValidationErrorInfo info : v.getErrors()) {
                result.addErrorInfo(info);
                result.getValidateResult().addError(info);
                if (info.getErrorLevel() == ErrorLevel.Error || info.getErrorLevel() == ErrorLevel.FatalError) {
                    failed.add(info.getDataEntityIndex());
                }
            }
        }
        String[] flow = STATUS_FLOW.get(type);
        for (int i = 0; flow != null && i < objs.length; i++) {
            if (!flow[0].equals(objs[i].getString("billstatus"))) {
                result.addErrorInfo(new ValidationErrorInfo("", objs[i].getPkValue(), i, 0, "billstatus", opKey,
                        objs[i].getString("billno") + " 的单据状态为 " + objs[i].getString("billstatus") + "，不能" + opKey, ErrorLevel.Error));
                failed.add(i);
            }
        }
        for (DynamicObject o : objs) {
            if (o.containsProperty("billno")) {
                result.getBillNos().put(o.getPkValue(), o.getString("billno"));
            }
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            if (!failed.contains(i)) {
                passed.add(objs[i]);
            }
        }
        DynamicObject[] data = passed.toArray(new DynamicObject[0]);
        if (data.length > 0) {
            BeforeOperationArgs before = new BeforeOperationArgs(opKey, data);
            plugins.forEach(p -> p.beforeExecuteOperationTransaction(before));
            data = before.isCancel() ? new DynamicObject[0] : before.getDataEntities();
        }
        if (data.length > 0) {
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(opKey, data);
            plugins.forEach(p -> p.beginOperationTransaction(begin));
            data = begin.getDataEntities();
            // In this stub the writes go straight into the in-memory store, with nothing around
            // them to undo them. An exception from a plug-in in endOperationTransaction therefore
            // leaves the records already written. In the platform, beginOperationTransaction
            // through endOperationTransaction run inside one database transaction, which is rolled
            // back on failure.
            for (DynamicObject o : data) {
                if ("save".equals(type)) {
                    Store.get().save(o);
                } else if ("delete".equals(type)) {
                    Store.get().delete(o.getDataEntityType().getName(), o.getPkValue());
                } else if (flow != null) {
                    o.set("billstatus", flow[1]);
                    Store.get().save(o);
                }
            }
            EndOperationTransactionArgs end = new EndOperationTransactionArgs(opKey, data);
            plugins.forEach(p -> p.endOperationTransaction(end));
            AfterOperationArgs after = new AfterOperationArgs(opKey, data);
            plugins.forEach(p -> p.afterExecuteOperationTransaction(after));
        }
        List<Object> ids = new ArrayList<>();
        for (DynamicObject o : data) {
            // pks a plug-in reported failed (validate result) are not among the successful ones
            if (result.getValidateResult().getErrorPkIds().stream().noneMatch(e -> String.valueOf(e).equals(String.valueOf(o.getPkValue())))) {
                ids.add(o.getPkValue());
            }
        }
        result.setSuccessPkIds(ids);
        // a plug-in that set the result failed keeps it failed
        result.setSuccess(result.isSuccess() && result.getAllErrorInfo().isEmpty() && data.length == objs.length);
        return result;
    }
}
