/*
 * Lists the deployment states of a preset item, each stored as a one-character code from "0" to
 * "3". getEnum turns a stored code back into its constant.
 */
package kd.taxc.bdtaxr.common.enums.prescripted;

/**
 * @ClassName: DeployStatusEnum
 * @Description: 预制项部署状态
 */
public enum DeployStatusEnum {

    /**
     * 未部署
     */
    UNDEPLOY("0"),
    /**
     * 已部署
     */
    DEPLOYED("1"),
    /**
     * 部署中
     */
    DEPLOYING("2"),
    /**
     * 部署失败
     */
    DEPLOYFAIL("3");
    private String value;

    DeployStatusEnum(String value) {
        this.value = value;
    }

    /**
     * An unmatched code, such as "4", or a null code returns null, so callers must check the
     * result before using it.
     */
    public static DeployStatusEnum getEnum(String value){
        for(DeployStatusEnum obj : DeployStatusEnum.values()){
            if(obj.getValue().equals(value)){
                return obj;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    /**
     * This changes the code on the shared constant itself, so later getEnum lookups and every
     * other caller see the new value.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
