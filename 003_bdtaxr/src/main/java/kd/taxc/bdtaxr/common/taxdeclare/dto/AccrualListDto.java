/*
 * Carries one row of the accrual list, filled through setters and turned into a key-value map by
 * transformToMap.
 */
package kd.taxc.bdtaxr.common.taxdeclare.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 计提清单行：组织、征期类型、税区组合、税种、账套类型、属期、计提类别、计提月份与计提底稿的单号和状态（无底稿为 nodata）
 */
public class AccrualListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long org;
    private Long taxsystem;
    private Long taxareagroup;
    private Long taxcatetory;
    private String accountsettype;
    private Date skssqq;
    private Date skssqz;
    private String category;
    private Date accrualDate;
    private String billno;
    private String billstatus;

    /**
     * Values are stored as given, and the class has no getters, so transformToMap is the only way
     * to read them.
     */
    public void setOrg(Long org) {
        this.org = org;
    }

    public void setTaxsystem(Long taxsystem) {
        this.taxsystem = taxsystem;
    }

    public void setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
    }

    public void setTaxcatetory(Long taxcatetory) {
        this.taxcatetory = taxcatetory;
    }

    public void setAccountsettype(String accountsettype) {
        this.accountsettype = accountsettype;
    }

    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAccrualDate(Date accrualDate) {
        this.accrualDate = accrualDate;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    /** 计提清单一行：键与 bdtaxr_accrual_listing 的字段同名，税种为 taxcatetory、计提月份为 accrualDate */
    public Map<String, Object> transformToMap() {
        // An initial capacity of 16 holds the eleven entries without resizing, since 16 × 0.75 =
        // 12.
        Map<String, Object> map = new HashMap<>(16);
        // Null fields are still put as keys with null values, so each map has all eleven keys.
        map.put("org", org);
        map.put("taxsystem", taxsystem);
        map.put("taxareagroup", taxareagroup);
        map.put("taxcatetory", taxcatetory);
        map.put("accountsettype", accountsettype);
        map.put("skssqq", skssqq);
        map.put("skssqz", skssqz);
        map.put("category", category);
        // The key keeps the camel-case spelling accrualDate, unlike the other keys.
        map.put("accrualDate", accrualDate);
        map.put("billno", billno);
        map.put("billstatus", billstatus);
        return map;
    }
}
