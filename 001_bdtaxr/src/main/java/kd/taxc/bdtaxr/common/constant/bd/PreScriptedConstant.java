/*
 * Gives the bdtaxr_prescripted entity and its keys as named strings: header fields, form-parameter
 * keys and keys of the entryentity entry. Most entry keys come in two forms, prefixed with
 * "entryentity." and bare. QueryFiled joins the header keys, the entry key and the prefixed entry
 * keys into one comma-separated string. The bare keys, the _text keys and the form parameters are
 * not part of it.
 */
package kd.taxc.bdtaxr.common.constant.bd;

public class PreScriptedConstant {
	
	public static final String ENTITYNAME = "bdtaxr_prescripted";//实体名
	
	public static final String FILEUPLOAD_ENTITYNAME = "bdtaxr_fileupload";//文件上传界面实体名
	
	/**
	 * The four form-parameter keys from DEPLOY to REFRESH are not in QueryFiled.
	 */
	public static final String DEPLOY = "deploy";//表单参数
	public static final String RESETDEPLOY = "resetdeploy";//表单参数
	public static final String DELENTRY = "delentry";//表单参数
	public static final String REFRESH = "refresh";//表单参数
	
	public static final String ID = "id";//ID
	public static final String BILLNO = "billno";//单据编号
	public static final String BIZAPP = "bizapp";//业务应用
	/**
	 * BIZCLOUD is a dotted path that starts at the bizapp key; QueryFiled selects it right after
	 * BIZAPP.
	 */
	public static final String BIZCLOUD = "bizapp.bizcloud";//业务应用所属云
	public static final String ISPRESET = "ispreset";//是否预置
	
	public static final String DEPLOYCOUNT = "deploycount";//已部署次数
	public static final String UNDEPLOYTIP = "undeploytip";//不可部署提示
	
	public static final String ENTRYENTITY = "entryentity";// 预置文件（分录）
	
	public static final String NAME = "name";// 脚本名称（单据头）
	public static final String DEPLOYSTATUS = "deploystatus";// 部署状态（单据头）
	public static final String EXECUTETIME = "executetime";// 部署时间（单据头）
	/**
	 * EXECUTETIME_TEXT is not in QueryFiled, and neither is EXECUTETIME_ENTRYTEXT; only
	 * executetime and the prefixed entry time are selected.
	 */
	public static final String EXECUTETIME_TEXT= "executetime_text";// 部署时间（单据头）
	
	public static final String ENTRYENTITY_SEQ = "entryentity.seq";// 预置文件-序号
	public static final String ENTRYENTITY_FILETYPE = "entryentity.filetype";// 预置文件-文件类型
	/**
	 * Each bare key such as FILETYPE is the prefixed key above it without "entryentity.";
	 * QueryFiled uses only the prefixed forms, so adding an entry field to the query means adding
	 * the prefixed key.
	 */
	public static final String FILETYPE = "filetype";// 预置文件-文件类型
	public static final String ENTRYENTITY_FILENAME = "entryentity.filename";// 预置文件-文件名称
	public static final String FILENAME = "filename";// 预置文件-文件名称
	
	public static final String ENTRYENTITY_FILEPATH = "entryentity.filepath";// 预置文件-文件路径
	public static final String FILEPATH = "filepath";// 预置文件-文件路径
	
	public static final String ENTRYENTITY_BIZOBJ = "entryentity.bizobj";// 预置文件-业务实体
	public static final String BIZOBJ = "bizobj";// 预置文件-业务实体
	
	public static final String ENTRYENTITY_DEPLOYSTATUS_ENTRY = "entryentity.deploystatus_entry";// 预置文件-部署状态
	public static final String DEPLOYSTATUS_ENTRY = "deploystatus_entry";// 预置文件-部署状态
	
	public static final String ENTRYENTITY_EXECUTETIME_ENTRY = "entryentity.executetime_entry";// 预置文件-部署时间
	public static final String EXECUTETIME_ENTRY = "executetime_entry";// 预置文件-部署时间
	public static final String EXECUTETIME_ENTRYTEXT = "executetime_entrytext";// 预置文件-部署时间
	
	public static final String ENTRYENTITY_SCRIPTEDPLUGIN = "entryentity.scriptedplugin";// 预置文件-插件控件
	public static final String SCRIPTEDPLUGIN = "scriptedplugin";// 预置文件-插件控件
	
	public static final String QueryFiled = ID + "," + BILLNO + "," + BIZAPP + "," + BIZCLOUD + "," + EXECUTETIME + "," 
									+ ISPRESET + "," + DEPLOYCOUNT + "," + UNDEPLOYTIP + "," + ENTRYENTITY + "," 
									+ NAME + "," + DEPLOYSTATUS + "," + ENTRYENTITY_SEQ + "," + ENTRYENTITY_FILETYPE  
									+ "," + ENTRYENTITY_FILENAME + "," + ENTRYENTITY_FILEPATH + "," + ENTRYENTITY_BIZOBJ 
									+ "," + ENTRYENTITY_DEPLOYSTATUS_ENTRY + "," + ENTRYENTITY_SCRIPTEDPLUGIN + "," + ENTRYENTITY_EXECUTETIME_ENTRY;
}
