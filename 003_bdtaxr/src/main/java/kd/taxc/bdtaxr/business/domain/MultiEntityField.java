/*
 * Marks fields of multi-table declare models; it takes everything from EntityField and adds only a
 * serialization id.
 */
package kd.taxc.bdtaxr.business.domain;

import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;

/**
 * 多表申报模型的字段：同实体字段（类型、格式、小数位、下拉项），按字段标识取用。
 */
public class MultiEntityField extends EntityField {
    private static final long serialVersionUID = 1L;
}
