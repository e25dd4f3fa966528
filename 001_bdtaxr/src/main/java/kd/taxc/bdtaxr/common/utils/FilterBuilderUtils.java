/*
 * Turns stored filter settings into ORM QFilters and resolves query field paths for custom data
 * sources. buildFilter rebuilds a saved filter condition from JSON against an entity's metadata.
 * buildMappingQfilter collects mapped business ids into one "in" filter per data source.
 * buildQueryField works out the dotted path by which a field is reached from a custom source's
 * main entity. The methods are independent and keep no state apart from the logger.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

import org.apache.commons.lang3.StringUtils;

public class FilterBuilderUtils {
	private static Log logger = LogFactory.getLog(FilterBuilderUtils.class);
	private static final String DYNAMIC = "dynamic";
	/**
	 * The JSON is read first as a plain Map and then deserialized into a FilterCondition, using a
	 * serializer registered for both the FilterCondition and SimpleFilterRow types. The condition
	 * is bound to the metadata of the entity named entryName, and the builder is given user and
	 * time services before buildFilter is called.
	 */
	public static QFilter buildFilter(String conditionjson,String entryName){
		// 将过滤条件json解析为Map
		Map<String, Object> filterConditionMap = (Map<String,Object>) SerializationUtils.fromJsonString(conditionjson, Map.class);

		List<IDataEntityType> dts = new ArrayList();
		dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
		dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
		DcJsonSerializer ser = new DcJsonSerializer(dts);
		FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, (IDataEntityType)null);
		MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);
		FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
		filterBuilder.setUserService(new UserService());
		filterBuilder.setTimeService(new TimeService());
		filterBuilder.buildFilter(false);
		QFilter qFilter = filterBuilder.getQFilter();
		return qFilter;
	}


	/**
	 * Only sources whose settings hold a mappingList and an isMapping of true are used. Every
	 * businessid across their mapping lists goes into one "in" filter on fieldkey, so lists {1:
	 * [10, 11], 2: [12]} give fieldkey in (10, 11, 12). Sources with no ids get no entry, and a
	 * null or empty input gives an empty map.
	 */
	public static Map<Long, QFilter> buildMappingQfilter(Map<Long,Map<String,Object>> dataSourceMapping) {
		Map<Long,QFilter> collect = new HashMap<>();
		if (dataSourceMapping != null && dataSourceMapping.size() > 0) {
			for (Map.Entry<Long, Map<String, Object>> entry : dataSourceMapping.entrySet()) {
				if (entry.getValue() != null && entry.getValue().containsKey("mappingList")) {
					Boolean isMapping = (Boolean) entry.getValue().getOrDefault("isMapping", Boolean.FALSE);
					if (isMapping) {
						String fieldkey = (String) entry.getValue().get("fieldkey");
						if (entry.getValue().get("mappingList") != null) {
							Map<Long, List<Map<String, Object>>> mappingList = (Map<Long, List<Map<String, Object>>>) entry.getValue().get("mappingList");
							if(EmptyCheckUtils.isNotEmpty(mappingList)) {
								List<Object> objectList = new ArrayList<>(8);
								mappingList.values().forEach(a -> objectList.addAll(a.stream().map(s -> s.get("businessid")).collect(Collectors.toList())));
								if(!objectList.isEmpty()) {
									collect.put(entry.getKey(), new QFilter(fieldkey, "in", objectList));
								}
							}
						}
					}
				}
			}
		}
		return collect;
	}


	/**
	 * Returns null when the field cannot be placed relative to the data source's entities.
	 */
	public static String buildQueryField(CustomSource customSource,String fieldEntity,String selectField){
		String mainEntity = customSource.getEntityname();
		String subEntity = customSource.getSubname();
		MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
		// When the main entity lacks the field, it is returned unqualified if fieldEntity's own
		// metadata has it, and null otherwise.
		if(null== mainEntityType.findProperty(selectField)){
			// selectField 不在数据源主实体上 则在字段所属实体上查找
			MainEntityType entityType = MetadataServiceHelper.getDataEntityType(fieldEntity);
			if(null == entityType || null==entityType.findProperty(selectField)){
				return null;
			}
			return selectField;
		}else{
			// 是主表字段
			// 如果实体相同 则直接返回
			if(StringUtils.equalsIgnoreCase(fieldEntity,mainEntity)){
				return selectField;
			}
			//如果是指定查询字段子表 则主字段后直接拼接field即可
			if(StringUtils.equalsIgnoreCase(fieldEntity,subEntity)){
				if(mainEntityType.findProperty(fieldEntity)instanceof EntryProp){
					return subEntity +"."+selectField;
				}else if(mainEntityType.findProperty(fieldEntity)instanceof SubEntryProp){
					return mainEntityType.findProperty(fieldEntity).getParent().getName() +"."+fieldEntity+"."+selectField;
				}else{
					return selectField;
				}
			}else{
				//如果是子单据体字段 且其父分录等于subname
				if((mainEntityType.findProperty(fieldEntity)instanceof SubEntryProp)
						&& StringUtils.equalsIgnoreCase(
						mainEntityType.findProperty(fieldEntity).getParent().getName(), subEntity)) {
					return subEntity+"."+fieldEntity+"."+selectField;
				}
			}
		}
		return null;
	}

}
