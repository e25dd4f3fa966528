/*
 * Assembles a skill's metric list for a run context. Subclasses supply three counts as strings,
 * and this class wraps each one in a map of name, value, valueType and number. getSkillData fixes
 * the order: first whatever getParamMap1 adds, then declarations, then risks. Consumers that read
 * the list by position see that sequence.
 */
package kd.taxc.bdtaxr.mservice.fi.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;

/**
 * 数字员工技能数据：按期间统计底稿、申报和申报风险数量，输出指标 {name, value, valueType, number}
 */
public abstract class AbstractSkillHandler {

    /**
     * 技能的指标数据
     */
    public List<Map<String, String>> getSkillData(SkillRunContext skillRunContext) {
        List<Map<String, String>> data = new ArrayList<>();
        // The first slot can be overridden, so a subclass may replace the draft metric or add
        // others ahead of the two fixed ones.
        getParamMap1(data, skillRunContext);
        data.add(metric(ResManager.loadKDString("完成申报数据", "AbstractSkillHandler_1", "taxc-bdtaxr-mservice", new Object[0]),
                doCountDeclare(skillRunContext), "wcsbsj"));
        data.add(metric(ResManager.loadKDString("申报风险数据", "AbstractSkillHandler_2", "taxc-bdtaxr-mservice", new Object[0]),
                doCountDeclareRisk(skillRunContext), "sbfxsj"));
        return data;
    }

    /**
     * 第一项指标：生成底稿数量
     */
    protected void getParamMap1(List<Map<String, String>> data, SkillRunContext skillRunContext) {
        data.add(metric(ResManager.loadKDString("生成底稿数据", "AbstractSkillHandler_0", "taxc-bdtaxr-mservice", new Object[0]),
                doCountDraft(skillRunContext), "scdgsj"));
    }

    private static Map<String, String> metric(String name, String value, String number) {
        Map<String, String> metric = new HashMap<>();
        metric.put("name", name);
        metric.put("value", value);
        // Every metric is tagged valueType 0, and the count strings are passed through unchanged.
        metric.put("valueType", "0");
        metric.put("number", number);
        return metric;
    }

    protected abstract String doCountDraft(SkillRunContext skillRunContext);

    protected abstract String doCountDeclare(SkillRunContext skillRunContext);

    protected abstract String doCountDeclareRisk(SkillRunContext skillRunContext);
}
