/*
 * Trims the org entry rows of loaded documents by tax system id, keeping only the matching rows or
 * only the non-matching ones, and changes the documents in place.
 */
package kd.taxc.bdtaxr.business;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

import org.apache.commons.collections.CollectionUtils;

/**
 * 基础资料-组织-业务处理类
 */
public class TaxcOrgBusiness {


    /**
     * 根据税制id 过滤符合组织
     * @param   objs  元数据
     * @return java.util.List<kd.bos.dataentity.entity.DynamicObject>
     */
    public static List<DynamicObject> queryTaxcOrgByTaxationsysId(List<DynamicObject> objs,Long taxationsysId,boolean isIncludeTaxationsys){
        // Each document is changed in place and the same list is returned; objs must not be null.
        for (DynamicObject obj : objs) {
            filterDataBytaxationsysId( obj, taxationsysId, isIncludeTaxationsys);
        }
        return objs;
    }

    /**
     * 根据税制id 过滤组织分录
     *
     * @param doc 元数据
     */
    public static void filterDataBytaxationsysId(DynamicObject doc, Long taxationsysId, boolean isIncludeTaxationsys) {
        // Null documents and documents without entry rows are left as they are.
        if(doc==null||CollectionUtils.isEmpty(doc.getDynamicObjectCollection("entryentity"))){
            return ;
        }
        DynamicObjectCollection entryentity = doc.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection entryObjs;
        // For entries with tax system ids 10, 20, 10 and a taxationsysId of 10, including keeps
        // two rows and excluding keeps one.
        if (isIncludeTaxationsys) {
            entryObjs= entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") == taxationsysId)
                    .collect(Collectors.toCollection(DynamicObjectCollection::new));
        } else {
            entryObjs= entryentity.stream().filter(o -> o.getLong("entry_taxationsys.id") != taxationsysId)
                    .collect(Collectors.toCollection(DynamicObjectCollection::new));
        }
        // The filtered copy replaces the entry collection on the document.
        doc.set("entryentity",entryObjs);
    }
}
