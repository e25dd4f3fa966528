/*
 * Declaration and payment actions on return records. Each public method loads the returns for the
 * given ids from the entity, then hands the list to the pay service's matching action. The entity
 * and the service are fixed at construction. The no-arg constructor uses tcvat_nsrxx with
 * NsrxxDeclarePayService.
 */
package kd.taxc.bdtaxr.mservice.applypay;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.pay.IDeclarePayService;
import kd.taxc.bdtaxr.business.pay.impl.NsrxxDeclarePayService;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 申报表（tcvat_nsrxx）的计征入账服务：按申报表 id 取申报表，确认申报、取消申报、缴款、取消缴款
 */
public class DeclarePayServiceImpl {

    private final String entity;

    private final IDeclarePayService payService;

    public DeclarePayServiceImpl() {
        this("tcvat_nsrxx", new NsrxxDeclarePayService());
    }

    /**
     * Lets a subclass choose both the entity and the pay service, which must handle records of
     * that entity.
     */
    protected DeclarePayServiceImpl(String entity, IDeclarePayService payService) {
        this.entity = entity;
        this.payService = payService;
    }

    public void manualDeclare(List<Long> sbbIds) {
        payService.manualDeclare(load(sbbIds));
    }

    public void cancelDeclare(List<Long> sbbIds) {
        payService.cancelDeclare(load(sbbIds));
    }

    public void manualPay(List<Long> sbbIds) {
        payService.manualPay(load(sbbIds));
    }

    public void cancelPay(List<Long> sbbIds) {
        payService.cancelPay(load(sbbIds));
    }

    private List<DynamicObject> load(List<Long> sbbIds) {
        // Loads every sub-field of the entity for the rows whose id is in the list. Arrays.asList
        // gives a fixed-size list backed by the array, so the pay service cannot add or remove
        // items.
        return Arrays.asList(BusinessDataServiceHelper.load(entity, MetadataUtil.getAllSubFieldString(entity),
                new QFilter[]{new QFilter("id", "in", sbbIds)}));
    }
}
