/*
 * Loads, recalculates and assembles tax declaration form data for a template-driven screen. Each
 * call returns a response model holding flat field data whose keys are '#'-separated parts led by
 * a table name, together with the template's metadata, its dynamic row definitions and business
 * parameters. queryData reads the tables saved for a declaration id. refreshData rebuilds values
 * by running the template's formulas over newly created header data and then fills numeric gaps
 * with zeros. The history and tax bureau queries restore a stored JSON snapshot and regroup its
 * keys into dynamic rows. The static services are shared by every instance and call.
 */
package kd.taxc.bdtaxr.business.serviceImpl.taxdeclare;

import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.taxc.bdtaxr.business.formula.TemplateFormulaSerivce;
import kd.taxc.bdtaxr.business.service.taxdeclare.DeclareTemplateService;
import kd.taxc.bdtaxr.business.service.taxdeclare.TaxDeclareDataService;
import kd.taxc.bdtaxr.business.template.DynamicRowMSService;
import kd.taxc.bdtaxr.business.template.impl.DynamicRowMSServiceImpl;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.FormulaCalResult;
import kd.taxc.bdtaxr.common.declare.service.DeclareService;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.UUID;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;

@SuppressWarnings("all")
public class TaxDeclareDataServiceImpl implements TaxDeclareDataService{

	private static Log LOGGER = LogFactory.getLog(TaxDeclareDataServiceImpl.class);
	/**
	 * Shared by all calls; used both to initialise dynamic rows from saved tables and to compute
	 * them from rule parameters.
	 */
	private static DynamicRowMSService dynamicRowMSService = new DynamicRowMSServiceImpl();
	/**
	 * Resolved once through the Dubbo extension loader under the extension name "templateService";
	 * used only when a request carries no template id.
	 */
	private static DeclareTemplateService declareTemplateService = ExtensionLoader.getExtensionLoader(DeclareTemplateService.class).getExtension("templateService");
	/**
	 * Tables listed here get zero defaults in addDefaultData only on rows that the template's
	 * metadata row list names; other tables get zeros on every missing numeric field.
	 */
	private static final Set<String> FORMULA_DEFAULT_VALUE_ENTITY = Sets.newHashSet(
			"tctb_declare_entry",
			"tccit_qysds_a107040",
			"tccit_qysds_a105080",
			"tccit_qysds_a107012_mx",
			"tccit_qysds_a105070"
	);

	/**
	 * 查询
	 * @param declareModel
	 * @return
	 */
	@Override
	public DeclareResponseModel queryData(DeclareRequestModel declareModel) {
		DeclareResponseModel responseModel = new DeclareResponseModel();
		if(null == declareModel) {
			return responseModel;
		}
		Long id = declareModel.getId();
		Map<String,String> data = new HashMap<>();

		// A template id on the request wins; otherwise it is looked up, and that lookup yields
		// null when the period start, period end or template type is blank, giving an empty
		// response.
		Long templateId = (declareModel.getTemplateId()!=null)?declareModel.getTemplateId():this.getTemplateId(declareModel);
		if(null == templateId) {
			return responseModel;
		}
		Map<String,String> metaMap = new HashMap<String,String>();
		// The resolved id is written back onto the caller's request, so the request keeps it after
		// this call returns.
		declareModel.setTemplateId(templateId);
		metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
		List<DynamicRowModel> dynRowList = null;

		//业务公表参数
        Map<String, String> businessMap = InitParamsService.getInitParams(declareModel.getTemplateType()).buildBizParam(declareModel);

		// Saved rows are read per table for this declaration id, driven by the template's metadata
		// map.
		Map<String, DynamicObjectCollection> map = YbnsrService.queryYbnsrTable(String.valueOf(declareModel.getId()), metaMap);
		//动态行 重算
		String result = dynamicRowMSService.getInitedDynData(map, templateId);
		dynRowList = JsonUtil.fromJsonList(result, DynamicRowModel.class);
		
		data = MapToTableUtils.tableToMap(map, metaMap);

		responseModel.setId(id);
		responseModel.setTemplateId(templateId);
		responseModel.setMetaDataMap(metaMap);
		responseModel.setData(data);
		responseModel.setDynRowList(dynRowList);
		responseModel.setParamMap(businessMap);
		return responseModel;
	}

