/*
 * Gives a value-rule form its per-scene behaviour: whether the sourcetype and targettype fields
 * can be edited, what defaults to write into the model, and which QFilter limits the target
 * values. getEnumBySceneNumber resolves a scene number and falls back to DEFAULT, so callers
 * always receive a constant to call dealEnable and dealTargetValueFilter on. DEFAULT enables both
 * fields, writes nothing and returns a null filter. VAT_SBMC and VAT_YLMC lock the fields, fill
 * them from their one-element lists and filter by the pid of a tpo_tcvat_assist record.
 */
package kd.taxc.bdtaxr.common.enums.ttc;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public enum TtcValueRulesSceneidEnum {
    DEFAULT("default"),
    /**
     * dealEnable disables the two fields first and then writes their values, so the form shows
     * fixed "basedata" settings that the user cannot change.
     */
    VAT_SBMC("VAT-SBMC", Collections.singletonList("tcvat_product_name"), Collections.singletonList("tpo_tcvat_assist_entry")) {
        @Override
        public void dealEnable(IFormView formView) {
            formView.setEnable(false, "sourcetype", "targettype");
            setSourceTargetTypeDefaultValue(formView);
        }

        @Override
        public void setSourceTargetTypeDefaultValue(IFormView formView) {
            formView.getModel().setValue("sourcetype", "basedata");
            formView.getModel().setValue("targettype", "basedata");
            // get(0) needs a non-empty list, so this override only works in constants built with
            // the three-argument constructor.
            formView.getModel().setValue("basicdatatype", this.getBasicDataTypeFilterList().get(0));
            formView.getModel().setValue("targetobjectid", this.getTargetObjectIdTypeFilterList().get(0));
        }

        @Override
        public QFilter dealTargetValueFilter() {
            // Loads, from cache, the assist record numbered "cpmc". The filter then keeps only the
            // rows whose pid equals that record's primary key.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("tpo_tcvat_assist",new QFilter[]{new QFilter("number","=","cpmc")});
            return new QFilter("pid","=",dynamicObject.getPkValue());
        }

    },
    /**
     * Behaves the same as VAT_SBMC, but uses tcvat_hyncp_name as the basic data type and the
     * assist record numbered "ncpmc".
     */
    VAT_YLMC("VAT-YLMC", Collections.singletonList("tcvat_hyncp_name"), Collections.singletonList("tpo_tcvat_assist_entry")) {
        @Override
        public void dealEnable(IFormView formView) {
            formView.setEnable(false, "sourcetype", "targettype");
            setSourceTargetTypeDefaultValue(formView);
        }

        @Override
        public void setSourceTargetTypeDefaultValue(IFormView formView) {
            formView.getModel().setValue("sourcetype", "basedata");
            formView.getModel().setValue("targettype", "basedata");
            formView.getModel().setValue("basicdatatype", this.getBasicDataTypeFilterList().get(0));
            formView.getModel().setValue("targetobjectid", this.getTargetObjectIdTypeFilterList().get(0));
        }

        @Override
        public QFilter dealTargetValueFilter() {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("tpo_tcvat_assist",new QFilter[]{new QFilter("number","=","ncpmc")});
            return new QFilter("pid","=",dynamicObject.getPkValue());
        }

    };

    private String sceneNumber;

    private List<String> basicDataTypeFilterList;

    private List<String> targetObjectIdTypeFilterList;

    /**
     * This base version is what DEFAULT uses: it re-enables the fields and never calls
     * setSourceTargetTypeDefaultValue.
     */
    public void dealEnable(IFormView formView) {
        formView.setEnable(true, "sourcetype", "targettype");
    }

    /**
     * Does nothing for DEFAULT, because DEFAULT's filter lists are null and there is nothing to
     * read.
     */
    public void setSourceTargetTypeDefaultValue(IFormView formView) {
    }

    public QFilter dealTargetValueFilter() {
        return null;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }

    public List<String> getBasicDataTypeFilterList() {
        return basicDataTypeFilterList;
    }

    public List<String> getTargetObjectIdTypeFilterList() {
        return targetObjectIdTypeFilterList;
    }

    /**
     * Used only by DEFAULT. It leaves both lists null, so getBasicDataTypeFilterList and
     * getTargetObjectIdTypeFilterList return null for it.
     */
    TtcValueRulesSceneidEnum(String sceneNumber) {
        this.sceneNumber = sceneNumber;
        this.basicDataTypeFilterList = null;
        this.targetObjectIdTypeFilterList = null;
    }

    TtcValueRulesSceneidEnum(String sceneNumber, List<String> basicDataTypeFilterList, List<String> targetObjectIdTypeFilterList) {
        this.sceneNumber = sceneNumber;
        this.basicDataTypeFilterList = basicDataTypeFilterList;
        this.targetObjectIdTypeFilterList = targetObjectIdTypeFilterList;
    }

    /**
     * The comparison is exact and case-sensitive, so "VAT-SBMC" gives VAT_SBMC while "vat-sbmc",
     * null, or any unknown value gives DEFAULT.
     */
    public static TtcValueRulesSceneidEnum getEnumBySceneNumber(String sceneNumber) {
        for (TtcValueRulesSceneidEnum ttcValueRulesSceneidEnum : TtcValueRulesSceneidEnum.values()) {
            if (ttcValueRulesSceneidEnum.getSceneNumber().equals(sceneNumber)) {
                return ttcValueRulesSceneidEnum;
            }
        }
        return DEFAULT;
    }


}
