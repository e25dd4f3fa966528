/*
 * Opens an external platform page for the current user from a list button. After the licence
 * check, a helper resolves a redirect URL for the user id and the view opens it. A failed result
 * shows the helper's message, and a successful result with no URL shows a fixed error instead.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tsate.SzyhPlatformServiceHelper;

/**
 * 神州云合平台跳转插件
 */
public class SzyhPlatformPlguin extends TsateBaseDeclarePlugin {
    private final static String BTN_YHPT = "btn_szyhplatform";
    private static Log LOGGER = LogFactory.getLog(SzyhPlatformPlguin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if (afterDoOperationEventArgs.getOperateKey().equals(BTN_YHPT)) {
            redirectSzyhPlatform();
        }
    }

    @Override
    public void afterBindData(EventObject e) {
    }

    /**
     * 跳转神州云合平台
     */
    private void redirectSzyhPlatform(){
        // a:校验是否有税企直连特性许可
        if (!this.checkTsateLicense()) {
            return ;
        }
        Long userId = RequestContext.get().getCurrUserId();
        // 获取跳转地址
        TaxResult<String> result = SzyhPlatformServiceHelper.getSzyhPlatformUrl(userId);
        if(result.isSuccess()){
            String url = result.getData();
            // The URL is logged at info level before the null check, so a null value is logged
            // too.
            LOGGER.info(String.format("szyh redirect url: %s", url));
            // A successful call can still carry no URL; that case is reported as an error rather
            // than opened.
            if(url == null){
                getView().showErrorNotification(ResManager.loadKDString("未成功获取到神州云合跳转地址", "SzyhPlatformPlguin_1", "taxc-bdtaxr", new Object[0]));
                return ;
            }
            getView().openUrl(url);
        }else{
            getView().showErrorNotification(result.getMessage());
        }
    }

    /**
     * 组织不支持时隐藏跳转按钮
     */
    private void btnSetting() {
        // 获取筛选框组织信息
        List<Long> orgIds = getOrgFromFilter();
        // Hides the button when the helper reports no support for the orgs in the list filter.
        boolean support = SzyhPlatformServiceHelper.support(orgIds).getData();
        getView().setVisible(support, BTN_YHPT);
    }
}
