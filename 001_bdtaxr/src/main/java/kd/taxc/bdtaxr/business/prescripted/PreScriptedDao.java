/*
 * Loads preset script records with their entries from bdtaxr_prescripted, either by id list or by
 * deploy status. Both queries use the same field list and order by creation time, oldest first.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预置脚本，数据库操作
 *
 */
public class PreScriptedDao {

    /**
     * 通过id查询预置脚本
     *
     * @param ids id列表
     * @return PreScripted
     */
    public static DynamicObject[] queryPreScriptedByIds(List<Long> ids) {
        QFilter qfilter = new QFilter("id", "in", ids);
        return loadPreScriptedByQfilter("id,billno,bizapp,bizapp.bizcloud,executetime,ispreset,deploycount,undeploytip,entryentity,name,deploystatus,entryentity.seq,entryentity.filetype,entryentity.filename,entryentity.filepath,entryentity.bizobj,entryentity.deploystatus_entry,entryentity.scriptedplugin,entryentity.executetime_entry"
                , qfilter, "createtime asc");
    }


    /**
     * 查询所有未部署的预置脚本
     *
     * @return PreScripted
     */
    public static DynamicObject[] queryAllUnDepolyScripted() {
        // Both never-deployed and failed records count as pending, so failed ones are picked up
        // again.
        List<String> statusSet = Arrays.asList(DeployStatusEnum.UNDEPLOY.getValue(), DeployStatusEnum.DEPLOYFAIL.getValue());
        QFilter qfilter = new QFilter("deploystatus", "in", statusSet);
        // 部署次数不能超5次
        qfilter.and(new QFilter("deploycount", "<", 5));
        return loadPreScriptedByQfilter("id,billno,bizapp,bizapp.bizcloud,executetime,ispreset,deploycount,undeploytip,entryentity,name,deploystatus,entryentity.seq,entryentity.filetype,entryentity.filename,entryentity.filepath,entryentity.bizobj,entryentity.deploystatus_entry,entryentity.scriptedplugin,entryentity.executetime_entry"
                , qfilter, "createtime asc");
    }


    private static DynamicObject[] loadPreScriptedByQfilter(String selectFields, QFilter qfilter, String orderBy) {
        // Loads full objects rather than plain rows, so callers can set fields on them and save
        // them back.
        return BusinessDataServiceHelper.load("bdtaxr_prescripted", selectFields, new QFilter[]{qfilter}, orderBy);
    }
}
