/*
 * Lists the ways a value can be fetched or converted, for example direct fetch, or converting
 * between tax-inclusive price, tax-exclusive price and tax amount. Each constant pairs a stored
 * code with a bridge that carries its localized caption. `buildDataType` turns a chosen subset
 * into combo-box items for a form field.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

public enum DataType {
    ZJQS("zjqs", new MultiLangEnumBridge(ResManager.loadKDString("直接取数", "DataType_0", "taxc-bdtaxr-base", new Object[0]), "DataType_0", "taxc-bdtaxr-base")),
    JSFLQS("jsflqs", new MultiLangEnumBridge(ResManager.loadKDString("含税价换算不含税价", "DataType_1", "taxc-bdtaxr-base", new Object[0]), "DataType_1", "taxc-bdtaxr-base")),
    CYSLDSQS("cysldsqs", new MultiLangEnumBridge(ResManager.loadKDString("税额换算不含税价", "DataType_2", "taxc-bdtaxr-base", new Object[0]), "DataType_2", "taxc-bdtaxr-base")),
    SEHSHSJ("sehshsj", new MultiLangEnumBridge(ResManager.loadKDString("税额换算含税价", "DataType_3", "taxc-bdtaxr-base", new Object[0]), "DataType_3", "taxc-bdtaxr-base")),
    HSJHSSE("hsjhsse", new MultiLangEnumBridge(ResManager.loadKDString("含税价换算税额", "DataType_4", "taxc-bdtaxr-base", new Object[0]), "DataType_4", "taxc-bdtaxr-base")),
    BHSJHSSE("bhsjhsse", new MultiLangEnumBridge(ResManager.loadKDString("不含税价换算税额", "DataType_5", "taxc-bdtaxr-base", new Object[0]), "DataType_5", "taxc-bdtaxr-base")),
    BHSJHSHSJ("bhsjhshsj", new MultiLangEnumBridge(ResManager.loadKDString("不含税价换算含税价", "DataType_6", "taxc-bdtaxr-base", new Object[0]), "DataType_6", "taxc-bdtaxr-base")),
  ZJJS("zjjs", new MultiLangEnumBridge(ResManager.loadKDString("直接计数", "DataType_7", "taxc-bdtaxr-base", new Object[0]), "DataType_7", "taxc-bdtaxr-base")),
  GJQS("gjqs", new MultiLangEnumBridge(ResManager.loadKDString("高级取数", "DataType_8", "taxc-bdtaxr-base", new Object[0]), "DataType_8", "taxc-bdtaxr-base")),
  YJJSFLQS("yjjsflqs", new MultiLangEnumBridge(ResManager.loadKDString("预缴含税价换算不含税价", "DataType_9", "taxc-bdtaxr-base", new Object[0]), "DataType_9", "taxc-bdtaxr-base"));
    /**
     * This code is stored as the combo item value, so it must stay stable once data has been saved
     * with it.
     */
    private String code;
    private MultiLangEnumBridge bridge;

    DataType(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    /**
     * Walks `values()` rather than the argument, so items always come out in declaration order,
     * whatever order the list uses. A null list selects every constant. An empty list yields an
     * empty result. Duplicates in the list do not duplicate items. Each item's value is the code,
     * and its caption is built from the bridge's `getDescription()`. For example, passing [GJQS,
     * ZJQS] yields the ZJQS item first, with value "zjqs", and then the GJQS item.
     */
    public static List<ComboItem> buildDataType(List<DataType> dataTypes) {
        List<ComboItem> result = new ArrayList<>();
        for (DataType dataType : DataType.values()) {
            if ((dataTypes == null) || (dataTypes.contains(dataType))) {
                ComboItem comboItem = new ComboItem();
                comboItem.setValue(dataType.getCode());
                comboItem.setCaption(new LocaleString(dataType.getBridge().getDescription()));
                result.add(comboItem);
            }
        }
        return result;
    }


}
