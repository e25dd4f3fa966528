/*
 * Carries the parameters of a scripted execution: the header and entry ids, a file name, a
 * business object number and a plugin's full class name, plus an app id and a cloud id. It is a
 * serializable bean with a setter for every field.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

public class ScriptedExecuteParamsDto implements Serializable{
	private Long prescriptedid;//预填脚本主表id
	private Long prescriptedentryid;//预填脚本分录id
	private String filename;//文件名称
	private String bizobjNumber;//业务对象numbber
	private String scriptedplugin;//插件全路径名称
	private String appId;
	private String cloudId;
	
	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public ScriptedExecuteParamsDto() {
		super();
	}
	
	/**
	 * Sets five fields, but not appId or cloudId, which stay null unless their setters are called
	 * afterwards. The two ids share a type, and so do filename and bizobjNumber, so swapped
	 * arguments still compile.
	 */
	public ScriptedExecuteParamsDto(Long prescriptedid, Long prescriptedentryid, String filename, String bizobjNumber,
			String scriptedplugin) {
		super();
		this.prescriptedid = prescriptedid;
		this.prescriptedentryid = prescriptedentryid;
		this.filename = filename;
		this.bizobjNumber = bizobjNumber;
		this.scriptedplugin = scriptedplugin;
	}

	public Long getPrescriptedid() {
		return prescriptedid;
	}
	public void setPrescriptedid(Long prescriptedid) {
		this.prescriptedid = prescriptedid;
	}
	public Long getPrescriptedentryid() {
		return prescriptedentryid;
	}
	public void setPrescriptedentryid(Long prescriptedentryid) {
		this.prescriptedentryid = prescriptedentryid;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getBizobjNumber() {
		return bizobjNumber;
	}
	public void setBizobjNumber(String bizobjNumber) {
		this.bizobjNumber = bizobjNumber;
	}
	public String getScriptedplugin() {
		return scriptedplugin;
	}
	public void setScriptedplugin(String scriptedplugin) {
		this.scriptedplugin = scriptedplugin;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}
}
