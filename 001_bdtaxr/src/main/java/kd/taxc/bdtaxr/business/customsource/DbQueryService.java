/*
 * Loads a custom data source configuration by id and turns it into a CustomSource. The query
 * selects the header fields together with every entry row, so one record yields as many rows as it
 * has entries. Header values are read from the first row. Each entry row then sets the EntityField
 * slots whose flag it carries, and when several entries flag the same slot, the last one read
 * wins.
 */
package kd.taxc.bdtaxr.business.customsource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.ObjectUtils;

public class DbQueryService {

    private static final String ENTITYKEY = "tctb_custom_datasource";
    private static final String FID = "id";

    private DbQueryService(){}
    private static class SingleDbQueryService{
        private static DbQueryService INSTANCE = new DbQueryService();
    }

    public static DbQueryService getInstance(){
        return SingleDbQueryService.INSTANCE;
    }

    public CustomSource queryCustomSource(long tableId){
        CustomSource source = new CustomSource();
        QFilter tableid = new QFilter(FID, "=", tableId);
        QFilter[] filters = {tableid};
        // Entry columns are aliased to plain names so each row can be read with getString by its
        // short key.
        DynamicObjectCollection collection = QueryServiceHelper.query(ENTITYKEY,"group,entityname,subname,type,bblx,orgtakerelation,ischild,entryentity.fieldsubname as fieldsubname,entryentity.fieldname as fieldname,entryentity.accesslogic as accesslogic,entryentity.orgstate as orgstate,entryentity.datastate as datastate,entryentity.yearstate as yearstate,entryentity.monthstate as monthstate,entryentity.accessmap as accessmap",filters);
        // Header columns repeat on every joined row, so the first row is enough to read them.
        if (collection.size()>0) {
            source.setGroup(collection.get(0).getString("group"));
            source.setEntityname(collection.get(0).getString("entityname"));
            source.setSubname(collection.get(0).getString("subname"));
            source.setType(collection.get(0).getString("type"));
            source.setBblx(collection.get(0).getString("bblx"));
            source.setOrgtakerelation(collection.get(0).getString("orgtakerelation"));
            source.setIschild(collection.get(0).getBoolean("ischild"));
            for (DynamicObject d : collection) {
                // Flags come back as strings, and only the exact text true counts; any other value
                // leaves the slot untouched.
                if ("true".equals(d.getString("accesslogic"))) {
                    source.setAccesslogic(d.getString("fieldsubname"), d.getString("fieldname"));
                }
                if ("true".equals(d.getString("orgstate"))) {
                    source.setOrgstate(d.getString("fieldsubname"), d.getString("fieldname"));
                }
                if ("true".equals(d.getString("datastate"))) {
                    source.setDatastate(d.getString("fieldsubname"), d.getString("fieldname"));
                }
                if ("true".equals(d.getString("yearstate"))) {
                    source.setYearstate(d.getString("fieldsubname"), d.getString("fieldname"));
                }
                if ("true".equals(d.getString("monthstate"))) {
                    source.setMonthstate(d.getString("fieldsubname"), d.getString("fieldname"));
                }
                // Unlike the other flags, accessmap is a value rather than a boolean: any
                // non-empty value except 0, compared case-insensitively, marks the mapping field.
                if (ObjectUtils.isNotEmpty(d.getString("accessmap")) && !"0".equalsIgnoreCase(d.getString("accessmap"))) {
                    source.setAccessmapstate(d.getString("fieldsubname"), d.getString("fieldname"));
                }

            }
            return source;
        }
        // Callers get null, not an empty CustomSource, when no record matches the id.
        return null;
    }


}
