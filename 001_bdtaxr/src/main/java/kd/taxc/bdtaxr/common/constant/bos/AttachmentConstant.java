/*
 * Names the bos_attachment entity and the keys of its fields, and concatenates those keys in
 * declaration order into QueryFiled, from id to uid, separated by commas with no spaces. Most keys
 * carry an f prefix, while id, localid, sort, filesource and uid do not. Each field key constant
 * equals its own name in lower case, so the Java name shows the stored key, e.g. FFILEID is
 * "ffileid".
 */
package kd.taxc.bdtaxr.common.constant.bos;

/**
 * 附件常量
 * 
 *
 */
public class AttachmentConstant {

	/**
	 * Entity key, kept out of QueryFiled, which holds only field keys; as a compile-time constant
	 * its value is copied into callers when they compile.
	 */
	public static final String ENTITYNAME = "bos_attachment";

	// 附件
	public static final String ID = "id";
	public static final String FATTACHMENTNAME = "fattachmentname";
	public static final String FEXTNAME = "fextname";
	public static final String FALIASFILENAME = "faliasfilename";
	public static final String FCREATETIME = "fcreatetime";
	public static final String FMODIFYTIME = "fmodifytime";
	public static final String FATTACHMENTDES = "fattachmentdes";
	public static final String FCREATEMEN = "fcreatemen";
	public static final String FMODIFYMEN = "fmodifymen";
	public static final String FATTACHMENTSIZE = "fattachmentsize";
	/**
	 * FINTERID and FENTRYINTERID are separate keys, "finterid" and "fentryinterid", and QueryFiled
	 * lists them next to each other in that order.
	 */
	public static final String FINTERID = "finterid";
	public static final String FENTRYINTERID = "fentryinterid";
	public static final String FBILLTYPE = "fbilltype";
	public static final String FENTRYKEY = "fentrykey";
	public static final String FBILLNO = "fbillno";
	public static final String FBILLSTATUS = "fbillstatus";
	public static final String FAUDITMEN = "fauditmen";
	public static final String FAUDITTIME = "faudittime";
	public static final String FNUMBER = "fnumber";
	public static final String FFILEID = "ffileid";
	public static final String FTEMPPAGEID = "ftemppageid";
	public static final String FATTACHMENTPANEL = "fattachmentpanel";
	public static final String FDESCRIPTION = "fdescription";
	public static final String LOCALID = "localid";
	public static final String SORT = "sort";
	public static final String FILESOURCE = "filesource";
	/**
	 * Final key in QueryFiled, appended after FILESOURCE; a key added later needs its own ","
	 * before it.
	 */
	public static final String UID = "uid";

	// query fields
	public static final String QueryFiled = ID + "," + FATTACHMENTNAME + "," + FEXTNAME + "," + FALIASFILENAME + ","
			+ FCREATETIME + "," + FMODIFYTIME + "," + FATTACHMENTDES + "," + FCREATEMEN + "," + FMODIFYMEN + ","
			+ FATTACHMENTSIZE + "," + FINTERID + "," + FENTRYINTERID + "," + FBILLTYPE + "," + FENTRYKEY + ","
			+ FBILLNO + "," + FBILLSTATUS + "," + FAUDITMEN + "," + FAUDITTIME + "," + FNUMBER + "," + FFILEID + ","
			+ FTEMPPAGEID + "," + FATTACHMENTPANEL + "," + FDESCRIPTION + "," + LOCALID + "," + SORT + "," + FILESOURCE
			+ "," + UID;

}
