/*
 * The same return actions, pointed at tpo_declare_main_tsc and handled by
 * TscMultiDeclarePayService.
 */
package kd.taxc.bdtaxr.mservice.applypay;

import kd.taxc.bdtaxr.business.pay.impl.TscMultiDeclarePayService;

/**
 * 多申报表（tpo_declare_main_tsc）的计征入账服务：按申报表 id 取申报表，确认申报、取消申报、缴款、取消缴款
 */
public class MultiDeclarePayServiceImpl extends DeclarePayServiceImpl {

    public MultiDeclarePayServiceImpl() {
        super("tpo_declare_main_tsc", new TscMultiDeclarePayService());
    }
}
