/*
 * Rejects an imported sheet unless its account-set type cell holds one of the types this
 * implementation accepts; each subclass supplies the accepted list through getAccountSetType.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 计提与申报比对（底稿，tpo_declare_main_tsd）的导入：账簿类型须是本实现的账簿类型。
 */
public abstract class AbstractJtysbbdDeclareReportImportServiceImpl implements DeclareReportImportService {

    /**
     * Key of the account-set type cell in the map of imported sheet values.
     */
    private static final String ACCOUNT_SET_TYPE_KEY = "tpo_declare_main_tsd#accountsettype";

    /** 本实现的账簿类型，以逗号包起（如 ",bdzt,"）。 */
    public abstract String getAccountSetType();

    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        String accountsettype = excelDataMap.get(ACCOUNT_SET_TYPE_KEY);
        // The value is wrapped in commas before the search so that part of a type cannot pass.
        // With ",bdzt," the value "bd" becomes ",bd," and fails, while "bdzt" passes. A missing or
        // empty value fails at once.
        if (StringUtil.isEmpty(accountsettype) || !getAccountSetType().contains("," + accountsettype + ",")) {
            return ValidDataResultVo.fail(ResManager.loadKDString("账套类型输入有误！", "AbstractSdsjtDeclareReportImportServiceImpl_6", "taxc-bdtaxr"));
        }
        return ValidDataResultVo.success();
    }
}
