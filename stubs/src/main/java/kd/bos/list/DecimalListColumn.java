// Stand-in for the platform's number column of a list; zeroShow shows 0 instead of a blank.
package kd.bos.list;

public class DecimalListColumn extends ListColumn {
    private boolean zeroShow;

    public void setZeroShow(boolean zeroShow) { this.zeroShow = zeroShow; }

    @Override
    public String toString() {
        return getListFieldKey() + "(decimal)";
    }
}
