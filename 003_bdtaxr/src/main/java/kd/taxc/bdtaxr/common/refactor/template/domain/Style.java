package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.io.Serializable;

/**
 * 模板单元格的样式（表格 JSON 的 namedStyles 或单元格 style）：水平对齐 hAlign（0 左、1 居中、2 右、3 常规）、
 * 垂直对齐 vAlign（0 上、1 居中、2 下）与单元格格式 formatter（"@" 为文本）。
 */
public class Style implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The alignments are boxed, so a style can leave either one unset (null) rather than forcing
     * 0.
     */
    private Integer hAlign;
    private Integer vAlign;
    private String formatter;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer gethAlign() { return hAlign; }
    public void sethAlign(Integer hAlign) { this.hAlign = hAlign; }
    public Integer getvAlign() { return vAlign; }
    public void setvAlign(Integer vAlign) { this.vAlign = vAlign; }
    public String getFormatter() { return formatter; }
    public void setFormatter(String formatter) { this.formatter = formatter; }
}
