// Stand-in for the platform's common filter column (the filter panel's fixed fields).
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {
    private boolean mustInput;

    public void setMustInput(boolean mustInput) { this.mustInput = mustInput; }
    public boolean isMustInput() { return mustInput; }

    @Override
    public String toString() {
        return super.toString() + (mustInput ? " (must input)" : "");
    }
}
