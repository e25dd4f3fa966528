/*
 * Resolves service implementations by a short name: a static table maps each name to a fully
 * qualified implementation class name, and a lookup turns that class name into an instance through
 * TypesContainer.getOrRegisterSingletonInstance. The typed overload derives the name from a
 * class's simple name and delegates to the string overload, so both read one table. setServiceMap
 * adds or replaces entries in that same table at run time, and every later lookup sees the change.
 */
package kd.taxc.bdtaxr.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {

	/**
	 * Keys are service names and values are implementation class names as plain strings; the
	 * static block only stores names, so a wrong entry fails only when that name is looked up.
	 */
	private static Map<String, String> serviceMap = new HashMap<String, String>();

	static {
		serviceMap.put("TemplateService", "kd.taxc.bdtaxr.business.template.impl.TemplateServiceImpl");
		serviceMap.put("FormulaService", "kd.taxc.bdtaxr.business.formula.impl.FormulaServiceImpl");
		serviceMap.put("DynamicRowMSService", "kd.taxc.bdtaxr.business.template.impl.DynamicRowMSServiceImpl");
		serviceMap.put("SharingSchemeAutoSharService",
				"kd.taxc.bdtaxr.business.serviceImpl.sharingscheme.SharingSchemeAutoSharServiceImpl");
		serviceMap.put("TaxableListService",
				"kd.taxc.bdtaxr.business.serviceImpl.taxdeclare.TaxableListServiceImpl");
		serviceMap.put("AccrualListQueryService",
				"kd.taxc.bdtaxr.mservice.accrual.AccrualListQueryServiceImpl");
		serviceMap.put("DeclareService", "kd.taxc.bdtaxr.mservice.declare.DeclareServiceImpl");
		serviceMap.put("RuleCalculateService", "kd.taxc.bdtaxr.mservice.rulecalculate.RuleCalService");
		serviceMap.put("BillTaxService", "kd.taxc.bdtaxr.mservice.taxrule.BillTaxServiceImpl");
		serviceMap.put("BillTaxLineService", "kd.taxc.bdtaxr.mservice.taxrule.BillTaxLineServiceImpl");
		serviceMap.put("BillTaxLogService", "kd.taxc.bdtaxr.mservice.taxlog.BillTaxLogServiceImpl");
		serviceMap.put("DeferPayApplyService", "kd.taxc.bdtaxr.mservice.applypay.DeclarePayServiceImpl");
		serviceMap.put("RuleFilterService", "kd.taxc.bdtaxr.mservice.ruleEngine.RuleFilterServiceImpl");
		serviceMap.put("GlBalanceService", "kd.taxc.bdtaxr.mservice.ruleEngine.GlBalanceServiceImpl");
		serviceMap.put("DefaultAdvanceConfService",
				"kd.taxc.bdtaxr.mservice.ruleEngine.DefaultAdvanceConfServiceImpl");
		serviceMap.put("TdmBalanceFilterService",
				"kd.taxc.bdtaxr.mservice.ruleEngine.TdmBalanceFilterServiceImpl");
		serviceMap.put("RuleEnginService", "kd.taxc.bdtaxr.mservice.ruleEngine.RuleEnginServiceImpl");
		serviceMap.put("AssertAcceDepreEnginService",
				"kd.taxc.bdtaxr.mservice.ruleEngine.AssertAcceDepreEnginServiceImpl");
		serviceMap.put("BillTaxConfigsUpgradeService",
				"kd.taxc.bdtaxr.mservice.upgradeservice.BillTaxConfigsUpgradeService");
		serviceMap.put("DeferPayApplyUpgradeService",
				"kd.taxc.bdtaxr.mservice.upgradeservice.DeferPayApplyUpgradeService");
		serviceMap.put("DeferPayApplyTaxTypeUpgradeService",
				"kd.taxc.bdtaxr.mservice.upgradeservice.DeferPayApplyTaxTypeUpgradeService");
		serviceMap.put("DeclareStepsStatusService",
				"kd.taxc.bdtaxr.common.service.DeclareStepsStatusService");
		serviceMap.put("PayRecordUpgradeService",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.PayRecordUpgradeService");
		serviceMap.put("PayRecordPaynoUpgradeService",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.PayRecordPaynoUpgradeService");
		serviceMap.put("PayRecordDeferUpgradePlugin",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.PayRecordDeferUpgradePlugin");
		serviceMap.put("PayRecordSbbnoUpgradeService",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.PayRecordSbbnoUpgradeService");
		serviceMap.put("PayRecordPayDateUpgradeService",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.PayRecordPayDateUpgradeService");
		serviceMap.put("TaxBureauDeclareService",
				"kd.taxc.bdtaxr.mservice.declare.TaxBureauDeclareServiceImpl");
		serviceMap.put("PayRecordDetailUpgradeService",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.PayRecordDetailUpgradeService");
		serviceMap.put("DeclareMainUpgradeService",
				"kd.taxc.bdtaxr.formplugin.upgradeservice.DeclareMainUpgradeService");
		serviceMap.put("ArchiveService",
				"kd.taxc.bdtaxr.business.archive.impl.ArchiveServiceImpl");
		serviceMap.put("MultiDeclarePayApplyService",
				"kd.taxc.bdtaxr.mservice.applypay.MultiDeclarePayServiceImpl");
		serviceMap.put("CustomSourceMService",
				"kd.taxc.bdtaxr.mservice.customsource.CustomSourceMServiceImpl");
		serviceMap.put("TaxcCombineMService",
				"kd.taxc.bdtaxr.mservice.combine.TaxcCombineMServiceImpl");
	}

	/**
	 * The cast is unchecked because of erasure; if the registered class does not implement T, the
	 * error surfaces as a ClassCastException where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clazz) {
		// Only the simple name is used and the package is ignored, so a TemplateService type from
		// any package resolves to the TemplateServiceImpl entry.
		return (T) getService(clazz.getSimpleName());
	}

	public static Object getService(String serviceName) {
		String className = serviceMap.get(serviceName);
		// An unknown name, or a name stored with a null class name, ends here with a
		// RuntimeException whose localized message is formatted with the requested name, so
		// callers never receive null.
		if (className == null) {
			throw new RuntimeException(String.format(
					ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "taxc-bdtaxr-mservice"), new Object[] { serviceName }));
		}

		return TypesContainer.getOrRegisterSingletonInstance(className);
	}

	/**
	 * HashMap.put replaces any existing entry, so calling this with an existing name such as
	 * "ArchiveService" sends all later lookups for that name to serviceImpl.
	 */
	public static void setServiceMap(String serviceName, String serviceImpl) {
		serviceMap.put(serviceName, serviceImpl);
	}

}
