package kd.taxc.bdtaxr.common.declare.handler;

/**
 * 申报页面：页面字段监听器（IControlListener）收到的发起页面。
 */
public interface IDeclareHandler {
}
