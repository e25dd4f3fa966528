/*
 * Pairs two table names, a main table and a detail table, in one serializable object.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

public class DeclareTable implements Serializable {

	private String mainTable;//申报主表

	private String detalTable;//申报分表

	/**
	 * This is the only constructor, so both names are supplied on creation; the setters can
	 * replace either one later.
	 */
	public DeclareTable(String mainTable, String detalTable) {
		this.mainTable = mainTable;
		this.detalTable = detalTable;
	}

	public String getMainTable() {
		return mainTable;
	}

	public void setMainTable(String mainTable) {
		this.mainTable = mainTable;
	}

	public String getDetalTable() {
		return detalTable;
	}

	public void setDetalTable(String detalTable) {
		this.detalTable = detalTable;
	}


}
