package kd.taxc.bdtaxr.business.service.taxdeclare;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.dubbo.common.extension.SPI;

/**
 * 风险扫描结果：按扩展名 riskDataService 加载
 */
@SPI
public interface RiskDataService {

    /**
     * 税种（可含 % 通配）在期间内创建的风险扫描结果
     */
    List<Map<String, String>> queryTctrcResultByTax(String tax, Date startDate, Date endDate);

    /**
     * 组织该模板类型（税种）在所属期内的风险扫描结果（申报表页面的风险提示），所属期为 yyyy-MM-dd
     */
    List<Map<String, String>> queryTctrcResultMapList(Long orgId, String templateType, String skssqq, String skssqz);
}
