/*
 * Rebuilds the single entry row of a declaration main record from extracted cell values.
 * saveBusinessData reads the record id from the request, queries every detail row whose entryid
 * equals it, and loads the main record. It then empties and saves the entry collection, flattens
 * the detail rows into a cell-number-to-value map, copies chosen cells into one main field and one
 * new entry row, and saves again. saveTeeData does no work and reports success.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class DkdjDeclareReportSaveImpl implements DeclareReportSaveService {

    private static Log logger = LogFactory.getLog(DkdjDeclareReportSaveImpl.class);
    @Override
    public BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData) {

        return BaseResult.ok();
    }

    @Override
    public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {
        logger.info("start saveBusinessData");
        // A null or empty map in either argument ends the call before any query; resultData is
        // only tested here, and the copied values come from the detail rows instead.
        if(CollectionUtils.isEmpty(requestParams) || CollectionUtils.isEmpty(resultData)){
            logger.info("Illigal paeams!");
            return BaseResult.fail("Illigal paeams!");
        }
        //请求参数获取
        Long id = Long.parseLong(requestParams.get("Id").toString());
        //查询当前申报表对应的文本域数据
        DynamicObjectCollection details = QueryServiceHelper.query("tpo_declare_detail_tsc", MetadataUtil.getAllFieldToQuery("tpo_declare_detail_tsc"),
                new QFilter[]{new QFilter("entryid","=",id)});
        //查询申报表主表
       DynamicObject dkdjDeclMainNew = BusinessDataServiceHelper.loadSingle(id, "tcnfep_dkdj_decl_main_new");
       // This is the live collection owned by the loaded record, so the clear and addNew calls
       // below change what each save of dkdjDeclMainNew writes.
       DynamicObjectCollection entryentity = (DynamicObjectCollection) dkdjDeclMainNew.get("entryentity");
       //先清空申报表分录信息
        entryentity.clear();
        // Persisting the emptied entries first means repeated calls replace the row rather than
        // append one; a failure between the two saves leaves the record stored without entry rows.
        SaveServiceHelper.save(new DynamicObject[]{dkdjDeclMainNew});
       //根据配置项获取对应的提取的数据
       Map<String, Object> row = transferToMap(details);
       //保存业务逻辑
       //1、主表字段赋值
       //本期应补退税金额
        dkdjDeclMainNew.set("bqybtse",row.get("tcnfep_declare_entry_1#tcnfep_declare_entry_sjsezzs"));
        //2、分录赋值
        DynamicObject object = entryentity.addNew();
        //征收项目
        object.set("zsxm", row.get("tcnfep_declare_dkdjde_1#tcnfep_declare_dkdjde_zsxm"));
        //征收品目
        object.set("zspm", row.get("tcnfep_declare_dkdjde_1#tcnfep_declare_dkdjde_zspm"));
        // Keys take the form table#field and match the detail rows' cellnumber; for example the
        // cell tcnfep_declare_dkdjde_1#tcnfep_declare_dkdjde_jsjczzs feeds jsjc_zzs, and a key
        // absent from the map sets null.
        object.set("jsjc_zzs",row.get("tcnfep_declare_dkdjde_1#tcnfep_declare_dkdjde_jsjczzs"));
        object.set("yfse_zzs",row.get("tcnfep_declare_dkdjde_1#tcnfep_declare_dkdjde_yfsezzs"));
        //增值税实缴税额
        object.set("sjse_zzs",row.get("tcnfep_declare_dkdjde_1#tcnfep_declare_dkdjde_sjsezzs"));
        // The second save writes the bqybtse main field together with the one new entry row.
        SaveServiceHelper.save(new DynamicObject[]{dkdjDeclMainNew});
        logger.info("finish saveBusinessData");
        return BaseResult.ok();
    }

    //默认抽取的数据-Map
    private Map<String, Object> transferToMap(DynamicObjectCollection details){
        // With no detail rows the map is empty, so every later get returns null and each target
        // field is set to null.
        if(CollectionUtils.isEmpty(details)){
            return new HashMap<>(16);
        }
        Map<String, Object> map = new HashMap<>(16);
        // If two detail rows share a cellnumber, the row iterated last wins.
        details.forEach((s) -> map.put(s.getString("cellnumber"), s.get("value")));
        return map;
    }
}
