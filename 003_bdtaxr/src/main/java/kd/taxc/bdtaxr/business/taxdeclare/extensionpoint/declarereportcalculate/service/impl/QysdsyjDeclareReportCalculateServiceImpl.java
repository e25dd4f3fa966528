/*
 * Handles tail differences in the branch allocation cells of a prepayment report. The whole gap
 * goes into the fpse cell of dynamic row 1, and the total cell is then re-summed. Both
 * afterCalculate overloads pass the cell-value map to calData, which edits that map in place. The
 * model overload runs calData only when the fpbl total cell parses to exactly 1.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service.DeclareReportCalculateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 企业所得税预缴尾差处理
 */
public class QysdsyjDeclareReportCalculateServiceImpl implements DeclareReportCalculateService {
    private static Log LOGGER = LogFactory.getLog(QysdsyjDeclareReportCalculateServiceImpl.class);


    /**
     * Runs the correction unconditionally, unlike the model overload, and returns the same map it
     * edited.
     */
    @Override
    public Map<String, String> afterCalculate(Map<String, String> calcResult) {
        calData(calcResult);
        return calcResult;
    }

    @Override
    public DeclareResponseModel afterCalculate(DeclareRequestModel declareRequestModel, DeclareResponseModel calcResult, List<DynamicRowModel> dynamicRowModels, Map<String, EntityField> varibleKeyMap) {
        Map<String, String> resultData = calcResult.getData();
        // A missing fpbl cell makes parseDouble throw outside calData's catch. Any ratio other
        // than 1, such as 0.5, returns the response untouched.
        String fpblStr = resultData.get("tccit_qysds_fzjgxx#15#fpbl");
        double fpbl = Double.parseDouble(fpblStr);
        if (fpbl != 1D){
            return calcResult;
        }
        calData(resultData);
        return calcResult;
    }

    private void calData(Map<String, String> resultData) {
        try {
            // Dynamic rows are the entries whose key contains the dynamic table name. Only these
            // rows are searched for the zjgmc value.
            List<Map.Entry<String, String>> dynData = resultData.entrySet().stream().filter(e -> e.getKey().contains("tccit_qysds_fzjgxx_dyn")).collect(Collectors.toList());
            String fpseSum = resultData.get("tccit_qysds_fzjgxx#15#fpse");
            BigDecimal sum = new BigDecimal(fpseSum);
            String fzjgftdsdse = resultData.get("tccit_qysds_zjgxx#1#fzjgftdsdse");
            BigDecimal fzjgftdsdseAmount = new BigDecimal(fzjgftdsdse);
            String ynsdse = resultData.get("tccit_qysds_zjgxx#1#ynsdse");
            BigDecimal ynsdseAmount = new BigDecimal(ynsdse);
            String zjgmc = resultData.get("tccit_qysds_zjgxx#1#zjgmc");
            // The zjgmc value decides the target. If any dynamic fzjgmc cell equals it, the total
            // must match the ynsdse cell. Otherwise it must match the fzjgftdsdse cell.
            Optional<Map.Entry<String, String>> exist = dynData.stream().filter(e -> e.getKey().contains("fzjgmc")).filter(e -> zjgmc.equals(e.getValue())).findFirst();
            if (exist.isPresent()) {
                // Example: a total of 100.01 against a target of 100.00 gives a gap of 0.01, so a
                // row 1 fpse of 30.01 becomes 30.00, and the re-summed total becomes 100.00 if the
                // rows added up to 100.01.
                if (sum.compareTo(ynsdseAmount) != 0){
                    BigDecimal dValue = sum.subtract(ynsdseAmount);
                    BigDecimal oValue = new BigDecimal(resultData.get("tccit_qysds_fzjgxx_dyn#1#fpse"));
                    resultData.put("tccit_qysds_fzjgxx_dyn#1#fpse",oValue.subtract(dValue).toPlainString());
                    // The total is rebuilt from every dynamic fpse cell rather than set to the
                    // target. Every such cell must therefore hold a parsable number.
                    BigDecimal newSum = resultData.entrySet().stream().filter(e -> e.getKey().contains("tccit_qysds_fzjgxx_dyn")).filter(e->e.getKey().contains("fpse")).map(Map.Entry::getValue).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    resultData.put("tccit_qysds_fzjgxx#15#fpse",newSum.toPlainString());
                }
            } else {
                // Applies the same correction as above, but with the fzjgftdsdse cell as the
                // target.
                if (sum.compareTo(fzjgftdsdseAmount) != 0){
                    BigDecimal dValue = sum.subtract(fzjgftdsdseAmount);
                    BigDecimal oValue = new BigDecimal(resultData.get("tccit_qysds_fzjgxx_dyn#1#fpse"));
                    resultData.put("tccit_qysds_fzjgxx_dyn#1#fpse",oValue.subtract(dValue).toPlainString());
                    BigDecimal newSum = resultData.entrySet().stream().filter(e -> e.getKey().contains("tccit_qysds_fzjgxx_dyn")).filter(e->e.getKey().contains("fpse")).map(Map.Entry::getValue).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                    resultData.put("tccit_qysds_fzjgxx#15#fpse",newSum.toPlainString());
                }
            }
        } catch (Exception e) {
            LOGGER.info("所得税预缴分支机构尾差处理出错："+ e);
        }
    }
}
