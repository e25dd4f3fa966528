/*
 * Immutable holder for the inputs of template retrieval. It carries the request model, the
 * response model and four lists naming rows, columns, modification notes and sheets to hide. The
 * constructor assigns the lists directly, so they are shared with the caller, and later changes
 * the caller makes to them show through the getters.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.vo;

import java.util.List;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

/**
 * 取模板的参数：请求、数据（模板 id 与动态行），以及要隐藏的行、列、附注与页签。
 */
public class GetTemplateVo {
    private final DeclareRequestModel requestModel;
    private final DeclareResponseModel responseModel;
    /**
     * Kept by reference as passed; a null list stays null, so readers must check before iterating.
     */
    private final List<String> hideRows;
    private final List<String> hideCols;
    private final List<String> hideModificationNotes;
    private final List<String> hideSheets;

    public GetTemplateVo(DeclareRequestModel requestModel, DeclareResponseModel responseModel, List<String> hideRows,
                         List<String> hideCols, List<String> hideModificationNotes, List<String> hideSheets) {
        this.requestModel = requestModel;
        this.responseModel = responseModel;
        this.hideRows = hideRows;
        this.hideCols = hideCols;
        this.hideModificationNotes = hideModificationNotes;
        this.hideSheets = hideSheets;
    }

    public DeclareRequestModel getRequestModel() { return requestModel; }
    public DeclareResponseModel getResponseModel() { return responseModel; }
    public List<String> getHideRows() { return hideRows; }
    public List<String> getHideCols() { return hideCols; }
    public List<String> getHideModificationNotes() { return hideModificationNotes; }
    public List<String> getHideSheets() { return hideSheets; }
}
