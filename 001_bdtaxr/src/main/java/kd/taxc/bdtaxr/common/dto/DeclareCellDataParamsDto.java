/*
 * Bundles a request for cell data: main parameters, a list of cell keys and a Long sbbId. It is a
 * serializable bean whose fields stay null until set.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.List;

public class DeclareCellDataParamsDto implements Serializable {

	private static final long serialVersionUID = 1096092528831484371L;
	
	private DeclareMainDataParamsDto mainParams;//组织和申报期间
	
	/**
	 * The setter keeps the passed list itself, so later changes to that list show through here.
	 */
	private List<String> cellKeys;//单元key
	
	private Long sbbId;

	public Long getSbbId() {
		return sbbId;
	}

	public void setSbbId(Long sbbId) {
		this.sbbId = sbbId;
	}

	public DeclareMainDataParamsDto getMainParams() {
		return mainParams;
	}

	public void setMainParams(DeclareMainDataParamsDto mainParams) {
		this.mainParams = mainParams;
	}

	public List<String> getCellKeys() {
		return cellKeys;
	}

	public void setCellKeys(List<String> cellKeys) {
		this.cellKeys = cellKeys;
	}
	
}
