/*
 * Static wrappers over GlbalanceDataQueryServiceImpl for general-ledger fetches. create builds an
 * org's account lookup, and parseQFilter then uses that lookup to rewrite filters.
 */
package kd.taxc.bdtaxr.common.taxdeclare.draft.fi;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.customsource.impl.GlbalanceDataQueryServiceImpl;
import kd.taxc.bdtaxr.common.dto.BdAccountDto;

/**
 * 总账取数：组织可用的科目表，以及科目条件带上下级科目
 */
public class GetGLBalanceCommonUtil {

    /**
     * 组织可用的科目，按科目编码
     */
    public static Map<String, BdAccountDto> create(Long orgId) {
        return GlbalanceDataQueryServiceImpl.createBdAccountDto(orgId);
    }

    /**
     * 总账实体的取数条件：科目编码条件带上下级科目，账簿类型条件换成账簿类型 id；其他实体的条件不变
     */
    public static QFilter parseQFilter(Long taxOrgId, String entryName, QFilter filter, Map<String, BdAccountDto> fiBdAccounts) {
        // Only gl_balance and gl_voucher filters are rewritten; taxOrgId is not used here.
        if (!"gl_balance".equals(entryName) && !"gl_voucher".equals(entryName)) {
            return filter;
        }
        return new GlbalanceDataQueryServiceImpl().parseQFilter(filter, fiBdAccounts);
    }
}
