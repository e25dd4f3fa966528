package kd.taxc.bdtaxr.common.dto;

/**
 * Exchange-rate conversion settings of a fetch rule, kept as JSON: whether to convert, the rate
 * table, the original and target currency ids, the rate type and the rate logic.
 */
public class ExrateConvertDto {
    /**
     * This is a Boolean, not a boolean, so an unset flag stays null. Callers must decide what null
     * means.
     */
    private Boolean convertrate;
    private String exratetable;
    /**
     * The currency ids and the rate table are kept as strings, as they appear in the JSON.
     */
    private String originalcoin;
    private String targetcoin;
    private String exratetype;
    private String exratelogic;

    public Boolean getConvertrate() {
        return convertrate;
    }

    public void setConvertrate(Boolean convertrate) {
        this.convertrate = convertrate;
    }

    public String getExratetable() {
        return exratetable;
    }

    public void setExratetable(String exratetable) {
        this.exratetable = exratetable;
    }

    public String getOriginalcoin() {
        return originalcoin;
    }

    public void setOriginalcoin(String originalcoin) {
        this.originalcoin = originalcoin;
    }

    public String getTargetcoin() {
        return targetcoin;
    }

    public void setTargetcoin(String targetcoin) {
        this.targetcoin = targetcoin;
    }

    public String getExratetype() {
        return exratetype;
    }

    public void setExratetype(String exratetype) {
        this.exratetype = exratetype;
    }

    public String getExratelogic() {
        return exratelogic;
    }

    public void setExratelogic(String exratelogic) {
        this.exratelogic = exratelogic;
    }
}
