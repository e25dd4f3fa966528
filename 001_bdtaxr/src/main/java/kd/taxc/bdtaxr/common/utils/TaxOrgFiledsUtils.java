/*
 * Reads the social code, taxpayer or status from the entryentity rows of a record whose
 * taxation-system id equals TaxationsysMappingEnum.CHN. Each method returns "" or false when the
 * record is null, the collection is empty, or no row matches. Only the first matching row counts.
 */
package kd.taxc.bdtaxr.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;

public class TaxOrgFiledsUtils {

	public static String getUnifiedsocialcode(DynamicObject dyo) {
		String unifiedsocialcode = "";
		if (null != dyo) {
			DynamicObjectCollection entryentity = dyo.getDynamicObjectCollection("entryentity");
			if (CollectionUtils.isEmpty(entryentity))
				return unifiedsocialcode;
			// longValue unboxes the enum's id so the comparison is primitive long equality, not a
			// Long reference check.
			unifiedsocialcode = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") == TaxationsysMappingEnum.CHN.getId().longValue()).map(s -> s.getString("entry_unifiedsocialcode")).findFirst().orElseGet(() -> "");
		}
		return unifiedsocialcode;
	}

	public static String getTaxpayer(DynamicObject dyo) {
		String taxpayer = "";
		if (null != dyo) {
			DynamicObjectCollection entryentity = dyo.getDynamicObjectCollection("entryentity");
			if (CollectionUtils.isEmpty(entryentity))
				return taxpayer;
			taxpayer = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") == TaxationsysMappingEnum.CHN.getId().longValue()).map(s -> s.getString("entry_taxpayer")).findFirst().orElseGet(() -> "");
		}
		return taxpayer;
	}

	public static boolean getStatus(DynamicObject dyo) {
		Boolean isEnable = false;
		if (null != dyo) {
			DynamicObjectCollection entryentity = dyo.getDynamicObjectCollection("entryentity");
			if (CollectionUtils.isEmpty(entryentity))
				return false;
			// When several rows match, only the first row's status is returned and later rows are
			// ignored.
			isEnable = entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") == TaxationsysMappingEnum.CHN.getId().longValue())
					.map(s -> s.getBoolean("entry_status")).findFirst().orElseGet(() -> false);
		}
		return isEnable;
	}
}
