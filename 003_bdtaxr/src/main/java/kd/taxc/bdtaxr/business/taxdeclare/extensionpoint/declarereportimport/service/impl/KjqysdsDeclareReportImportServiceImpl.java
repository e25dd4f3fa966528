/*
 * Handles the import of a withholding declaration report. It checks required fields according to
 * the declaration mode read from the parsed data, and sets the tax period to the current calendar
 * month. Required fields sit in two static maps, one per mode. Their keys use the same
 * "entity#property" form as the resultMap passed in, so validation is a direct lookup. Bill
 * numbers come from DeclareServiceHelper for the "tcnfep_kj_declare_main" entity, and the
 * existing-report lookup returns null for any input.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class KjqysdsDeclareReportImportServiceImpl implements DeclareReportImportService {

	private static Log logger = LogFactory.getLog(KjqysdsDeclareReportImportServiceImpl.class);
    /**
     * Each map links a key such as "entity#property" to a localized label. The label is used in
     * the "please fill in" error when that field is blank.
     */
    private static Map<String/* 数据包标识#属性标识*/, MultiLangEnumBridge> mustInputCheck1;
	private static Map<String/* 数据包标识#属性标识*/, MultiLangEnumBridge> mustInputCheck2;
	static {
		// Both maps are filled once, when the class loads. Nothing in this class changes them
		// afterwards.
		mustInputCheck1 = new HashMap<>();
		// 法定源泉扣缴和自行申报情况
		mustInputCheck1.put("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_contractname", new MultiLangEnumBridge("法定源泉扣缴和自行申报情况#合同名称", "KjqysdsImportServiceImpl_0", "taxc-bdtaxr-common"));
		mustInputCheck1.put("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_contractnumber", new MultiLangEnumBridge("法定源泉扣缴和自行申报情况#合同编号", "KjqysdsImportServiceImpl_1", "taxc-bdtaxr-common"));
		mustInputCheck1.put("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_startdate", new MultiLangEnumBridge("法定源泉扣缴和自行申报情况#合同执行起始时间", "KjqysdsImportServiceImpl_2", "taxc-bdtaxr-common"));
		mustInputCheck1.put("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_enddate", new MultiLangEnumBridge("法定源泉扣缴和自行申报情况#合同执行终止时间", "KjqysdsImportServiceImpl_3", "taxc-bdtaxr-common"));
		mustInputCheck1.put("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_contractamount", new MultiLangEnumBridge("法定源泉扣缴和自行申报情况#合同总金额", "KjqysdsImportServiceImpl_4", "taxc-bdtaxr-common"));
		mustInputCheck1.put("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_currency", new MultiLangEnumBridge("法定源泉扣缴和自行申报情况#币种", "KjqysdsImportServiceImpl_5", "taxc-bdtaxr-common"));

		mustInputCheck2 = new HashMap<>();
		// 主管税务机关指定扣缴情况
		mustInputCheck2.put("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_zdkjwsbh", new MultiLangEnumBridge("主管税务机关指定扣缴情况#指定扣缴文书编号", "KjqysdsImportServiceImpl_6", "taxc-bdtaxr-common"));
		mustInputCheck2.put("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_hdlrl", new MultiLangEnumBridge("主管税务机关指定扣缴情况#按核定利润率计算，核定利润率水平%", "KjqysdsImportServiceImpl_7", "taxc-bdtaxr-common"));
		mustInputCheck2.put("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_paydate", new MultiLangEnumBridge("主管税务机关指定扣缴情况#支付日期", "KjqysdsImportServiceImpl_8", "taxc-bdtaxr-common"));
		mustInputCheck2.put("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_payamount", new MultiLangEnumBridge("主管税务机关指定扣缴情况#支付金额（人民币，元）", "KjqysdsImportServiceImpl_9", "taxc-bdtaxr-common"));
		mustInputCheck2.put("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_bckjskje", new MultiLangEnumBridge("主管税务机关指定扣缴情况#本次扣缴税款金额", "KjqysdsImportServiceImpl_10", "taxc-bdtaxr-common"));
	}

	@Override
	public String getBillNo(String id, String skssqz) {
		return DeclareServiceHelper.generateSBBNo("tcnfep_kj_declare_main");
	}

	@Override
	public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        // 申报方式 1:校验法定源泉扣缴和自行申报情况；2:校验主管税务机关指定扣缴情况
        String sbfs = resultMap.get("tcnfep_kjywrjbxx_1#tcnfep_kjywrjbxx_sbfs");
        // Mode "1" checks the statutory withholding and self-declaration fields, and mode "2"
        // checks the fields for withholding designated by the tax authority.
        if ("1".equals(sbfs)) {
			for (Map.Entry<String, MultiLangEnumBridge> entry : mustInputCheck1.entrySet()) {
				String value = resultMap.get(entry.getKey());
				// The first blank value stops validation with a KDBizException naming that field.
				// HashMap iteration order decides which missing field gets reported when several
				// are blank.
				if (StringUtil.isBlank(value)) {
					throw new KDBizException(String.format(ResManager.loadKDString("请填写：%s", "KjqysdsImportServiceImpl_11", "taxc-bdtaxr-common", new Object[0]), entry.getValue().getDescription()));
				}
			}
		} else if ("2".equals(sbfs)) {
			for (Map.Entry<String, MultiLangEnumBridge> entry : mustInputCheck2.entrySet()) {
				String value = resultMap.get(entry.getKey());
				if (StringUtil.isBlank(value)) {
					throw new KDBizException(String.format(ResManager.loadKDString("请填写：%s", "KjqysdsImportServiceImpl_11", "taxc-bdtaxr-common", new Object[0]), entry.getValue().getDescription()));
				}
			}
		}
        // Any other mode value, including null when the mode cell is absent, skips both checks and
        // succeeds.
        return ValidDataResultVo.success();
    }

	@Override
	public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
		//初始化导入申报所属期起止日期默认为当期月份
		Date today = new Date();
		Date startDate = DateUtils.getFirstDateOfMonth(today);
		importDataVo.setStartDate(startDate);
		// The dates are stored twice, as Date objects on the VO and as formatted strings under the
		// main entity's skssqq and skssqz keys in resultMap.
		resultMap.put("tpo_declare_main_tsc#skssqq", DateUtils.format(startDate));
		Date endDate = DateUtils.getLastDateOfMonth1(today);
		importDataVo.setEndDate(endDate);
		resultMap.put("tpo_declare_main_tsc#skssqz", DateUtils.format(endDate));
	}

	@Override
	public DynamicObject queryReportExistsId(ImportDataVo vo) {
		// Returning null for every input means this service never matches an existing report.
		return null;
	}
}