	/**
	 * 刷新取数
	 * @param declareModel
	 * @return
	 */
	@Override
	public DeclareResponseModel refreshData(DeclareRequestModel declareModel,Map<String,EntityField> metaTypeMap) {
		final long startTime = System.currentTimeMillis();
		DeclareResponseModel responseModel = new DeclareResponseModel();
		if(null == declareModel) {
			return responseModel;
		}
		// A missing declaration id is replaced by a new id from the tcvat_nsrxx sequence and
		// stored on the request, so the response and the rule parameter sbbid share it.
		Long id = (declareModel.getId()!=null)?declareModel.getId():generateSBBId(null);// tcvat_nsrxx id值
		declareModel.setId(id);

		Map<String,String> data = new HashMap<>();
		 
		Long templateId = declareModel.getTemplateId();
		if(null == templateId) {
			return responseModel;
		}
		//元数据 设计器自动生成 例如：tcvat_nsrxx#taxdate:日期
		Map<String,String> metaMap = declareModel.getMetaDataMap();
		List<DynamicRowModel> dynRowList = null;
		
		FormulaRequestModel formulaRequest = new FormulaRequestModel();
		formulaRequest.setTemplateId(templateId);
		
		//传递的参数
		Map<String, String> businessMap = InitParamsService.getInitParams(declareModel.getTemplateType()).buildBizParam(declareModel);
		Map<String,Object> paramMap = new HashMap<String,Object>();
		Map<String, Object> ruleParamMap = new HashMap<>();
		// Business parameters are added after sbbid, orgId and the extension parameters, so a
		// business key with the same name overrides them.
		ruleParamMap.put("sbbid", id);
		ruleParamMap.put("orgId",declareModel.getOrgId());
		//自行扩展一些参数，如取数公式参数等
		if(declareModel.getExtendParams() != null && declareModel.getExtendParams().size() > 0) {
			ruleParamMap.putAll(declareModel.getExtendParams());
		}
		if (businessMap!=null) {
			paramMap.putAll(businessMap);
	        ruleParamMap.putAll(businessMap);
		}
		formulaRequest.setRuleParamMap(ruleParamMap);
		formulaRequest.setParamMap(paramMap);
		// Dynamic rows are computed before the formulas run, because both the field type expansion
		// and the key filter below depend on them.
		String result = dynamicRowMSService.getDynamicRowList(formulaRequest.getTemplateId(), formulaRequest.getRuleParamMap());
		dynRowList = JsonUtil.fromJsonList(result, DynamicRowModel.class);
		formulaRequest.setDynRowList(dynRowList);

		DeclareService declareService = new DeclareService();

		// The second instance only builds the header data; the first is kept for the key checks in
		// the loop below.
		Map<String,String> nsrxxMap = new DeclareService().createYbnsr(declareModel, true);
		formulaRequest.setDataMap(nsrxxMap);
		metaTypeMap = TaxDeclarePluginService.expanFieldsTypeByDynRow(metaTypeMap, dynRowList);
		TemplateFormulaSerivce formulaSerivce = new TemplateFormulaSerivce();
		FormulaCalResult calResult = formulaSerivce.initCal(formulaRequest,metaMap,metaTypeMap);

		// Formula results are pruned through the iterator so removal is safe during the walk: a
		// key is dropped when empty, without '#', its table is absent from the metadata, or the
		// dynamic rows mark it as deleted.
		Map<String, String> calMap = calResult.getData();
		Iterator<String> it = calMap.keySet().iterator();
		while (it.hasNext()){
			String calKey = it.next();
			if(StringUtil.isEmpty(calKey)
					|| !calKey.contains("#")
					|| !declareService.checkTable(metaMap,calKey)
					|| declareService.isDelKey(dynRowList,calKey)){
				it.remove();
			}
		}
		// Header values are added after the formula results, so the header value wins when both
		// hold the same key.
		data.putAll(calMap);
		data.putAll(nsrxxMap);
		addDefaultData(data, metaMap, dynRowList, templateId);
		
		LOGGER.info("重新计算取数data：{}，模板类型：{}", data, declareModel.getTemplateType());
		
		responseModel.setId(id);
		responseModel.setTemplateId(templateId);
		responseModel.setMetaDataMap(metaMap);
		responseModel.setData(data);
		responseModel.setErrorInfo(calResult.getErrorInfo());
		responseModel.setDynRowList(dynRowList);
		Map<String,String> param = new HashMap<>();
		// Parameters are turned into strings one by one; an entry with a null key or value throws
		// inside the try, is logged and left out, and the rest still get copied.
		for (Map.Entry entry: paramMap.entrySet()) {
			try {
				param.put(entry.getKey().toString(),entry.getValue().toString());
			}
			catch (Exception e) {
				LOGGER.error("Illigal params:"+e);
			}
		}
		responseModel.setParamMap(param);
		long endTime = System.currentTimeMillis();
		LOGGER.info("refreshData cost:{}ms", endTime - startTime);
		return responseModel;
	}

	@Override
	public DeclareResponseModel queryHistoryData(DeclareRequestModel declareModel, Map<String, Object> customParams) {
		return queryDeclareData(declareModel, customParams, "bdtaxr_history_sbb");
	}

	@Override
	public DeclareResponseModel queryTaxBureauData(DeclareRequestModel declareModel, Map<String, Object> customParams) {
		return queryDeclareData(declareModel, customParams, "bdtaxr_taxbureau_sbb");
	}

