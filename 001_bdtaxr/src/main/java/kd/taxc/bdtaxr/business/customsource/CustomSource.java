/*
 * Carries the settings of one custom data source: its group, main entity and sub-entity names,
 * type, report-type code, org relation and child flag, plus a set of EntityField slots that name
 * which field holds the org, the date range, the year, the month, the access logic and the access
 * mapping. DbQueryService fills it from a stored configuration record, and the query services in
 * impl read the slots back to build filters. Each slot setter takes only a sub-entity name and a
 * field name and stores a new EntityField whose value is null, so that value has to be set through
 * EntityField.setValue before any filter is built from the slot.
 */
package kd.taxc.bdtaxr.business.customsource;

public class CustomSource {

    private String group;
    private String entityname;
    private String subname;
    private String type;
    private String orgtakerelation;
    private String selectKeyEntity;
    private String selectKey;
    /**
     * Boxed, so it stays null until setIschild is called.
     */
    private Boolean ischild;
    private String bblx;
    /**
     * Each EntityField slot stays null until its setter runs, and a later setter call replaces the
     * earlier field, value included.
     */
    private EntityField accesslogic;
    private EntityField orgstate;
    private EntityField datastate;
    private EntityField yearstate;
    private EntityField monthstate;
    private EntityField accessmapstate;

    public EntityField getAccessmapstate() {
        return accessmapstate;
    }

    public void setAccessmapstate(String fieldsubname, String fieldname) {
        this.accessmapstate = new EntityField(fieldsubname, fieldname, null);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrgtakerelation(String orgtakerelation) {
        this.orgtakerelation = orgtakerelation;
    }

    public void setIschild(Boolean ischild) {
        this.ischild = ischild;
    }

    public String getBblx() {
        return bblx;
    }

    public void setBblx(String bblx) {
        this.bblx = bblx;
    }

    public void setAccesslogic(String fieldsubname, String fieldname) {
        this.accesslogic = new EntityField(fieldsubname, fieldname, null);
    }

    public EntityField getOrgstate() {
        return orgstate;
    }

    public void setOrgstate(String fieldsubname, String fieldname) {
        this.orgstate = new EntityField(fieldsubname, fieldname, null);
    }

    public EntityField getDatastate() {
        return datastate;
    }

    public void setDatastate(String fieldsubname, String fieldname) {
        this.datastate = new EntityField(fieldsubname, fieldname, null);
    }

    public EntityField getYearstate() {
        return yearstate;
    }

    public void setYearstate(String fieldsubname, String fieldname) {
        this.yearstate = new EntityField(fieldsubname, fieldname, null);
    }

    public EntityField getMonthstate() {
        return monthstate;
    }

    public void setMonthstate(String fieldsubname, String fieldname) {
        this.monthstate = new EntityField(fieldsubname, fieldname, null);
    }

    public String getSelectKeyEntity() {
        return selectKeyEntity;
    }

    public void setSelectKeyEntity(String selectKeyEntity) {
        this.selectKeyEntity = selectKeyEntity;
    }

    public String getSelectKey() {
        return selectKey;
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public String getOrgtakerelation() {
        return orgtakerelation;
    }

    public Boolean getIschild() {
        return ischild;
    }

    public EntityField getAccesslogic() {
        return accesslogic;
    }

    /**
     * Pairs a field location, made of a sub-entity name and a field name, with the runtime value
     * to filter on.
     */
    public static class EntityField{
        private  String fieldsubname;

        private  String fieldname;

        /**
         * Its runtime type depends on the slot: the org and mapping filters accept a Long, a
         * Collection or a String, while the date and year slots must hold a Date array of start
         * and end.
         */
        private  Object value;

        public String getFieldsubname() {
            return fieldsubname;
        }

        public String getFieldname() {
            return fieldname;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public void setFieldname(String fieldname){
            this.fieldname = fieldname;
        }

        /**
         * Leaves both name fields null and sets only the value.
         */
        public EntityField(Object value) {
            this.value = value;
        }

        public EntityField(String fieldsubname, String fieldname, Object value) {
            this.fieldsubname = fieldsubname;
            this.fieldname = fieldname;
            this.value = value;
        }
    }

}
