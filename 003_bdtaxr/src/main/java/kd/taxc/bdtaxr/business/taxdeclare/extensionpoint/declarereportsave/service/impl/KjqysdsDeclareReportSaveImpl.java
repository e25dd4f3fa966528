/*
 * Rebuilds the entry row of a withholding declaration main record from extracted cell values,
 * choosing amounts by the declaration method. saveBusinessData parses the record id and an
 * optional supplier id, queries the detail rows for the id, loads the main record, and clears and
 * saves its entries before mapping the rows by cell number. It fills one new entry row, looks up
 * the supplier's tax registration place, converts amounts with a zero fallback, and sets the main
 * and entry amounts by sbfs before a second save. saveTeeData does no work and reports success.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.impl;

import java.math.BigDecimal;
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

public class KjqysdsDeclareReportSaveImpl implements DeclareReportSaveService {

    private static Log logger = LogFactory.getLog(KjqysdsDeclareReportSaveImpl.class);
    @Override
    public BaseResult saveTeeData(DeclareRequestModel requestModel, Map<String, String> treeData) {

        return BaseResult.ok();
    }

    @Override
    public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {
        logger.info("start saveBusinessData");
        // A null or empty map in either argument ends the call before any query; only
        // requestParams is read afterwards.
        if(CollectionUtils.isEmpty(requestParams) || CollectionUtils.isEmpty(resultData)){
            logger.info("Illigal paeams!");
            return BaseResult.fail("Illigal paeams!");
        }
        //请求参数获取
        Object supplier = requestParams.get("supplierid");
        // A missing supplierid becomes 0 and is still passed to getSupplierId, which returns 0
        // when no supplier matches.
        Long supplierid = supplier != null ? Long.parseLong(requestParams.get("supplierid").toString()) : 0L;
        // Id is required: a missing value throws NullPointerException and a non-numeric one
        // NumberFormatException.
        Long id = Long.parseLong(requestParams.get("Id").toString());
        //查询当前申报表对应的文本域数据
        DynamicObjectCollection details = QueryServiceHelper.query("tpo_declare_detail_tsc", MetadataUtil.getAllFieldToQuery("tpo_declare_detail_tsc"),
                new QFilter[]{new QFilter("entryid","=",id)});
        //查询申报表主表
        DynamicObject kjDeclMainNew = BusinessDataServiceHelper.loadSingle(id, "tcnfep_kj_decl_main_new");
        // This is the record's own entry collection, so clearing it and calling addNew below
        // change what each save of kjDeclMainNew persists.
        DynamicObjectCollection entryentity = (DynamicObjectCollection) kjDeclMainNew.get("entryentity");
        //先清空申报表分录信息
        entryentity.clear();
        // Saving the emptied entries first makes repeated calls replace the row rather than add
        // one; a failure before the second save leaves no entry rows stored.
        SaveServiceHelper.save(new DynamicObject[]{kjDeclMainNew});
        //根据配置项获取对应的提取的数据
        Map<String, Object> map = transferToMap(details);
        //保存业务逻辑
        //2、分录赋值
        DynamicObject object = entryentity.addNew();
        // Lookups use table#field keys matching the detail rows' cellnumber; an absent key stores
        // null.
        object.set("payeename",map.get("tcnfep_nsrjbxx_1#tcnfep_nsrjbxx_jnmcww"));
        //所得项目
        object.set("incomeitems",map.get("tcnfep_nsrjbxx_1#tcnfep_nsrjbxx_incomeitems"));
        //公司登记的纳税地点
        object.set("taxregistplace",getSupplierId(supplierid));
        //申报方式
        String sbfs = (String)map.get("tcnfep_kjywrjbxx_1#tcnfep_kjywrjbxx_sbfs");
        //应纳税所得额：
        BigDecimal ynssde = getBigDecimal(map.get("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_ynssde"));
        //依法确定的应纳税所得额
        BigDecimal ynsqysdse = getBigDecimal(map.get("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_ynsqysdse"));
        //实际应纳企业所得税额
        BigDecimal sjynsqysdse = getBigDecimal(map.get("tcnfep_fdyqkjhzxsbqk_1#tcnfep_fdyqkjhzxsbqk_sjynsqysdse"));
        //本次扣缴税额/本期实现所应缴纳的企业所得税
        BigDecimal bckjskje = getBigDecimal(map.get("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_bckjskje"));
        //本期总应扣缴所得税合计数
        BigDecimal payamount = getBigDecimal(map.get("tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_payamount"));
        // For sbfs "1" or "3" the main amount is sjynsqysdse, for "2" it is bckjskje, and any
        // other value or null gives zero; for example sbfs "2" with bckjskje 500 sets bqybtse to
        // 500.
        kjDeclMainNew.set("bqybtse",("1".equals(sbfs) || "3".equals(sbfs))?sjynsqysdse:("2".equals(sbfs))?bckjskje:BigDecimal.ZERO);
        // For method "2" the taxable income field takes the total payamount rather than ynssde.
        object.set("ynssde",("1".equals(sbfs) || "3".equals(sbfs))?ynssde:("2".equals(sbfs))?payamount:BigDecimal.ZERO);
        object.set("ynse",("1".equals(sbfs) || "3".equals(sbfs))?ynsqysdse:("2".equals(sbfs))?bckjskje:BigDecimal.ZERO);
        // Only "1" selects sjynsqysdse here, so method "3" falls through to zero for sjse, unlike
        // the three assignments above.
        object.set("sjse",("1".equals(sbfs))?sjynsqysdse:("2".equals(sbfs))?bckjskje:BigDecimal.ZERO);
        SaveServiceHelper.save(new DynamicObject[]{kjDeclMainNew});
        logger.info("finish saveBusinessData");
        return BaseResult.ok();
    }

    private Long getSupplierId(Long supplierid) {
        DynamicObject supplier = QueryServiceHelper.queryOne("bd_supplier", "taxregistplace.id as taxregistplaceId",
                new QFilter[]{new QFilter("id", "=", supplierid)});
        // The aliased column holds the id of the supplier's registration place; no matching
        // supplier gives 0L.
        return supplier != null?supplier.getLong("taxregistplaceId"):0L;
    }

    //默认抽取的数据-Map
    private Map<String, Object> transferToMap(DynamicObjectCollection details){
        if(CollectionUtils.isEmpty(details)){
            return new HashMap<>(16);
        }
        Map<String, Object> map = new HashMap<>(16);
        // When two detail rows share a cellnumber, the one iterated last is kept.
        details.forEach((s) -> map.put(s.getString("cellnumber"), s.get("value")));
        return map;
    }
    /**
     * Converts via toString, so a null amount (NullPointerException) or text such as "abc" falls
     * back to zero, while "12.50" becomes 12.50.
     */
    private BigDecimal getBigDecimal(Object amount){
        BigDecimal bigDecimal = BigDecimal.ZERO;
        try {
            bigDecimal = new BigDecimal(amount.toString());
        } catch (Exception e) {
            // 空值或非数字按零处理
        }
        return bigDecimal;
    }
}
