package kd.taxc.bdtaxr.common.constant;

/**
 * 取数规则结果的常量接口，取数服务与下钻实现共用
 */
public interface RuleFetchConstant {
}
