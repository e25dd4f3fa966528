// Stand-in for the platform's open style of a form.
package kd.bos.form;

public class OpenStyle {
    private ShowType showType = ShowType.MainNewTabPage;
    private StyleCss inlineStyleCss;
    private String targetKey;

    public ShowType getShowType() { return showType; }
    public void setShowType(ShowType showType) { this.showType = showType; }
    public StyleCss getInlineStyleCss() { return inlineStyleCss; }
    public void setInlineStyleCss(StyleCss css) { this.inlineStyleCss = css; }
    public String getTargetKey() { return targetKey; }
    public void setTargetKey(String targetKey) { this.targetKey = targetKey; }
}
