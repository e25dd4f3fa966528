/*
 * Runs one-key generation for a declaration template type in steps the caller drives. validate
 * rejects types with no draft category and a missing org or period. execute sends a JSON draft
 * request to the category's app service and turns an unsuccessful reply into a KDBizException.
 * handleException shows that exception either as an error or as a yes/no prompt to open the draft
 * page. The category is recomputed from the template type on each call rather than stored.
 */
package kd.taxc.bdtaxr.common.onekeygenerate;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.enums.DraftCateGory;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.DraftRequest;
import kd.taxc.bdtaxr.common.vo.EngineResponse;

/**
 * 一键生成：申报表类型的底稿由其税种应用的底稿服务（DraftService.generate）生成，之后申报页面重新取数。
 */
public class EngineHandler {
    /**
     * Declaration template type, looked up in TemplateEnum each time a category or draft page is
     * needed.
     */
    private final String templateType;

    public EngineHandler(String templateType) {
        this.templateType = templateType;
    }

    private DraftCateGory category() {
        // Two lookups: template type to TemplateEnum, then its draft type to DraftCateGory; an
        // unknown type at either step yields null.
        TemplateEnum template = TemplateEnum.getEnumByDeclareType(templateType);
        return template == null ? null : DraftCateGory.valueOfDraftType(template.getDraftType());
    }

    /** 申报表类型须有底稿类别，组织与所属期须齐全。 */
    public void validate(EngineModel model) {
        if (category() == null) {
            throw new KDBizException(new ErrorCode("onekeygenerate_unsupported", String.format(ResManager.loadKDString(
                    "申报表类型%s不支持一键生成。", "EngineHandler_0", "taxc-bdtaxr"), templateType)));
        }
        // A blank org or either blank period bound stops generation before any service call is
        // made.
        if (StringUtils.isBlank(model.getOrgId()) || StringUtils.isBlank(model.getSkssqq()) || StringUtils.isBlank(model.getSkssqz())) {
            throw new KDBizException(new ErrorCode("onekeygenerate_params", ResManager.loadKDString(
                    "请先选择税务组织与所属期。", "EngineHandler_1", "taxc-bdtaxr")));
        }
    }

    /** 调用税种应用的底稿服务生成该组织该期间的底稿；失败时给出服务的原因。 */
    public void execute(EngineModel model) {
        // Relies on validate having been called first, since category() returns null for template
        // types without a draft category.
        DraftCateGory category = category();
        DraftRequest request = new DraftRequest();
        request.setCategory(category.getCategory());
        request.setDataType("onekeygenerate");
        request.setOrgId(model.getOrgId());
        // The period strings from the model become Date values through DateUtils.stringToDate.
        request.setStartDate(DateUtils.stringToDate(model.getSkssqq()));
        request.setEndDate(DateUtils.stringToDate(model.getSkssqz()));
        request.setExecuteTime(new Date());
        // The request goes out serialized as JSON, and the reply is expected as a JSON string that
        // is read back into EngineResponse.
        String result = (String) DispatchServiceHelper.invokeBizService("taxc", category.getAppId(), "DraftService", "generate",
                new Object[]{SerializationUtils.toJsonString(request)});
        EngineResponse response = SerializationUtils.fromJsonString(result, EngineResponse.class);
        // A null success flag counts as failure, and a null reply is reported with an empty
        // reason.
        if (response == null || !Boolean.TRUE.equals(response.getSuccess())) {
            throw new KDBizException(new ErrorCode("onekeygenerate_fail", String.format(ResManager.loadKDString(
                    "一键生成失败：%s", "EngineHandler_2", "taxc-bdtaxr"), response == null ? "" : response.getMessage())));
        }
    }

    /** 生成失败：有底稿页面时询问是否前往底稿页面处理（handle_onekey_generate_exception），否则提示原因。 */
    public void handleException(KDBizException exception, IFormView view, IFormPlugin plugin) {
        TemplateEnum template = TemplateEnum.getEnumByDeclareType(templateType);
        // With no template or no draft page configured there is nowhere to send the user, so only
        // the message is shown.
        if (template == null || StringUtils.isBlank(template.getDraftPage())) {
            view.showErrorNotification(exception.getMessage());
            return;
        }
        // The callback id is what the plugin receives after the user answers the prompt.
        view.showConfirm(exception.getMessage() + ResManager.loadKDString("，是否前往底稿页面处理？", "EngineHandler_3", "taxc-bdtaxr"),
                MessageBoxOptions.YesNo, new ConfirmCallBackListener("handle_onekey_generate_exception", plugin));
    }
}
