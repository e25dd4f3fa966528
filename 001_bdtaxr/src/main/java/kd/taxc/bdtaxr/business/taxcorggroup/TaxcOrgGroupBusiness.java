/*
 * Builds one filter from a map of field names to id lists and reads matching org-group rows from
 * the "tctb_org_group_latest" entity. Each non-empty list adds an "in" condition, joined with AND,
 * and the query selects a fixed list of header fields plus fields under orgrow and entryentity.
 */
package kd.taxc.bdtaxr.business.taxcorggroup;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description: This class is used for taxOrgGroup business logic
 */
public class TaxcOrgGroupBusiness {

    /**
     * Keys are used directly as field paths in the filter. If no value list holds an id, the
     * method returns an empty collection and runs no query.
     */
    public static DynamicObjectCollection queryOrgGroup(Map<String, List<Long>> dataMap) {
        QFilter qFilter = null;
        for (Map.Entry<String, List<Long>> entry : dataMap.entrySet()) {
            // CollectionUtils.isEmpty is true for null or empty lists, so such entries add no
            // condition rather than an "in" over nothing.
            if(CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // The first usable entry starts the filter. Each later entry is ANDed on, so a row
            // must match every list given.
            if(qFilter == null){
                qFilter = new QFilter(entry.getKey(), "in", entry.getValue());
            }else {
                qFilter = qFilter.and(entry.getKey(), "in", entry.getValue());
            }
        }
        // Example: {"orgrow.orgid": [1, 2], "taxtype": []} gives only "orgrow.orgid in (1, 2)". A
        // map whose lists are all empty reaches this branch.
        if(null == qFilter) {
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection results = QueryServiceHelper.query("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id",
                new QFilter[]{qFilter});
        return results;
    }

}
