/*
 * Serializable parameter type for main declaration data that declares no fields besides its
 * serialVersionUID.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 申报主表数据参数
 */
public class DeclareMainDataParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
