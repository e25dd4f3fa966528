package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.taxc.bdtaxr.business.customsource.CustomSourceFactory;

/**
 * 自定义数据源取数服务
 */
public class TaxcCustomSourceDataServiceHelper {
    
    /**
     * 从业务数据获取原始数据(DataSet)
     * @param orgId 组织ID
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param tableId 申报表格式id
     * @param selectKey 字段表达式
     * @param whereFilter 过滤条件
     */
    public static DataSet queryBizDataRetDoc(long orgId,String startDate, String endDate,long tableId,String selectKey,String whereFilter) {
        // Dates travel as strings here, whereas the sum queries take Date. How they are parsed is
        // left to the factory. Each call goes through CustomSourceFactory.getInstance().
        return CustomSourceFactory.getInstance().queryBizDataRetDoc(orgId,startDate, endDate,tableId, selectKey, whereFilter);
    }

    /**
     * 业务单据计算结果取数
     *
     * @param accesslogic 取数逻辑
     */
    public static BigDecimal queryBizDataRetSum(List<Long> orgId, Date startDate, Date endDate,long tableId, String selectKey,String selectKeyEntity, String whereFilter, String accesslogic) {
        // Sums across a list of org ids; tableId is a primitive long, so this overload cannot
        // receive null for it.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId,startDate, endDate,tableId, selectKey,selectKeyEntity, whereFilter,accesslogic);
    }



    /**
     * @param orgId       主体组织id
     * @param startDate   开始时间
     * @param endDate     结束时间
     * @param tableId     申报表格式id
     * @param selectKey   字段表达式id
     * @param whereFilter 过滤条件（包含子报表）
     * @param accesslogic 取数逻辑
     * @param categoryId 申报单位的组织id
     */
    public static BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId) {
        // Single-org overload. categoryId, the declaring unit's org id, is the extra argument;
        // tableId is a boxed Long here.
        return CustomSourceFactory.getInstance().queryBizDataRetSum(orgId, startDate, endDate, tableId, selectKey, selectKeyEntity, whereFilter, accesslogic, categoryId);
    }
}
