/*
 * Adapts declaration report import for a fee declaration whose main sheet holds a block of dynamic
 * rows keyed under the cjrjybzjdth prefix. getDynRowList works out how many rows the block has
 * from the positions of its header row and signature row. initImportData looks up the taxpayer
 * named in the sheet, fills in that taxpayer's tax office and a fixed data type, and then checks
 * the rows. validResultMap runs the same row check, which rejects any negative number in the
 * block. validExcelData accepts every sheet unchanged.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class CjrjybzjDeclareReportImportServiceImpl implements DeclareReportImportService{

    private static Log logger = LogFactory.getLog(DiscountsInfoDeclareReportImportServiceImpl.class);
    private static final String MAINTABLE = "tpo_declare_main_tsc";
    private static final String SPACE_SIGN = "#";

    private static final String Const1 = "cjrjybzjdth" + SPACE_SIGN;
    private static final String Const2 = "tcvat_nsrxx" + SPACE_SIGN;

    /**
     * Maps the third key segment of a dynamic-row cell to its localized label; checkDynRowData
     * uses it only to name the offending field in its error message.
     */
    private static final Map<String, String> typeMap = new HashMap<String, String>() {
        {
            put("snzzzggzze", ResManager.loadKDString("上年在职职工工资总额", "TcretImportReportPlugin_4", "taxc-tcret", new Object[0]));
            put("snzzzgrs", ResManager.loadKDString("上年在职职工人数", "TcretImportReportPlugin_5", "taxc-tcret", new Object[0]));
            put("yapcjrjybl", ResManager.loadKDString("应安排残疾人就业比例", "TcretImportReportPlugin_6", "taxc-tcret", new Object[0]));
            put("snsjapcjrjyrs", ResManager.loadKDString("上年实际安排残疾人就业人数", "TcretImportReportPlugin_18", "taxc-tcret", new Object[0]));
            put("snzzzgnpjgz", ResManager.loadKDString("上年在职职工年平均工资（或当地社会平均工资的2倍）", "TcretImportReportPlugin_14", "taxc-tcret", new Object[0]));
            put("cjrbqynse", ResManager.loadKDString("本期应纳费额", "TcretImportReportPlugin_17", "taxc-tcret", new Object[0]));
            put("cjrbqjmse", ResManager.loadKDString("本期减免费额", "TcretImportReportPlugin_16", "taxc-tcret", new Object[0]));
            put("cjrbqyjse", ResManager.loadKDString("本期已缴费额", "TcretImportReportPlugin_15", "taxc-tcret", new Object[0]));
            put("cjrbqybtse", ResManager.loadKDString("本期应补（退）费额", "TcretImportReportPlugin_58", "taxc-tcret", new Object[0]));
        }
    };

    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        return ValidDataResultVo.success();
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // The taxpayer name is the only key for the main data lookup, so if the lookup returns no
        // object the import stops with a message asking for the name of an audited taxpayer.
        String orgname = resultMap.get("tpo_declare_main_tsc#nsrmc");

        DynamicObject dobj = (DynamicObject) TaxcMainDataServiceHelper.queryTaxcMainByTaxpayer(orgname).getData();
        if (dobj == null) {
            throw new KDBizException(ResManager.loadKDString("申报表的缴费人名称不符合要求，缴费人名称必须为纳税主体信息里的纳税人名称且状态为已审核",
                    "ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
        }

        // The tax authority comes from the matched taxpayer's tax office id rather than from the
        // sheet, and datatype is fixed at 2 before the rows are checked.
        resultMap.put("tpo_declare_main_tsc#taxauthority", dobj.getString("taxoffice.id"));
        resultMap.put("tpo_declare_main_tsc#datatype", "2");
        checkDynRowData(resultMap);
    }

    private void validateDates(Date skssqq, Date skssqz) {
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        checkDynRowData(resultMap);
        return ValidDataResultVo.success();
    }

    /**
     * Walks every entry of the flattened map but checks only keys of the form
     * cjrjybzjdth#row#field, skipping the cjrxh column. Each remaining value is parsed as a
     * BigDecimal, so a blank or non-numeric cell throws NumberFormatException. For example,
     * cjrjybzjdth#3#cjrbqybtse with value -12.5 compares below zero and raises an error naming
     * that field's label from typeMap.
     */
    private static void checkDynRowData(Map<String, String> resultMap) {
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            String[] split = key.split(SPACE_SIGN);
            if(split.length!=3 || !"cjrjybzjdth".equals(split[0])  || "cjrxh".equals(split[2])) {
                continue;
            }
            String field = entry.getValue();
            BigDecimal fieldValue = new BigDecimal(field);
            if (fieldValue.compareTo(BigDecimal.ZERO) < 0) {
                throw new KDBizException(String.format(ResManager.loadKDString("申报表的%s数值必须大于等于0","SzysBImportServiceImpl_4","taxc-bdtaxr-common",new Object[0]),typeMap.get(split[2])));
            }
        }
    }

    @Override
    public List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        List<DynRowVo> dynRowList = new ArrayList<>();
        // The second #-separated segment of a matching cell's key is taken as its row number. Both
        // positions stay 0 if no cell matches, and when several cells match, the one visited last
        // in the map's iteration order wins. Example: a header at row 10 and the signature at row
        // 20 give 20 - 10 - 6 = 4 dynamic rows.
        int firstRow = 0;
        int secondRow = 0;
        if(ResManager.loadKDString("主表", "DeclareReportImportServiceImpl_01", "taxc-bdtaxr", new Object[0]).equals(sheetName)){
            for(Map.Entry<String, String> entry : excelDataMap.entrySet()){
                if(entry.getKey().contains(sheetName + "#")) {
                    if(entry.getValue().contains(ResManager.loadKDString("序号", "DeclareReportImportServiceImpl_02", "taxc-bdtaxr", new Object[0]))){
                        firstRow = Integer.parseInt(entry.getKey().split(SPACE_SIGN)[1]);
                    }else if(entry.getValue().contains(ResManager.loadKDString("经办人", "DeclareReportImportServiceImpl_03", "taxc-bdtaxr", new Object[0]))){
                        secondRow = Integer.parseInt(entry.getKey().split(SPACE_SIGN)[1]);
                    }
                }
            }
            // number of dynamic rows between the header row and the signature row
            dynRowList.add(new DynRowVo(0, "cjrjybzjdth", secondRow-firstRow-6));
        }
        // Any sheet other than the main sheet gets an empty list, so no dynamic rows are declared
        // for it.
        return dynRowList;
    }

}
