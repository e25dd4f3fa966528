/*
 * Lets a declare page hand off per-field behaviour. Value changes are pushed to propertyChanged,
 * and checkControlValue can block saving.
 */
package kd.taxc.bdtaxr.common.declare.listener;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.declare.handler.IDeclareHandler;

/**
 * 申报页面字段的监听器：字段值变化时的处理，保存前字段值的校验。
 */
public interface IControlListener {

    /**
     * Receives the changed field's event together with the page that raised it and that page's
     * view, cache and model.
     */
    void propertyChanged(PropertyChangedArgs args, IDeclareHandler handler, IFormView view, IPageCache pageCache, IDataModel model);

    /** 字段值有效时为 true；false 时不保存。 */
    boolean checkControlValue(IFormView view, IPageCache pageCache, IDataModel model);
}