	/**
	 * The record id arrives as a String under sbbid in customParams and is parsed to a long, so a
	 * missing or non-numeric value throws rather than returning an empty response.
	 */
	private DeclareResponseModel queryDeclareData(DeclareRequestModel declareModel, Map<String, Object> customParams, String entitySbb) {
		DeclareResponseModel responseModel = new DeclareResponseModel();

		String sbbid = (String) customParams.get("sbbid");
		DynamicObject historySbb = BusinessDataServiceHelper.loadSingle(entitySbb,
				"templateid,org,type,skssqq,skssqz,declaredata_tag",
				new QFilter[]{new QFilter("id", "=", Long.parseLong(sbbid))});
		if (historySbb == null) {
			return responseModel;
		}

		// The stored snapshot is a JSON map; every value becomes its toString form and null values
		// stay null.
		Map<String, Object> originalData = (Map) JsonUtil.fromJson(historySbb.getString("declaredata_tag"), Map.class);
		Map<String, String> data = new HashMap<>(originalData.size());
		originalData.forEach((k,v) -> data.put(k,v != null ? v.toString() : null));
		// The template comes from the stored record rather than the request, so metadata and
		// dynamic rows match the snapshot's template.
		Long templateId = Long.valueOf(historySbb.getString("templateid"));
		Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
		Map<String, String> businessMap = InitParamsService.getInitParams(declareModel.getTemplateType()).buildBizParam(declareModel);
		List<DynamicRowModel> dynRowList = DynamicRowService.getDynRowSetList(templateId);

		setDynRowList(dynRowList, data);

		responseModel.setId(Long.valueOf(sbbid));
		responseModel.setTemplateId(templateId);
		responseModel.setMetaDataMap(metaMap);
		responseModel.setData(data);
		responseModel.setDynRowList(dynRowList);
		responseModel.setParamMap(businessMap);
		return responseModel;
	}

