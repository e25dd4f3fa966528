/*
 * Holds a cell key, the cell value as text and a separate string naming that value's type, as a
 * serializable bean. Nothing here checks or converts the value against the type.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

public class DeclareCellConvertParamsDto implements Serializable{
	private static final long serialVersionUID = -2283415840958926672L;

	private String cellKey;
	
	private String cellValue;
	
	private String cellValueType;

	public String getCellKey() {
		return cellKey;
	}

	public void setCellKey(String cellKey) {
		this.cellKey = cellKey;
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

	public String getCellValueType() {
		return cellValueType;
	}

	public void setCellValueType(String cellValueType) {
		this.cellValueType = cellValueType;
	}

		
}
