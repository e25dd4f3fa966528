/*
 * Carries advanced configuration between callers as a serializable bean: a configuration string
 * and its JSON form, BigDecimal rates, a data type, the convertExrateJson string, a key and a
 * read-only flag. The two argument constructors fill the JSON string, data type and rates in one
 * step. Every other field is set through its setter and stays null until then.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdvanceConfDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it is null until set, and unboxing it straight to boolean would throw.
	 */
	private Boolean onlyRead;//是否只读

	private String advancedconf;//高级配置
	
	private String advancedconfjson;
	
	private BigDecimal vatrate;//增值税税率
	
	private BigDecimal yzvatrate;//原转固主表增值税税率
	
	private BigDecimal jsbl;//减半征收比例（%）

	private String datatype;
	
	private String convertExrateJson;
	
	private String advanceconfKey;
	
	public Boolean getOnlyRead() {
		return onlyRead;
	}

	public void setOnlyRead(Boolean onlyRead) {
		this.onlyRead = onlyRead;
	}

	public String getAdvanceconfKey() {
		return advanceconfKey;
	}

	public void setAdvanceconfKey(String advanceconfKey) {
		this.advanceconfKey = advanceconfKey;
	}

	/**
	 * Static, so it reads no instance state and only returns the serialization version constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getConvertExrateJson() {
		return convertExrateJson;
	}

	public void setConvertExrateJson(String convertExrateJson) {
		this.convertExrateJson = convertExrateJson;
	}

	public BigDecimal getYzvatrate() {
		return yzvatrate;
	}

	public void setYzvatrate(BigDecimal yzvatrate) {
		this.yzvatrate = yzvatrate;
	}

	public String getAdvancedconf() {
		return advancedconf;
	}

	public void setAdvancedconf(String advancedconf) {
		this.advancedconf = advancedconf;
	}

	public String getAdvancedconfjson() {
		return advancedconfjson;
	}

	public void setAdvancedconfjson(String advancedconfjson) {
		this.advancedconfjson = advancedconfjson;
	}

	public BigDecimal getVatrate() {
		return vatrate;
	}

	public void setVatrate(BigDecimal vatrate) {
		this.vatrate = vatrate;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public BigDecimal getJsbl() {
		return jsbl;
	}

	public void setJsbl(BigDecimal jsbl) {
		this.jsbl = jsbl;
	}

	public AdvanceConfDto() {
	}
	
	/**
	 * Sets only the JSON string, data type and VAT rate; jsbl, yzvatrate and the other fields stay
	 * null.
	 */
	public AdvanceConfDto(String jsonStr, String datatype, BigDecimal vatrate) {
		super();
		this.advancedconfjson = jsonStr;
		this.datatype = datatype;
		this.vatrate = vatrate;
	}

	/**
	 * The rate arguments arrive as vatrate, jsbl, yzvatrate, all BigDecimal, so swapped arguments
	 * still compile.
	 */
	public AdvanceConfDto(String jsonStr, String datatype, BigDecimal vatrate, BigDecimal jsbl,BigDecimal yzvatrate) {
		super();
		this.advancedconfjson = jsonStr;
		this.vatrate = vatrate;
		this.jsbl = jsbl;
		this.datatype = datatype;
		this.yzvatrate = yzvatrate;
	}
	
	
}
