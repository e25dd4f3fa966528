package kd.taxc.bdtaxr.common.dto;

import java.util.List;

import kd.bos.entity.filter.FilterValue;

/**
 * A compare-type code and its values, as read back from a filter description.
 */
public class CompareTypeAndValDto {
    private String compareType;
    /**
     * One compare type may hold several values. The field is null until it is set.
     */
    private List<FilterValue> value;

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public List<FilterValue> getValue() {
        return value;
    }

    public void setValue(List<FilterValue> value) {
        this.value = value;
    }
}
