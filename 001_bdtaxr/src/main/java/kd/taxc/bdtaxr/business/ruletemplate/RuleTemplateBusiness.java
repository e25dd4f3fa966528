/*
 * Static helpers that a rule-template form plugin calls from its event handlers to work with the
 * data-source grid "entryentity". Before a lookup opens, setRuleConfig narrows the data sources to
 * those for the rule type mapped from the form id. It also narrows amount fields to the active
 * amount fields of the row's table. operationConfigClick reads the focused row, fetches that
 * field's access logic from tctb_custom_datasource and opens the modal advanced-configuration
 * form, whose close callback returns to the plugin. setAdvanceConfDefaultValue gets a default
 * configuration JSON from DefaultAdvanceConfService and writes it and its display name into two
 * given fields.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleCodeEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class RuleTemplateBusiness {
    /**
     * Handles lookups on the current entryentity row for the amountfield and table fields. An
     * amount-field lookup is cancelled with a tip when the row has no table yet.
     */
    public static void setRuleConfig(BeforeF7SelectEvent evt, IDataModel dataModel, IFormView formView) {
		String fieldName = evt.getProperty().getName();
		int rowIndex = dataModel.getEntryCurrentRowIndex("entryentity");
		if (fieldName.equals("amountfield")) {
			DynamicObject tabletype = (DynamicObject)dataModel.getValue("table", rowIndex);
			if (tabletype == null) {
				formView.showTipNotification(ResManager.loadKDString("请先选择数据源。", "RuleTemplateBusiness_0", "taxc-bdtaxr-common"));
				evt.setCancel(true);
				return;
			}
			String entityname = tabletype.getString("entityname");
			ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
			// For tables whose entityname is not in ENTITY_V3, the list is limited by table id,
			// state 1 and isamount 1. For V3 tables only the dialog caption changes.
			if (!EntityV3Constant.ENTITY_V3.containsKey(entityname)) {
				QFilter id = new QFilter("tableid", "=", tabletype.get("id")).and("state", "=", "1").and("isamount", "=", "1");
				formShowParameter.getListFilterParameter().setFilter(id);
				// The form id of the view hosting the field picks any extra rule. On reduce forms
				// over tdm_balance_new, only the debit and credit local currency fields remain.
				String entityName = ((BasedataEdit)evt.getSource()).getView().getFormShowParameter().getFormId();
				if(RuleTypeEnum.REDUCE.getEntry().equals(entityName)  &&  "tdm_balance_new".equals(tabletype.get("name"))){
					QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency").or(new QFilter("fieldname", "=", "creditlocalcurrency"));
					formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
				}
				if(RuleTypeEnum.INCOME.getEntry().equals(entityName)) {
					DynamicObject taxation = (DynamicObject)dataModel.getValue("taxation");
					// Income forms get the same debit/credit restriction, but only when taxation
					// is set, its number is MS and the table is tdm_balance_new.
					if(null != taxation && taxation.getString("number").equals("MS") && "tdm_balance_new".equals(tabletype.get("name"))) {
						QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency").or(new QFilter("fieldname", "=", "creditlocalcurrency"));
						formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
					}
					
				}
			} else {
				formShowParameter.setCaption(ResManager.loadKDString("列维成员选择", "RuleTemplateBusiness_1", "taxc-bdtaxr-base"));
			}
		}
		// The table lookup uses the selected org's id when there is one. If the form id maps to a
		// rule type, only datasource ids whose basedataid.billno equals that type are listed. An
		// empty query gives an "in" filter with an empty list.
		if (fieldName.equals("table")) {
			ListShowParameter formShowParameter = (ListShowParameter)evt.getFormShowParameter();
			DynamicObject org = (DynamicObject)dataModel.getValue("org");
			if (org != null)
				formShowParameter.setUseOrgId(org.getLong("id"));
			String formId = formView.getFormShowParameter().getFormId();
			String ruleType = RuleCodeEnum.getRuleType(formId);
			if (StringUtil.isNotBlank(ruleType)) {
				QFilter filter = new QFilter("basedataid.billno", "=", ruleType);
				DynamicObjectCollection collection = QueryServiceHelper.query("tctb_datasource_pkrules", "id", (QFilter[])new QFilter[] { filter });
				formShowParameter.getListFilterParameter().setFilter(new QFilter("id", "in", collection.stream().map(e -> Long.valueOf(e.getLong("id"))).collect(Collectors.toList())));
			}
		}
	}
	
	/**
	 * Opens advanced configuration for the grid's focused row, cancelling with a tip when no
	 * amount field is chosen. The operate key minus "setadvancedconf" is a suffix, so key
	 * "setadvancedconf1" gives "1" and the callback action id is rebuilt as "setadvancedconf1".
	 */
	public static void operationConfigClick(IDataModel dataModel, IFormView formView, AdvanceConfDto advanceConfDto, BeforeDoOperationEventArgs args, EntryGrid entryentity, IFormPlugin plugin) {
		int focusRow = entryentity.getEntryState().getFocusRow();
		DynamicObject tabletype = (DynamicObject)dataModel.getValue("table", focusRow);
		DynamicObject amountfield = (DynamicObject)dataModel.getValue("amountfield", focusRow);
		String entitySuffix = ((Donothing)args.getSource()).getOperateKey();
		entitySuffix = entitySuffix.replace("setadvancedconf", "");
		if (amountfield == null) {
			formView.showTipNotification(ResManager.loadKDString("请先选择取数字段。", "RuleTemplateBusiness_2", "taxc-tctb-common"));
			args.setCancel(true);
			return;
		}
		Long fieldEntityId = null;
		// For V3 tables, the table's own entry whose fieldname is "column" is used instead of the
		// chosen amount field. If that entry is absent, fieldEntityId stays null and no form
		// opens.
		if (EntityV3Constant.ENTITY_V3.containsKey(tabletype.getString("entityname"))) {
			Optional<DynamicObject> first = tabletype.getDynamicObjectCollection("entryentity").stream().filter(o -> "column".equals(o.getString("fieldname"))).findFirst();
			if (first.isPresent())
				fieldEntityId = Long.valueOf(((DynamicObject)first.get()).getLong("id"));
		} else {
			fieldEntityId = Long.valueOf(amountfield.getLong("id"));
		}
		if (fieldEntityId != null) {
			QFilter tableFilter = new QFilter("id", "=", tabletype.getLong("id"));
			QFilter fieldFilter = new QFilter("entryentity.id", "=", fieldEntityId);
			// The two filters together pick out one entry row of the data source, so the
			// accesslogic read belongs to that specific field.
			DynamicObject obj = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.accesslogic", (QFilter[])new QFilter[] { tableFilter, fieldFilter });
			openAdvancedConfPage(advanceConfDto, formView, focusRow, tabletype.getLong("id"), "setadvancedconf" + entitySuffix,plugin,obj.getString("entryentity.accesslogic"));
		}
	}
	
	/**
	 * Builds a modal bdtaxr_advancedconf form. The close callback carries actionId so the plugin's
	 * close handler knows which operation opened it. Custom params pass the entity id, the access
	 * logic and the DTO's current settings, rates and read-only flag.
	 */
	private static void openAdvancedConfPage(AdvanceConfDto advanceConfDto, IFormView formView, int rowIndex, long entityId, String actionId, IFormPlugin plugin, String accesslogic) {

		FormShowParameter formshowParameter = new FormShowParameter();
		formshowParameter.setFormId("bdtaxr_advancedconf");
		CloseCallBack closeCallBack = new CloseCallBack(plugin, actionId);
		formshowParameter.setCloseCallBack(closeCallBack);
		formshowParameter.setCustomParam("entityId", Long.valueOf(entityId));
		formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formshowParameter.getCustomParams().put("advancedConfData", accesslogic);		
		formshowParameter.getCustomParams().put("advancedConfValue", advanceConfDto.getAdvancedconfjson());
		formshowParameter.getCustomParams().put("datatype", advanceConfDto.getDatatype());
		formshowParameter.getCustomParams().put("vatrate", advanceConfDto.getVatrate());
		formshowParameter.getCustomParams().put("yzvatrate", advanceConfDto.getYzvatrate());
		formshowParameter.getCustomParams().put("jsbl", advanceConfDto.getJsbl());
		formshowParameter.getCustomParams().put("advanceconfKey", advanceConfDto.getAdvanceconfKey());
		formshowParameter.getCustomParams().put("convert_rate_json", advanceConfDto.getConvertExrateJson());
		formshowParameter.getCustomParams().put("onlyRead", advanceConfDto.getOnlyRead());
		formView.showForm(formshowParameter);
	}
	
	/**
	 * Returns without changes when there is no amount field or its fieldname is empty. Otherwise
	 * the table name starts as the table's name.
	 */
	public static void setAdvanceConfDefaultValue(IDataModel dataModel, int rowIndex, DynamicObject tabletype, DynamicObject amountfield, String advancedconf, String advancedconfjson) {
		if (null == amountfield)
			return;
		String tableName = tabletype.getString("name");
		String amountfieldName = amountfield.getString("fieldname");
		if (StringUtil.isEmpty(amountfieldName))
			return;
		String subName = tabletype.getString("subname");
		// Child tables with a subname switch to the subname only when the field belongs to the sub
		// entity. Non-child tables always take the field's fieldsubname.
		if ("true".equals(tabletype.getString("ischild")) && StringUtil.isNotBlank(subName)) {
			CustomSource customSource = new CustomSource();
			customSource.setEntityname(tabletype.getString("entityname"));
			customSource.setSubname(subName);
			customSource.setSelectKeyEntity(amountfield.getString("fieldsubname"));
			if (isSubEntityField(customSource, amountfieldName)) {
				tableName = tabletype.getString("subname");
			}
		} else {
			tableName = amountfield.getString("fieldsubname");
		}
		DynamicObject dataEntity = dataModel.getDataEntity();
		IDataEntityType dataEntityType = dataEntity.getDataEntityType();
		String entityName = dataEntityType.getName();
		String number = "";
		// The item number is read only when the data entity has an item property and it is set.
		// Otherwise an empty string is sent to the service.
		if (dataEntityType.getProperties().containsKey("item")) {
			Object value = dataModel.getValue("item");
			if (value != null) {
				DynamicObject item = (DynamicObject)value;
				number = item.getString("number");
			} 
		}
		// The service gets the entity name, item number, table name and field name. RuleConfigEnum
		// maps the returned JSON to a display name, and both are written into the field keys
		// passed in.
		String advancedconfjsonvalue = (String)DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "DefaultAdvanceConfService", "getDefaultValue", new Object[] { entityName, number, tableName, amountfieldName });
		String advancedconfvalue = RuleConfigEnum.getRuleConfigName(advancedconfjsonvalue);
		dataModel.setValue(advancedconf, advancedconfvalue);
		dataModel.setValue(advancedconfjson, advancedconfjsonvalue);
	}
	
	// Whether the selected field belongs to the sub entity (entry or sub-entry) of the data source
	private static boolean isSubEntityField(CustomSource customSource, String selectKey) {
		// Only the first comma-separated part of the select key is taken as the field name. For
		// example, "amount,currency" looks up "amount".
		String[] key = splitSelectKey(selectKey);
		String mainEntity = customSource.getEntityname();
		String subEntity = customSource.getSubname();
		String selectKeyEntity = customSource.getSelectKeyEntity();
		String selectField = key[0];
		MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);

		// Case is ignored in all name comparisons. If the main entity has the field, a
		// selectKeyEntity equal to the main entity gives false. One equal to subEntity gives true
		// only for an entry or sub-entry property. Otherwise it gives true only for a sub-entry
		// whose parent is named subEntity.
		if (null != mainEntityType.findProperty(selectField)) {
			if (StringUtils.equalsIgnoreCase(selectKeyEntity, mainEntity))
				return false;
			if (StringUtils.equalsIgnoreCase(selectKeyEntity, subEntity)) {
				if (mainEntityType.findProperty(selectKeyEntity) instanceof EntryProp)
					return true;
				if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp)
					return true;
				return false;
			}
			if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp && StringUtils.equalsIgnoreCase(mainEntityType.findProperty(selectKeyEntity).getParent().getName(), subEntity))
				return true;
			return false;
		}
		// A field not found on the main entity gives false, whether or not the selectKeyEntity's
		// own type has it.
		MainEntityType entityType = MetadataServiceHelper.getDataEntityType(selectKeyEntity);
		if (null != entityType && null != entityType.findProperty(selectField))
			return false;
		return false;
	}
	
	/**
	 * A key without commas gives a one-element array holding the whole key.
	 */
	private static String[] splitSelectKey(String selectKey) {
		String[] key = selectKey.split(",");
		return key;
	}
}
