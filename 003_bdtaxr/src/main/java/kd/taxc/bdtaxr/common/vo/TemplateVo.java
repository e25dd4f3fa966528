/*
 * Serializable holder that carries a template to the page. It holds the template's id, number and
 * name, its table JSON and its dynamic-row templates. It has only getters and setters, with no
 * checks or copying.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;

/**
 * 页面展示用的模板：表格 JSON（已按隐藏设置处理）、动态行模板（动态行编号 -> 各行单元格）、模板编码名称。
 */
public class TemplateVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long templateId;
    private String templateNumber;
    private String templateName;
    /**
     * Held as a JSON string and never parsed here; any hiding has to be applied before it is
     * stored.
     */
    private String template;
    /**
     * The key is a dynamic row number. Each value is a list of rows and each row a list of Cell,
     * so the outer index picks the row and the inner index the cell.
     */
    private Map<String, List<List<Cell>>> dynamicRow;

    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public String getTemplateNumber() { return templateNumber; }
    public void setTemplateNumber(String templateNumber) { this.templateNumber = templateNumber; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
    public Map<String, List<List<Cell>>> getDynamicRow() { return dynamicRow; }
    public void setDynamicRow(Map<String, List<List<Cell>>> dynamicRow) { this.dynamicRow = dynamicRow; }
}
