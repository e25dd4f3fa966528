// Stand-in for the platform's selected list row.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private final Object primaryKeyValue;

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() { return primaryKeyValue; }

    private String name;

    /** The row's name field. */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    private Long mainOrgId;

    /** The row's main org (its org field). */
    public Long getMainOrgId() { return mainOrgId; }
    public void setMainOrgId(Long mainOrgId) { this.mainOrgId = mainOrgId; }

    private String number;

    /** The row's number field. */
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    @Override
    public String toString() {
        return "row(" + primaryKeyValue + (number == null ? "" : " " + number) + ")";
    }
}
