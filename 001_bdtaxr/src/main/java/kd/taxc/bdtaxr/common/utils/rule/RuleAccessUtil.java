/*
 * Builds a lookup map for one custom datasource record loaded from cache by id. The map holds the
 * record's entity and sub-entity names plus, for each of the org, date, year and month flags, the
 * field path of an entry that sets that flag. An entry's field name gets the prefix "sub." when
 * its sub-name differs from the entity name and is a property of that entity.
 */
package kd.taxc.bdtaxr.common.utils.rule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

public class RuleAccessUtil {



    public static final String KEY_ENTITY                        = "entity";
    public static final String KEY_SUBENTITY                     = "subEntity";
    public static final String KEY_ORG                = "orgstate";
    public static final String KEY_DATE                = "datastate";
    public static final String KEY_YEAR               = "yearstate";
    public static final String KEY_MONTH            = "monthstate";

    /**
     * The result is keyed by the KEY_* constants. A flag that no entry sets leaves its key absent,
     * so get returns null for it. When several entries set the same flag, the last one wins.
     */
    public static Map<String,String> getTableFields(Long tableid){
        DynamicObject object = BusinessDataServiceHelper.loadSingleFromCache(tableid, "tctb_custom_datasource");
        Map<String, String> result = new HashMap<>();
        result.put(KEY_ENTITY,object.getString("entityname"));
        result.put(KEY_SUBENTITY,object.getString("subname"));
        for(DynamicObject dynamicObject:object.getDynamicObjectCollection("entryentity")){
            String fieldname = dynamicObject.getString("fieldname");
            String fieldsubname = dynamicObject.getString("fieldsubname");
            // These lookups depend only on the record, not on the entry, so every pass of the loop
            // repeats them with the same result.
            String entityname = object.getString("entityname");
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityname);
            IDataEntityProperty dataEntityProperty = mainEntityType.findProperty(fieldsubname);
            // Example: entity "a", fieldsubname "b" (a property of "a") and fieldname "c" give
            // "b.c". If fieldsubname equals the entity name, ignoring case, or is not a property
            // of it, "c" is kept as is.
            if(!StringUtil.equalsIgnoreCase(entityname,fieldsubname) && ObjectUtils.isNotEmpty(dataEntityProperty)){
                fieldname = fieldsubname+"."+fieldname;
            }
            // The else-if chain files each entry under only its first set flag, so an entry with
            // both orgstate and datastate counts as org only.
            if(dynamicObject.getBoolean("orgstate")){
                result.put(KEY_ORG,fieldname);
            }else if(dynamicObject.getBoolean("datastate")){
                result.put(KEY_DATE,fieldname);
            }else if(dynamicObject.getBoolean("yearstate")){
                result.put(KEY_YEAR,fieldname);
            }else if(dynamicObject.getBoolean("monthstate")){
                result.put(KEY_MONTH,fieldname);
            }
        }
        return result;
    }

}
