/*
 * Opens the declare page for one tcvat_nsrxx record in a new main tab. It loads the record, maps
 * its type to a TemplateEnum page, and passes id, organization, period and type as custom
 * parameters. Declared records go to the display page, with a serialized read-only request added
 * by DeclareCustomParamsHelper; other records go to the editable page.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 从申报表列表打开一张申报表（tcvat_nsrxx）的申报页面。
 */
public class DeclarePageOpenHelper {
    private DeclarePageOpenHelper() {
    }

    /** 已申报的打开只读的申报展示页，其他打开可编辑的申报页；页面按申报表 id（sbbid）取数。 */
    public static void linkDeclarePageByPkId(IFormView view, Object pkId) {
        DynamicObject declare = BusinessDataServiceHelper.loadSingle(pkId, "tcvat_nsrxx");
        if (declare == null) {
            // A missing record, or a type with no page, shows an error notification and opens
            // nothing.
            view.showErrorNotification(ResManager.loadKDString("申报表不存在或已删除", "DeclarePageOpenHelper_0", "taxc-bdtaxr-common"));
            return;
        }
        String type = declare.getString("type");
        TemplateEnum page = TemplateEnum.getEnumByDeclareType(type);
        if (page == null) {
            view.showErrorNotification(String.format(ResManager.loadKDString("申报表类型%s没有申报页面", "DeclarePageOpenHelper_1",
                    "taxc-bdtaxr-common"), type));
            return;
        }
        Map<String, Object> params = new HashMap<>(8);
        params.put("sbbid", declare.getString("id"));
        params.put("orgid", declare.getString("org.id"));
        params.put("skssqq", DateUtils.format(declare.getDate("skssqq")));
        params.put("skssqz", DateUtils.format(declare.getDate("skssqz")));
        params.put("type", type);
        FormShowParameter param = new FormShowParameter();
        // Only the status text declared selects the display page; every other status, including
        // null, opens the editable page.
        if ("declared".equals(declare.getString("declarestatus"))) {
            param.setFormId(page.getDeclareShowPage());
            // The caption is the type's display name from TaxcTemplateTypeConstant followed by the
            // declared-data suffix.
            param.setCaption(TaxcTemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
            DeclareCustomParamsHelper.setDeclareRequestData(declare, params);
        } else {
            param.setFormId(page.getDeclarePage());
        }
        param.setCustomParams(params);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(param);
    }
}
