/*
 * Checks and saves bills of script entries. Before the save, a validator rejects any bill whose
 * entry rows lack a plugin (plugin-type rows) or a file name (all other rows). Inside the
 * transaction, each row that has a file path has its file loaded and Base64-encoded. The result is
 * stored under the bill id and row id, and the path is cleared. Then
 * deleteNotRelatePreScriptedFile is called with the ids of the rows that have a file name. A bill
 * with any failure gets an error entry and is left out of the data entities, so only fully
 * processed bills go on to be saved.
 */
package kd.taxc.bdtaxr.opplugin.prescripted;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.FileTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 涉税事项后台脚本保存操作
 */
public class PreScriptedSaveOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(PreScriptedResetDeployOp.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The validator runs over every data entity, and each bill gets at most one fatal message:
        // the one for its first failing row.
        e.getValidators().add(new AbstractValidator() {

            @Override
            public void validate() {
                DynamicObject obj = null;
                for (ExtendedDataEntity entity : getDataEntities()) {
                    obj = entity.getDataEntity();
                    // A present result is fatal, which blocks this bill's save before
                    // beginOperationTransaction runs.
                    Optional<String> result = checkInfoVoild(obj);
                    if (result.isPresent()) {
                        addFatalErrorMessage(entity, result.get());
                    }
                }
            }
        });
    }

    /**
     * Returns the message for the first failing row and stops there; an empty collection or
     * all-valid rows give Optional.empty(). Row numbers are 1-based, so the entry at index 0 is
     * reported as row 1.
     */
    private Optional<String> checkInfoVoild(DynamicObject obj) {
        // 表体文件类型为插件时插件必填，反之文件名必填
        DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
        DynamicObject entry = null;
        for (int i = 0, size = entries.size(); i < size; i++) {
            entry = entries.get(i);
            // Because the constant is on the left, a null file type falls into the else branch and
            // the row then needs a file name.
            if (FileTypeEnum.PLUGIN.getValue().equals(entry.getString("filetype"))) {
                if (StringUtils.isEmpty(entry.getString("scriptedplugin"))) {
                    String msg = String.format(ResManager.loadKDString("第%s行：文件类型为插件，插件不能为空。", "PreScripted_5", "taxc-bdtaxr-base"),i + 1);
                    return Optional.of(msg);
                }
            } else {
                if (StringUtils.isEmpty(entry.getString("filename"))) {
                    String msg = String.format(ResManager.loadKDString("第%s行：文件类型不是插件，文件名不能为空。", "PreScripted_6", "taxc-bdtaxr-base"),i + 1);
                    return Optional.of(msg);
                }
            }
        }

        return Optional.empty();
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] objects = e.getDataEntities();

        List<DynamicObject> successObjs = new ArrayList<>();
        // One encoder instance is shared by all bills and rows in this call.
        Base64Encoder encoder = new Base64Encoder();
        for (DynamicObject obj : objects) {
            DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
            boolean isSuccess = true;
            // Collects ids of rows that have a file name, whether or not a new file was uploaded;
            // rows without a name are left out.
            List<Long> entryIds = new ArrayList<>(10);
            for (DynamicObject entry : entries) {
                // 获取文件路径
                String fileUrl = entry.getString("filepath");
                // 文件路径不为空，则读取文件内容并保存
                if (!StringUtil.isEmpty(fileUrl)) {
                    // A null result is treated as a parse failure for this row's file.
                    byte[] fileContent = PreScriptedFileBusiness.loadFileContent(fileUrl);
                    if (fileContent == null) {
                        String msg = String.format(ResManager.loadKDString("%s：文件解析失败。","PreScripted_4","taxc-bdtaxr-base"),
                                entry.getString("filename"));
                        operationResult.addErrorInfo(buildErrMessage(obj, msg));
                        isSuccess = false;
                        // The first failing row stops the rest of this bill's rows; the bill is
                        // marked failed and the delete step below is skipped.
                        break;
                    }
                    // 置空文件路径
                    entry.set("filepath", null);
                    // The path is cleared before the save is attempted, so a failed save still
                    // leaves it null in this in-memory row, but the bill is then left out of the
                    // entities.
                    try {
                        // 保存Base64编码后的文件内容
                        PreScriptedFileBusiness.savePreScriptedFile(obj.getLong("id"), entry.getLong("id"),
                                encoder.encode(fileContent));
                    } catch (KDBizException bizEx) {
                        // A KDBizException's own message is shown to the user, while any other
                        // exception gets a generic message naming the row's file.
                        logger.error(bizEx.getMessage(), bizEx);
                        operationResult.addErrorInfo(buildErrMessage(obj, bizEx.getMessage()));
                        isSuccess = false;
                        break;
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                        String msg = String.format(ResManager.loadKDString("%s：文件保存失败。","PreScripted_14","taxc-bdtaxr-base"),
                                entry.getString("filename"));
                        operationResult.addErrorInfo(buildErrMessage(obj, msg));
                        isSuccess = false;
                        break;
                    }
                }

                // 文件名不为空，计入有效行Id
                if (!StringUtils.isEmpty(entry.getString("filename"))) {
                    // Example: rows A (name, new path), B (name, no path) and C (no name) give
                    // entryIds [A, B], so B's earlier stored file is still counted as related.
                    entryIds.add(entry.getLong("id"));
                }
            }

            // A failed bill never reaches the delete step and is not added to successObjs.
            if (!isSuccess) {
                continue;
            }

            // 删除不存在的脚本文件
            try {
                // Runs only after every row of this bill was processed without failure, using the
                // full entryIds list.
                PreScriptedFileBusiness.deleteNotRelatePreScriptedFile(obj.getLong("id"), entryIds);
            } catch (KDBizException bizEx) {
                logger.error(bizEx.getMessage(), bizEx);
                operationResult.addErrorInfo(buildErrMessage(obj, bizEx.getMessage()));
                isSuccess = false;
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                String msg = String.format(ResManager.loadKDString("%s：文件删除失败。","PreScripted_16","taxc-bdtaxr-base"),
                        obj.getString("name"));
                operationResult.addErrorInfo(buildErrMessage(obj, msg));
                isSuccess = false;
            }

            // A failed delete also keeps the bill out of the entities that continue the save.
            if (isSuccess) {
                successObjs.add(obj);
            }
        }

        // 移除处理失败的数据包
        e.setDataEntities(successObjs.toArray(new DynamicObject[successObjs.size()]));
    }

    /**
     * 组装错误消息
     */
    private ValidationErrorInfo buildErrMessage(DynamicObject obj, String msg) {
        // Data index and row index stay 0, so the error points at the bill as a whole; any file or
        // row detail is carried only in the message text.
        Object pkId = obj.getPkValue();
        int dataIndex = 0;
        int rowIndex = 0;
        ErrorLevel errorLevel = ErrorLevel.Error;
        // Every error built here uses the same fixed error code and the Error level.
        ValidationErrorInfo info =
                new ValidationErrorInfo("", pkId, dataIndex, rowIndex, "errorcode001", "", msg, errorLevel);
        return info;
    }

}