	/**
	 * Groups flat data into row maps per dynamic table and attaches them to each row model, for
	 * example with a start row of 3 a key t#5#x lands in row map t#5 while t#2#x is dropped.
	 */
	private void setDynRowList(List<DynamicRowModel> dynRowList, Map<String, String> data) {
		if (EmptyCheckUtils.isNotEmpty(dynRowList)) {
			// Row models are keyed by the table part of their row number; two models for the same
			// table make toMap throw.
			Map<String, DynamicRowModel> dynRowMap = dynRowList.stream().collect(Collectors.toMap(d -> d.getDynRowNo().split("#")[0], r -> r));
			Map<String, List<Map<String, String>>> dynRowListEntityMap = new HashMap<>();
			Map<String, Map<String, String>> rowDataMap = new HashMap<>();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				// Every data key must contain at least one '#', since the second part is read as
				// the row number.
				String[] split = entry.getKey().split("#");
				String entity = split[0];
				String ewblxh = split[1];

				List<Map<String,String>> mapList = dynRowListEntityMap.computeIfAbsent(entity, t -> new ArrayList<>());
				// When the function returns null, computeIfAbsent stores nothing, so every key of
				// a skipped row is rejected again on its own.
				Map<String, String> rowMap = rowDataMap.computeIfAbsent(entity + "#" + ewblxh, t -> {
					DynamicRowModel entityRowModel = dynRowMap.get(entity);
					// Tables without a dynamic row definition still get row maps, but no model
					// reads their list later.
					if (entityRowModel == null) {
						Map<String,String> newRowMap = new HashMap<>();
						mapList.add(newRowMap);
						return newRowMap;
					}
					try {
						Long ewblxhInt = Long.parseLong(ewblxh);
						// Rows before the table's start row belong to the fixed part of the form
						// and are left out of the dynamic row list.
						if (ewblxhInt < entityRowModel.getStartRow()) {
							return null;
						}
						Map<String,String> newRowMap = new HashMap<>();
						mapList.add(newRowMap);
						return newRowMap;
					} catch (Exception e) {
						return null;
					}
				});


				if (rowMap != null) {
					rowMap.put(entry.getKey(), entry.getValue());
				}
			}

			for (DynamicRowModel dynamicRowModel : dynRowList) {
				String dynRowNo = dynamicRowModel.getDynRowNo();
				// A dynamic table with no data in the snapshot gets a null row list.
				dynamicRowModel.setRowList(dynRowListEntityMap.get(dynRowNo.split("#")[0]));
			}
		}
	}

	/**
	 * 获取申报表id
	 * @param entityName
	 * @return
	 */
	public static Long generateSBBId(String entityName) {
        // Ids come from the sequence of the named entity when a name is given, else from the
        // tcvat_nsrxx sequence; one id is generated per call.
        if (StringUtils.isNotBlank(entityName)) {
            return DBServiceHelper.genLongIds(entityName, 1)[0];
        }

		return DBServiceHelper.genLongIds("tcvat_nsrxx", 1)[0];
	}


	/**
	 * 根据申报类型、申报期限获取对应表单模板
	 * @param declareModel
	 * @return
	 */
	private Long getTemplateId(DeclareRequestModel declareModel){
		// Each of the period start, period end and template type must be non-blank; the two dates
		// are parsed in yyyy-MM-dd form.
		if(null == declareModel
				|| StringUtils.isBlank(declareModel.getSkssqq())
						|| StringUtils.isBlank(declareModel.getSkssqz())
						|| StringUtils.isBlank(declareModel.getTemplateType())) {
			return null;
		}
		return declareTemplateService.getTemplateId(declareModel.getTemplateType(),
				String.valueOf(declareModel.getOrgId()),
				DateUtils.stringToDate(declareModel.getSkssqq(),"yyyy-MM-dd"),
				DateUtils.stringToDate(declareModel.getSkssqz(),"yyyy-MM-dd"));
	}

	@Override
	public List<DynamicRowModel> getDynRowList(DeclareRequestModel declareModel) {
		//传递的参数
		Map<String, String> businessMap = declareModel.getBusinessMap();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Map<String, Object> ruleParamMap = new HashMap<>();
        ruleParamMap.put("orgId",declareModel.getOrgId());
        //自行扩展一些参数，如取数公式参数等
        if(declareModel.getExtendParams() != null && declareModel.getExtendParams().size() > 0) {
            ruleParamMap.putAll(declareModel.getExtendParams());
        }
		if (businessMap!=null) {
			paramMap.putAll(businessMap);
			ruleParamMap.putAll(businessMap);
		}
        // When present, maindataid must be numeric, because it is parsed to a Long here.
        if (declareModel.getBusinessValue("maindataid")!= null){
            ruleParamMap.put("maindataid",Long.valueOf(declareModel.getBusinessValue("maindataid")));
        }
		// The fixed request fields are put after the extension and business parameters, so they
		// override any same-named keys from those maps.
		ruleParamMap.put("sbbid", declareModel.getId());
		ruleParamMap.put("skssqq", declareModel.getSkssqq());
		ruleParamMap.put("skssqz", declareModel.getSkssqz());
		ruleParamMap.put("operation", declareModel.getOperation());
		ruleParamMap.put("modelId", declareModel.getModelId());
		ruleParamMap.put("templateId", declareModel.getTemplateId());
		// A fresh random cacheId is added on each call, so no two calls send the same rule
		// parameters.
		ruleParamMap.put("cacheId", UUID.randomUUID());
		String result = dynamicRowMSService.getDynamicRowList(declareModel.getTemplateId(), ruleParamMap);
		return JsonUtil.fromJsonList(result, DynamicRowModel.class);
	}

	private void addDefaultData(Map<String, String> data, Map<String, String> metaMap, List<DynamicRowModel> dynRowList, Long templateId) {
		Map<String, String> dynTableMap = new HashMap<>();
		// Tables that have dynamic rows are collected first so their fields are never zero-filled.
		if (dynRowList != null) {
			for (DynamicRowModel dynamicRowModel : dynRowList) {
				String dynRowNo = dynamicRowModel.getDynRowNo();
				String tableName = dynRowNo.split("#")[0];
				dynTableMap.put(tableName, tableName);
			}
		}
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(metaMap);
		Map<String, Set<String>> metadataRowList = TemplateFormulaServiceHelper.getMetadataRowList(templateId);
		entityFieldMap.entrySet().stream().forEach(entry -> {
			String key = entry.getKey();
			String[] split = key.split("#");
			String tableName = split[0];
			EntityField fieldType = entry.getValue();
			// Only Integer and Decimal fields get defaults, checked by looking for the type name
			// inside the marker string.
			if ("#Integer#Decimal#".contains(fieldType.getFieldType())){
				// Values already set by formulas or header data are never overwritten.
				if (!data.containsKey(key) && !dynTableMap.containsKey(tableName)) {
					Set<String> formulaRows = metadataRowList.get(tableName);
					if (FORMULA_DEFAULT_VALUE_ENTITY.contains(tableName)) {
						// The prefix is the table and row part of the key plus a trailing '#',
						// e.g. key t#3#x gives t#3#, which must appear in the template's row set
						// for that table.
						String prefix = split[0] + "#" + split[1] + "#";
						if (formulaRows.contains(prefix)) {
							// Zero is passed through the same save-format step as user data, so it
							// matches the field's type.
							data.put(key, TemplateUtils.dataFormatPreSave("0",fieldType));
						}
					} else {
						data.put(key, TemplateUtils.dataFormatPreSave("0",fieldType));
					}
				}
			}
		});
	}

}
