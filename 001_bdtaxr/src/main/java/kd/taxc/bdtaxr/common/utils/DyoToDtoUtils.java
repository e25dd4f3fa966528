/*
 * Extracts long or string values, usually ids, from DynamicObjects by field key. The single-object
 * methods do the work, and the list and array overloads map them over their input. When a field
 * holds a referenced DynamicObject, the value is read from that object's id property instead of
 * from the field itself.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DyoToDtoUtils {
	private static final String IDKEY = "id";
	private static final String SPLISTKEY = "\\.";

	public static List<Long> dyoToLong(DynamicObject[] docs) {
		return dyoToLong(docs, IDKEY);
	}

	public static List<Long> dyoToLong(DynamicObjectCollection docs, String fieldKey) {
		List<Long> ids = new ArrayList<Long>(docs.size());
		for (DynamicObject dyo : docs) {
			ids.add(dyoToLong(dyo, fieldKey));
		}
		return ids;
	}

	public static List<Long> dyoToLong(DynamicObject[] docs, String fieldKey) {
		List<Long> ids = new ArrayList<Long>(docs.length);
		for (DynamicObject dyo : docs) {
			ids.add(dyoToLong(dyo, fieldKey));
		}
		return ids;
	}

	/**
	 * Builds one list per key: fieldKey plus each comma-separated entryKey, so "a,b" gives the
	 * keys fieldKey, "a" and "b". Every key gets a list even if nothing is added to it. Zero ids
	 * are dropped and duplicates are kept.
	 */
	public static Map<String, List<Long>> dyoToIdMap(DynamicObjectCollection docs, String fieldKey, String entryKey) {
		Map<String, List<Long>> idMap = new HashMap<>();
		String[] entryKeys = entryKey.split(",");
		for (DynamicObject dyo : docs) {
			if (!idMap.containsKey(fieldKey)) {
				idMap.put(fieldKey, new ArrayList<>());
			}
			Long id = dyoToLong(dyo, fieldKey);
			if (id != null && id != 0) {
				idMap.get(fieldKey).add(id);
			}

			for (String key : entryKeys) {
				if (!idMap.containsKey(key)) {
					idMap.put(key, new ArrayList<>());
				}
				Long entryId = dyoToLong(dyo, key);
				if (entryId != null && entryId != 0) {
					idMap.get(key).add(entryId);
				}
			}

		}
		return idMap;
	}

	/**
	 * A null object gives 0L. For a reference field whose key contains SPLISTKEY, the key is split
	 * into the reference name and the property to read from the referenced object.
	 */
	public static Long dyoToLong(DynamicObject dyo, String fieldKey) {
		if (null != dyo) {
			if (dyo.get(fieldKey) instanceof DynamicObject) {
				if (fieldKey.contains(SPLISTKEY)) {
					String[] k = fieldKey.split(SPLISTKEY);
					return dyo.getDynamicObject(k[0]).getLong(k[1]);
				}
				return dyo.getDynamicObject(fieldKey).getLong(IDKEY);
			}
			return dyo.getLong(fieldKey);
		}
		return 0L;
	}

	public static List<String> dyoToString(DynamicObjectCollection docs, String fieldKey) {
		List<String> ids = new ArrayList<String>(docs.size());
		for (DynamicObject dyo : docs) {
			ids.add(dyoToString(dyo, fieldKey));
		}
		return ids;
	}

	public static List<Long> dyoToString(DynamicObject[] docs, String fieldKey) {
		List<Long> ids = new ArrayList<Long>(docs.length);
		for (DynamicObject dyo : docs) {
			ids.add(dyoToLong(dyo, fieldKey));
		}
		return ids;
	}

	/**
	 * Mirrors dyoToLong but returns strings, with an empty string for a null object.
	 */
	public static String dyoToString(DynamicObject dyo, String fieldKey) {
		if(null != dyo){
			if(dyo.get(fieldKey) instanceof DynamicObject){
				if(fieldKey.contains(SPLISTKEY)){
					String[] k=fieldKey.split(SPLISTKEY);
					return dyo.getDynamicObject(k[0]).getString(k[1]);
				}
				return dyo.getDynamicObject(fieldKey).getString(IDKEY);
			}
			return dyo.getString(fieldKey);
		}
		return "";
	}

}
