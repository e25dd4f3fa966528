/*
 * Lists the tabs of the income-tax accrual draft. Each tab has a tab number, an optional fetch
 * item number and a share flag that the caller uses to decide visibility.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 所得税计提底稿的页签（tpo_provision_tab.number）：共享页签总是显示；独有页签在其取数项目
 * （itp_fetchitem.number）启用时显示。
 */
public enum SdsjtDraftTabEnum {
    /**
     * Shared tabs have a null itemNumber, so getItemNumber returns null for the first four
     * constants.
     */
    ZCYCGL("sdsjt_zcycgl", null, true),
    DQSDS("sdsjt_dqsds", null, true),
    DYSDS("sdsjt_dysds", null, true),
    SJJS("sdsjt_sjjs", null, true),
    GYXJZ("sdsjt_gyxjz", "GYXJZZC", false),
    ZGJYJF("sdsjt_zgjyjf", "ZGJYJF", false);

    private final String tabNumber;
    private final String itemNumber;
    private final boolean share;

    SdsjtDraftTabEnum(String tabNumber, String itemNumber, boolean share) {
        this.tabNumber = tabNumber;
        this.itemNumber = itemNumber;
        this.share = share;
    }

    public String getTabNumber() {
        return tabNumber;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public boolean isShare() {
        return share;
    }
}
