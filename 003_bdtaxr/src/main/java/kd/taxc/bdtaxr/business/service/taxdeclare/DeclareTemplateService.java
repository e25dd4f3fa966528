/*
 * Declares a Dubbo SPI with two lookups: a template id from type, org id and date range, and a
 * TemplateVo built from a GetTemplateVo.
 */
package kd.taxc.bdtaxr.business.service.taxdeclare;

import java.util.Date;

import com.alibaba.dubbo.common.extension.SPI;

import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.bdtaxr.formplugin.taxdeclare.vo.GetTemplateVo;

/**
 * 申报表模板：按类型、组织与所属期找模板，把模板解析为页面展示的表格与动态行。按扩展名 templateService 加载。
 */
@SPI
public interface DeclareTemplateService {

    Long getTemplateId(String templateType, String orgId, Date startDate, Date endDate);

    TemplateVo getTemplate(GetTemplateVo getTemplateVo);
}
