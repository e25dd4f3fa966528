/*
 * Drives a two-step import dialog that turns uploaded Excel workbooks into tax declaration
 * reports. Step one lists the templates of a chosen type. Step two collects the uploaded files,
 * whose maps are kept base64-serialized in the page cache. On OK, each workbook is read into a
 * "sheet#row#column" cell map, its template cells are shifted for dynamic row blocks, and the
 * values become a field-keyed result map that is validated and saved. An import that would
 * overwrite an existing report or a period draft is cached as JSON instead, and confirmCallBack
 * deletes the old data and saves it in a transaction once the user agrees.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.importdeclare;

import com.alibaba.dubbo.common.extension.ExtensionLoader;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.AttachmentMarkListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.upload.UploadOption;
import kd.taxc.bdtaxr.business.domain.MultiEntityField;
import kd.taxc.bdtaxr.business.service.taxdeclare.SavetaxDeclareService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.DeclareReportFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.DeclareReportImportFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.DeclareReportSaveFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.dto.TaxDeclareSaveDataDto;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.taxdeclare.constant.ImportDataConstant;
import kd.taxc.bdtaxr.common.taxdeclare.constant.TemplateTypeMappingEnum;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.ExcelUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.file.FileUtils;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;
import kd.taxc.bdtaxr.formplugin.pluginService.taxdeclare.TaxDeclarePluginService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.BeanUtils;

/**
 * Form plugin that imports declaration reports from up to three uploaded Excel files.
 */
public class MultiImportDeclareReportPlugin extends AbstractFormPlugin implements UploadListener, HyperLinkClickListener,
        AttachmentMarkListener {

    private static Log logger = LogFactory.getLog(MultiImportDeclareReportPlugin.class);
    private static final String GANG = "-";
    private static final String BTN_OK = "btnok";
    private static final String ENTRYENT_FINANCIAL_STATEMENTS = "entryent";
    private static final String COL_FINANCIAL_STATEMENTS = "textfield";
    private static final String COL_FINANCIAL_SRARTDATE_STATEMENTS = "startdate";
    private static final String COL_FINANCIAL_ENDDATE_STATEMENTS = "enddate";
    private static final String COL_FINANCIAL_ENDDATE_FILTERCONDITION = "filtercondition";
    private static final String FINANCIAL_TYPE_STATEMENTS = "selecttype";
    private static final String PARAM_TYPE = "source";
    private static final String NSRSBH_FIELD_ID = "nsrsbh";
    /**
     * One map per imported file whose report already exists, holding org, period, ids and the JSON
     * of the result map. handleInputStream fills it, afterImportHandle serializes it into the page
     * cache under the RECACHE key, and the OK click clears it before each run.
     */
    private List<Map<String, String>> RECACHELIST = new ArrayList<>();
    /**
     * Lines of text naming the existing reports that the overwrite confirmation lists. Each new
     * line is produced by formatting with the previous text as the first argument, so the text
     * grows by one entry per file.
     */
    private String MARKWORDS = "";
    /**
     * Text for existing reports of types that must not be overwritten. When it is non-empty,
     * afterImportHandle shows it as an error and returns before any overwrite confirmation, so
     * none of the cached RECACHELIST entries are saved.
     */
    private String INTERRUPT_WORDS = "";
    /**
     * Page cache key under which the JSON of RECACHELIST waits for the "sbboverridereport"
     * confirmation.
     */
    private String RECACHE = "recache";
    /**
     * One map per new report whose period already has a draft. handleInputStream fills it, and
     * afterImportHandle stores it under BILLCACHE for the "draftoverride" confirmation.
     */
    private List<Map<String, String>> BILLCACHELIST = new ArrayList<>();
    /**
     * Starts as null. The OK click sets it to empty text before any file is processed, so the
     * appends in handleInputStream and the length check in afterImportHandle work on a string.
     */
    private String BILLMARKWORDS;
    private String BILLCACHE = "billcache";

	/**
	 * Page cache key holding the id of the template chosen when the user last moved to step two;
	 * isClearTemplate compares the newly chosen id against it.
	 */
	private String TEMPLATEID = "templateid";

	/**
	 * Page cache key for the base64-serialized list of uploaded file maps, each with url and name,
	 * plus the uid that remove matches on. upload, btndel, remove and the OK click all read this
	 * list and write it back.
	 */
	private String FILELIST = "_file_list_";
    /**
     * Matches 18 characters: six digits with a non-zero first, four digits with a non-zero first,
     * a two-digit month from 01 to 12, a two-digit day group, three digits, and a final digit or
     * X/x.
     */
    public static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
    /**
     * Import handler chosen by template type id. The OK loop and the justContinue branch recreate
     * it before each workbook, and the data validation in handleInputStream uses this field.
     */
    private DeclareReportImportService declareReportImportService;
    /**
     * Cell text of the workbook being processed, keyed "sheet#row#column" with zero-based row and
     * column.
     */
    private Map<String, String> excelDataMap = new HashMap<>(16);
    /**
     * Template cell definitions keyed the same way as excelDataMap. handleInputStream writes name,
     * type, format, scale and max length onto these objects, so the added data carries over to the
     * next file of the same run.
     */
    private Map<String, EntityField> templateEntityMap = new HashMap<>(16);
    /**
     * templateEntityMap entries grouped by the text before the first '#', that is by sheet name;
     * handleInputStream walks this map one sheet at a time.
     */
    private Map<String, List<Map.Entry<String, EntityField>>> sheetsMaps = new HashMap<>(16);
    /**
     * Model id from DeclareReportService.getModleId. It selects the field type definitions and the
     * main table, and it is stored with each cached import so the confirmation can save with it.
     */
    private long moduleId;
    private long templateId;
    private String typeId;
    /**
     * Assigned only in the justContinue branch, from the handler's getOffsetsWithTemplate, and
     * passed along to handleInputStream.
     */
    private Map<String, Integer> offsets;
    /**
     * Resolved once per plugin instance through Dubbo's ExtensionLoader, by the extension name
     * "savetaxDeclareService".
     */
    private SavetaxDeclareService savetaxDeclareService = (SavetaxDeclareService) ExtensionLoader.getExtensionLoader(SavetaxDeclareService.class)
            .getExtension("savetaxDeclareService");


    /**
     * The upload image sends its upload and remove events to this plugin, and the hyperlink column
     * of the template grid calls hyperLinkClick, which builds the template for download.
     */
    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners("btnok", "btnupload", "btndownload", "btndel", "buttondownload",
                "selecttype", "next", "back", "step1", "step2");
        Image label = this.getControl("btnupload");
        label.addUploadListener(this);
        EntryGrid tempGrid = (EntryGrid) getView().getControl("entryent");
        tempGrid.addHyperClickListener(this);
    }

    /**
     * Only the template type combo is handled; the first entry of the change set supplies the new
     * type code.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        if ("selecttype".equals(name)) {
            // reload the template list for the newly selected template type
            ChangeData[] changeSet = e.getChangeSet();
            String templateType = (String) changeSet[0].getNewValue();
            // The entry is emptied first because queryEntityData only appends rows; without this,
            // templates of the previous type would stay listed.
            this.getModel().deleteEntryData(ENTRYENT_FINANCIAL_STATEMENTS);
            queryEntityData(templateType);
        }
    }


    /**
     * When the custom parameter "source" equals "declare" after trimming, the combo offers only
     * those codes from "templatetypelist" that TemplateTypeMappingEnum can describe, and the first
     * of them is selected with its templates loaded. In every other case only the step-one layout
     * is applied.
     */
    @Override
    public void afterCreateNewData(EventObject evt) {
        String paramtype = getParam(PARAM_TYPE);
        // The uploaded-file list stays hidden until upload adds a file.
        this.getView().setVisible(Boolean.FALSE, "urlsflex");
        ComboEdit comboEdit = (ComboEdit) getView().getControl("selecttype");
        initPage();
        if (paramtype != null && "declare".equals(paramtype.trim())) {
            List<String> templatetypelist = (List<String>) getView()
                    .getFormShowParameter().getCustomParam("templatetypelist");
            if (EmptyCheckUtils.isNotEmpty(templatetypelist)) {
                List<ComboItem> data = new ArrayList<>();
                templatetypelist.forEach(type -> {
                    // only offer template types that have a description
                    if(StringUtils.isNotEmpty(TemplateTypeMappingEnum.getDescByCode(type))){
                        data.add(new ComboItem(new LocaleString(TemplateTypeMappingEnum.getDescByCode(type)), type));
                    }
                });
                comboEdit.setComboItems(data);
                // The first offered type is written to the model and its templates are loaded at
                // once, so the grid is filled when the dialog opens.
                String templateType = data.get(0).getValue();
                this.getModel().setValue(FINANCIAL_TYPE_STATEMENTS, templateType);
                queryEntityData(templateType);
            }
        }
    }

    /**
     * Puts the dialog on step one: the step-one panel, cancel and next are shown, the step-two
     * panel, back and OK are hidden, and setStyle highlights step1 while greying step2. The back
     * and step1 clicks repeat the same three calls.
     */
    private void initPage() {
        getView().setVisible(false, "twostepflex","back", "btnok");
        getView().setVisible(true, "onestepflex", "btncancel", "next");
        this.setStyle("step2","step1","label2","label1");
    }


    /**
     * When exactly one template is listed, that row is selected automatically, so next and upload
     * find one selected row without a click.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObjectCollection entity = this.getModel().getEntryEntity(ENTRYENT_FINANCIAL_STATEMENTS);
        if(entity.size()==1){
            EntryGrid entryGrid = (EntryGrid) this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
            entryGrid.selectRows(new int[]{0}, 0);
        }
    }

    /**
     * Fills the template entry with the templates of the given type.
     * @param templateType
     */
    private void queryEntityData(String templateType) {

        // Templates of the type are read with the newest start date first, then by number, and
        // each becomes one grid row carrying its hidden id and typeid, which the click handlers
        // later read by row. Rows are written between beginInit and endInit, and the grid is
        // refreshed once with updateView. A null or empty result leaves the entry untouched.
        QFilter q = new QFilter("type.number", "=", templateType);
        DynamicObjectCollection dcs = QueryServiceHelper.query("tpo_template",
                "id,name as textfield,type.id as typeid,startdate,enddate,filtercondition,conditionjson", new QFilter[]{q},
                "startdate desc,number");
        if (dcs != null && !dcs.isEmpty()) {
            logger.info(dcs.toString());
            this.getModel().beginInit();
            // skip zero-declaration templates
            List<DynamicObject> collect = dcs.stream().filter(e -> e.getString("conditionjson") == null ||
                    !e.getString("conditionjson").contains("zerodeclare")).collect(Collectors.toList());
            for (DynamicObject d : collect) {
                int index = this.getModel().createNewEntryRow(ENTRYENT_FINANCIAL_STATEMENTS);
                this.getModel().setValue("id", d.getLong("id"), index);
                this.getModel().setValue("typeid", d.getString("typeid"), index);
                String name = d.getString("textfield");
                this.getModel().setValue(COL_FINANCIAL_STATEMENTS, name, index);
                // Only the first ten characters of the start and end date text are shown; a null
                // date becomes empty text.
                String startDate = d.getString("startdate") != null ?
                        d.getString("startdate").substring(0,10) : "";
                String endDate = d.getString("enddate") != null ?
                        d.getString("enddate").substring(0,10) : "";
                this.getModel().setValue("startdate", startDate, index);
                this.getModel().setValue("enddate", endDate, index);

                this.getModel().setValue(COL_FINANCIAL_ENDDATE_FILTERCONDITION, d.getString(COL_FINANCIAL_ENDDATE_FILTERCONDITION), index);
            }
            this.getModel().endInit();
            this.getView().updateView(ENTRYENT_FINANCIAL_STATEMENTS);
        }
    }

    /**
     * Builds the Excel template of the clicked row and opens it for download.
     *
     * @param hyperLinkClickEvent
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        // The template id comes from the clicked row. moduleId is refreshed only when a
        // DeclareReportService exists for the type and otherwise keeps its last value. The
        // template's cell formulas and the module's field types are then passed, with the row's
        // name, to the GET_BUILD_EXCEL service in "IMPORT" mode, and the URL it returns is opened.
        // Any failure while building is rethrown as a KDBizException whose message is the
        // exception's toString text.
        int index = hyperLinkClickEvent.getRowIndex();
        long id = (long) this.getModel().getValue("id", index);
        String templateType = (String) this.getModel().getValue("typeid");
        DeclareReportService declareReportService = DeclareReportFactory.createHandler(templateType);
        if (declareReportService != null) {
            this.moduleId = declareReportService.getModleId();
        }
        Map<String, FormulaVo> cellTypeFormulas = (Map<String, FormulaVo>) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS, new Object[]{id, null});
        Map<String, MultiEntityField> fieldMap = (Map<String, MultiEntityField>) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_ALL_FIELDS_TYPE_SHOW, new Object[]{moduleId});
        try {
            String name = (String) this.getModel().getValue(COL_FINANCIAL_STATEMENTS, index);
            String urls = (String) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_BUILD_EXCEL, new Object[]{"IMPORT", id, fieldMap, cellTypeFormulas, name});
            this.getView().openUrl(urls);
        } catch (Exception e) {
            throw new KDBizException(e, new ErrorCode("", e.toString()));
        }
    }

    /**
     * One handler serves every registered button. The branch is chosen by the control key, and
     * keys not listed here do nothing.
     */
    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        if ("btnupload".equals(control.getKey())) {
            EntryGrid entry = this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
            int[] rows = entry.getSelectRows();
            // Uploading is offered only when exactly one template row is selected; with zero or
            // several selected rows an error is shown and the handler stops.
            if (rows.length != 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u9700\u8981\u5bfc\u5165\u7684\u6a21\u677f\u7c7b\u578b", "ImportReportPlugin_2", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // The upload dialog allows several files at once, only the .xlsx suffix, and at most
            // 20971520 bytes per file, which is 20 × 1024 × 1024, or 20 MB.
            UploadOption opt = new UploadOption();
            opt.setMultiple(true);
            opt.setTitle(ResManager.loadKDString("\u4e0a\u4f20\u6570\u636e\u6587\u4ef6", "ImportReportPlugin_0", "taxc-bdtaxr-common", new Object[0]));
            opt.setSuffix(".xlsx");
            opt.setLimitSize(20971520L);
            this.getView().showUpload(opt, "btnupload");
        } else if ("buttondownload".equals(control.getKey())) {
            Object field = this.getModel().getValue("templatetype");
            if (field == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u8f93\u5148\u9009\u62e9\u9700\u8981\u4e0b\u8f7d\u7684\u6a21\u677f\u7c7b\u578b", "ImportReportPlugin_1", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
        } else if ("btndel".equals(control.getKey())) {
            // Deletes the current row of the uploaded-file entry and every cached file map with
            // the same url, then writes the list back. upload caches only maps with a non-blank
            // url, so f.get("url") has a value to call equals on. Once the list is empty, the file
            // panel is hidden.
            IDataModel model = this.getModel();
            int i = model.getEntryCurrentRowIndex("upload_urls");
            String cacheUrls = getPageCache().get(FILELIST);
            List<Map<String, Object>> filelist = StringUtils.isBlank(cacheUrls) ? new ArrayList<>()
                    : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
            String url = (String) model.getValue("url", i);
            filelist.removeIf(f -> f.get("url").equals(url));
            getPageCache().put(FILELIST, SerializationUtils.serializeToBase64(filelist));
            model.deleteEntryRow("upload_urls", i);

            if (filelist.isEmpty()) {
                this.getView().setVisible(Boolean.FALSE, "urlsflex");
            }

        } else if (BTN_OK.equals(control.getKey())) {


            // Imports every cached file against the selected template, collects the errors of each
            // file into one message, and leaves overwrite and draft decisions to
            // afterImportHandle.
            EntryGrid entry = this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
            int[] rows = entry.getSelectRows();
            if (rows.length != 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u9700\u8981\u5bfc\u5165\u7684\u6a21\u677f\u7c7b\u578b", "ImportReportPlugin_2", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // isEmpty catches only a cache that was never written; a cache holding an emptied list
            // is caught by the size check below.
            String file_list = getPageCache().get(FILELIST);
            if (StringUtils.isEmpty(file_list)) {
                this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u4e0a\u4f20\u6587\u4ef6", "ImportReportPlugin_13", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            List<Map<String, Object>> filelist = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(file_list);
            // at most 3 files per import
            if (filelist.size() > 3 || filelist.size() == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u4e0d\u591a\u4e8e3\u4e2a\u6587\u4ef6\u4e0a\u4f20", "ImportReportPlugin_14", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // Leftovers from an earlier OK click are discarded, so afterImportHandle offers
            // confirmations only for this run.
            RECACHELIST.clear();
            BILLCACHELIST.clear();
            MARKWORDS = "";
            BILLMARKWORDS = "";

            StringBuilder message = new StringBuilder();
            FileService service = FileServiceFactory.getAttachmentFileService();


            templateId = (long) this.getModel().getValue("id", rows[0]);
            typeId = (String) this.getModel().getValue("typeid", rows[0]);

            // The template record is loaded once and shared by every file of the run.
            DynamicObject templateObj = BusinessDataServiceHelper.loadSingle(this.templateId, "tpo_template");

            // Template cells come from the GET_TEMPLATE_FEILD service and are grouped by sheet; a
            // key such as "Sheet1#5#2" goes into the group "Sheet1".
            templateEntityMap = (Map<String, EntityField>) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_TEMPLATE_FEILD,
                    new Object[]{templateObj});
            sheetsMaps = templateEntityMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().split(
                    "#")[0]));
            // An empty template aborts the whole click before any file is opened.
            if (templateEntityMap.isEmpty()) {
                throw new KDBizException(ResManager.loadKDString("\u6b64\u6a21\u677f\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u6a21\u677f\u5408\u6cd5\u6027",
                        "ImportReportPlugin_7", "taxc-bdtaxr-common", new Object[0]));
            }

            // Each file is handled on its own. A RuntimeException inside the try is logged and
            // becomes a message line naming the file, and the loop continues with the next file. A
            // blank url or an unreadable workbook throws before that try, which ends the whole
            // click, so later files are not read and afterImportHandle is not reached.
            for (int i = 0; i < filelist.size(); i++) {


                Map<String, Object> fileMap = filelist.get(i);
                String file_url = (String) fileMap.get("url");
                String fileName = (String) fileMap.get("name");

                if (StringUtils.isBlank(file_url)) {
                    throw new KDBizException(ResManager.loadKDString("\u8bf7\u5148\u4e0a\u4f20\u5bfc\u5165\u6570\u636e", "ImportReportPlugin_4", "taxc-bdtaxr-common", new Object[0]));
                }

                InputStream inputStream = service.getInputStream(file_url);


                Workbook hssfWorkbook = this.getWorkbook(inputStream);

                // This first read skips blank cells, and validExcelType checks the smaller map
                // against the template before any value is used.
                this.excelDataMap = this.readDataToMap(hssfWorkbook, Boolean.FALSE);
                declareReportImportService = DeclareReportImportFactory.createHandler(typeId);
                try {
                    ValidDataResultVo validExcelType = declareReportImportService.validExcelType(excelDataMap, templateObj);
                    if (!validExcelType.getSuccess()) {
                        throw new KDBizException(validExcelType.getMessage());
                    }

                    // The data is read again with blank cells kept, so a blank cell reads as empty text.
                    this.excelDataMap = this.readDataToMap(hssfWorkbook, Boolean.TRUE);
                    this.handleInputStream(declareReportImportService, excelDataMap, templateEntityMap, sheetsMaps,
                            templateObj, typeId, offsets);
                } catch (RuntimeException e) {
                    logger.error(e);
                    message.append(String.format(ResManager.loadKDString("\u3010%1$s\u3011\u5bfc\u5165\u5931\u8d25\u3002\u9519\u8bef\u4fe1\u606f\uff1a%2$s",
                            "ImportDeclareReportPlugin_11", "taxc-bdtaxr-common", new Object[0]), fileName,
                            e.getMessage())).append("\r\n");
                } finally {
                    // The stream is closed whether the file succeeded or failed.
                    if (inputStream != null) {
                        FileUtils.safeClose(inputStream);
                    }
                }
            }
            // Runs once after all files, so all errors appear together and at most one
            // confirmation dialog opens.
            afterImportHandle(message);
        } else if ("next".equals(control.getKey()) || "step2".equals(control.getKey())) {
            // Moving to step two also requires exactly one selected template.
            EntryGrid entry = this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
            int[] rows = entry.getSelectRows();
            if (rows.length != 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u9700\u8981\u5bfc\u5165\u7684\u6a21\u677f\u7c7b\u578b", "ImportReportPlugin_2", "taxc-bdtaxr-common", new Object[0]));
                return;
            }
            // Runs before the panels switch, so files uploaded for a previously chosen template
            // are removed from the attachment panel first.
            isClearTemplate(rows);
            Label templatename = this.getControl("templatename");
            templatename.setText(String.format(ResManager.loadKDString("\u5df2\u9009\u6a21\u677f\uff1a%s", "ImportReportPlugin_2", "taxc-bdtaxr-common", new Object[0]),
                    this.getModel().getValue(COL_FINANCIAL_STATEMENTS, rows[0])));
            // Shows the step-two panel with back and OK, hides step one, and setStyle highlights
            // step2.
            getView().setVisible(true, "twostepflex","back", "btnok");
            getView().setVisible(false, "onestepflex", "btncancel","next");
            this.setStyle("step1","step2","label1","label2");
        } else if ("back".equals(control.getKey()) || "step1".equals(control.getKey())) {
            // Uses the same visibility and style calls as initPage to return to step one; the
            // uploaded files stay cached.
            getView().setVisible(false, "twostepflex","back", "btnok");
            getView().setVisible(true, "onestepflex", "btncancel", "next");
            this.setStyle("step2","step1","label2","label1");
        }
    }

    /**
     * The chosen template id is always written to the page cache. Cached file maps are removed
     * from the attachment panel only when an earlier id exists and differs from the new one. On
     * the first visit to step two there is no earlier id, so nothing is removed.
     */
    private void isClearTemplate(int[] rows) {
        Long id = (Long) this.getModel().getValue("id", rows[0]);
        String oldId = getPageCache().get(TEMPLATEID);

        getPageCache().put(TEMPLATEID, String.valueOf(id));
        if (oldId != null && Long.parseLong(oldId) != id) {
            String cacheUrls = getPageCache().get(FILELIST);
            List<Map<String, Object>> filelist = StringUtils.isBlank(cacheUrls) ? new ArrayList<>()
                    : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
            AttachmentPanel attachmentpanelap = (AttachmentPanel) this.getControl("attachmentpanelap");
            for (Map<String, Object> data : filelist) {
                attachmentpanelap.remove(data);
            }

        }

    }

    /**
     * Greys out the inactive step and highlights the active one in the theme color.
     * @param step1
	 * @param step2
	 * @param lable1
	 * @param lable2
     */
    private void setStyle(String step1, String step2, String lable1, String lable2) {
        // The first argument of each pair gets the grey look and the second the theme look, which
        // is why initPage passes "step2" first to mark step one as current. Step controls get a
        // font color under "fc" and a 1px solid border on all four sides under "s" and "b"; labels
        // get only a font color. The grey map also turns followTheme off.
        Map<String, Object> colorMap1 = new HashMap<>();
        Map<String, Object> colorMap2 = new HashMap<>();
        String stepColor1 = "#CCCCCC";
        String linestyle1 = "1px_solid_#CCCCCC";
        colorMap1.put("followTheme",Boolean.FALSE);
        colorMap1.put("fc",stepColor1);
        Map<String, Object> style1 = new HashMap<>();
        Map<String, Object> border1 = new HashMap<>();
        border1.put("t",linestyle1);
        border1.put("l",linestyle1);
        border1.put("r",linestyle1);
        border1.put("b",linestyle1);
        style1.put("b",border1);
        colorMap1.put("s",style1);

        String stepColor2 = "themeColor";
        String linestyle2 = "1px_solid_themeColor";
        colorMap2.put("followTheme",Boolean.TRUE);
        colorMap2.put("fc",stepColor2);
        Map<String, Object> style2 = new HashMap<>();
        Map<String, Object> border2 = new HashMap<>();
        border2.put("t",linestyle2);
        border2.put("l",linestyle2);
        border2.put("r",linestyle2);
        border2.put("b",linestyle2);
        style2.put("b",border2);
        colorMap2.put("s",style2);

        this.getView().updateControlMetadata(step1,colorMap1);
        this.getView().updateControlMetadata(step2,colorMap2);


        String statusColor1 = "#CCCCCC";
        String statusColor2 = "themeColor";
        Map<String, Object> labColorMap1 = new HashMap<>();
        Map<String, Object> labColorMap2 = new HashMap<>();
        labColorMap1.put("fc", statusColor1);
        labColorMap2.put("fc", statusColor2);
        this.getView().updateControlMetadata(lable1,labColorMap1);
        this.getView().updateControlMetadata(lable2,labColorMap2);
    }

    /**
     * Opens the uploaded stream as an Excel workbook.
     * @param inputStream
     */
    public Workbook getWorkbook(InputStream inputStream) {
        // WorkbookFactory.create picks the workbook format from the stream content. Any failure,
        // including a file that is not Excel, is logged by its message only and replaced by one
        // localized KDBizException, so callers see the same error for every read problem.
        try {
            Workbook hssfWorkbook = WorkbookFactory.create(inputStream);
            return hssfWorkbook;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new KDBizException(
                    ResManager.loadKDString("\u8bf7\u4e0a\u4f20Excel\u683c\u5f0f\u6587\u4ef6", "ImportReportPlugin_6", "taxc-bdtaxr-common", new Object[0]));
        }
    }

    /**
     * Shows import errors and asks for confirmation when existing reports or drafts would be overwritten.
     * @param message
     */
    private void afterImportHandle(StringBuilder message) {
        // Errors are shown first, skipping empty text and the literal text "null". The overwrite
        // path comes first: when RECACHELIST has entries, the draft confirmation is not offered in
        // the same call, even if BILLCACHELIST also has entries. The cached lists go into the page
        // cache as JSON because confirmCallBack handles the dialog's answer in a later request and
        // reads them back from there.
        if (message.length() > 0 && !"null".equals(message.toString()) && !"".equals(message.toString())) {
            this.getView().showErrorNotification(message.toString());
        }
        if (RECACHELIST.size() > 0 && (MARKWORDS.length() > 0 || INTERRUPT_WORDS.length() > 0)) {
            // reports that must not be overwritten abort the whole confirmation
            if (INTERRUPT_WORDS.length() > 0) {
                // Example: two files, one with an existing etrscsum report and one with an
                // existing report of an ordinary type. INTERRUPT_WORDS is not empty, so only this
                // error appears and the overwrite of the second file is not offered.
                this.getView().showErrorNotification(INTERRUPT_WORDS);
                return;
            }
            String reCache = JSONArray.toJSONString(RECACHELIST);

            getPageCache().put(RECACHE, reCache);

            // "sbboverridereport" is the callback id that confirmCallBack matches before reading
            // the RECACHE entry.
            ConfirmCallBackListener callBack = new ConfirmCallBackListener("sbboverridereport", this);
            this.getView().showConfirm(String.format(ResManager.loadKDString("\u7cfb\u7edf\u4e2d\u5df2\u5b58\u5728\r\n%s\u8bf7\u786e\u8ba4\u662f\u5426\u8986\u76d6\uff1f",
                            "ImportReportPlugin_27", "taxc-bdtaxr-common", new Object[0]),
                    this.MARKWORDS), MessageBoxOptions.OKCancel, callBack);
        } else if (BILLCACHELIST.size() > 0 && BILLMARKWORDS.length() > 0) {
            String billCache = JSONArray.toJSONString(BILLCACHELIST);
            getPageCache().put(BILLCACHE, billCache);

            // The draft dialog renames the Cancel and Yes buttons with localized captions;
            // confirmCallBack acts only on Yes under the "draftoverride" id.
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("\u653e\u5f03\u5f15\u5165", "ImportReportPlugin_28", "taxc-bdtaxr-common", new Object[0]));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("\u7ee7\u7eed\u5f15\u5165", "ImportReportPlugin_29", "taxc-bdtaxr-common", new Object[0]));
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("draftoverride", this);
            this.getView().showConfirm(String.format(ResManager.loadKDString(
                    "%s\u5c5e\u671f\u5e95\u7a3f\u4e2d\u5b58\u5728\u7f16\u8f91\u7684\u5e95\u7a3f\u6570\u636e\uff0c\u7ee7\u7eed\u64cd\u4f5c\u5c06\u5220\u9664\u5e95\u7a3f\u6570\u636e\uff0c\u53ef\u9009\u62e9\u4ee5\u4e0b\u64cd\u4f5c",
                            "ImportReportPlugin_38", "taxc-bdtaxr-common", new Object[0]), this.BILLMARKWORDS), "",
                    options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
        }
    }

    /**
     * Reads all cells of the workbook into a map keyed by "sheet#row#column".
     * @param hssfWorkbook
     * @param includeBlank true to keep blank cells, false to skip them
     * @return
     */
    private Map<String, String> readDataToMap(Workbook hssfWorkbook, Boolean includeBlank) {
        // POI's sheet and row iterators visit only the rows and cells that exist in the file, so
        // cells never written are missing in both modes; includeBlank decides only whether cells
        // with empty text are kept. Keys use zero-based positions: the cell in the third row and
        // second column of sheet "A" becomes "A#2#1". LinkedHashMap keeps the sheet, row and cell
        // order.
        Iterator<Sheet> it = hssfWorkbook.sheetIterator();
        Map<String, String> excelDataMap = new LinkedHashMap<>();
        while (it.hasNext()) {
            Sheet sheet = it.next();
            String sheetName = sheet.getSheetName();
            for (Row row : sheet) {
                int rowNum = row.getRowNum();
                for (Cell cell : row) {
                    int columnIndex = cell.getColumnIndex();
                    String key = sheetName + "#" + rowNum + "#" + columnIndex;
                    String text = "";
                    DecimalFormat decimalFormat = null;
                    try {
                        // ExcelUtils receives a null DecimalFormat here.
                        text = ExcelUtils.getStringValueFromCell(cell, decimalFormat);
                    } catch (Exception e) {
                        // A cell that cannot be converted is logged and reported with one-based
                        // row and column numbers. Its text stays empty, so it is stored as empty
                        // text when includeBlank is true and dropped otherwise, and reading
                        // continues.
                        logger.error("\u7b2c{}\u884c\u7b2c{}\u5217\u5355\u5143\u683c\u6570\u636e\u7684\u683c\u5f0f\u4e0d\u6b63\u786e\uff01", cell.getRowIndex() + 1, cell.getColumnIndex() + 1);
                        this.getView().showErrorNotification(
                                String.format(ResManager.loadKDString("\u7b2c%1$s\u884c\u7b2c%2$s\u5217\u5355\u5143\u683c\u6570\u636e\u7684\u683c\u5f0f\u4e0d\u6b63\u786e\uff01", "ImportReportPlugin_8"
                                        , "taxc-bdtaxr-common", new Object[0]), cell.getRowIndex() + 1,
                                        cell.getColumnIndex() + 1));
                    }
                    if (includeBlank) {
                        excelDataMap.put(key, text);
                    } else if (text != null && !"".equals(text)) {
                        excelDataMap.put(key, text);
                    }
                }
            }
        }
        return excelDataMap;
    }


    /**
     * Expands a dynamic-row cell into one entry per imported row.
     *
     * @param dynEntry
     * @param dynRow
     * @param entry
     */
    private void paraseDynMap(List<Map.Entry<String, EntityField>> dynEntry, DynRowVo dynRow, Map.Entry<String,
            EntityField> entry) {
        // For a block of n rows, with n at least 1, the template cell is copied n times. The Excel
        // keys come from DynamicRowService.getNewKey for rows rowNo to rowNo + n - 1, where rowNo
        // is taken from the entry's own key, and the field ids get indices 1 to n. Example: an
        // entry on row 7 with rowSize 3 gives keys for rows 7, 8 and 9 and field-id indices 1, 2
        // and 3. The copies pass through a HashMap, so dynEntry does not receive them in row
        // order.
        if (dynRow.getRowSize() < 1) {
            return;
        }
        Map<String, EntityField> dynMap = new HashMap<>(dynRow.getRowSize());
        int rowNo = Integer.parseInt(entry.getKey().split("#")[1]);
        for (int i = 0; i < dynRow.getRowSize(); i++) {
            String newKey = DynamicRowService.getNewKey(entry.getKey(), rowNo + i);
            EntityField newField = new EntityField();
            // copyProperties gives each row its own EntityField, so setting one row's field id
            // changes neither the template object nor the other rows.
            BeanUtils.copyProperties(entry.getValue(), newField);
            newField.setFieldId(DynamicRowService.getNewKey(newField.getFieldId(), i + 1));
            dynMap.put(newKey, newField);
        }
        for (Map.Entry<String, EntityField> e : dynMap.entrySet()) {
            dynEntry.add(e);
        }
    }

    /**
     * Moves a cell entry to its shifted row number.
     *
     * @param dynEntry
     * @param rowNo
     * @param newRowNo
     * @param entry
     */
    private void changeMap(List<Map.Entry<String, EntityField>> dynEntry, int rowNo, int newRowNo,
                           Map.Entry<String, EntityField> entry) {
        // An unshifted cell is added as the original entry. A shifted one has "#rowNo#" replaced
        // by "#newRowNo#" in both its key and its field id; for example, key "S#10#3" moved to row
        // 12 becomes "S#12#3". The result is always exactly one entry, which handleInputStream
        // reads with get(0).
        if (newRowNo == rowNo) {
            dynEntry.add(entry);
            return;
        }
        Map<String, EntityField> dynMap = new HashMap<>(1);
        String newKey = entry.getKey().replace("#" + rowNo + "#", "#" + newRowNo + "#");
        String newFieldId = entry.getValue().getFieldId().replace("#" + rowNo + "#", "#" + newRowNo + "#");
        // The shifted field id is set on a copy, so the shared template field keeps its original
        // id for later imports.
        EntityField newField = new EntityField();
        BeanUtils.copyProperties(entry.getValue(), newField);
        newField.setFieldId(newFieldId);
        dynMap.put(newKey, newField);
        for (Map.Entry<String, EntityField> e : dynMap.entrySet()) {
            dynEntry.add(e);
        }
    }

    /**
     * Reads the second '#'-separated segment as the row number, so "S#4#2" gives 4.
     */
    private int getRowNoByKey(String key) {
        return Integer.parseInt(key.split("#")[1]);
    }

    /**
     * Turns one workbook's cell map into a field-keyed result map, validates it, and then saves it
     * or queues it for an overwrite or draft confirmation. The order matters: cell values are
     * collected sheet by sheet, then the handler derives its values, then the fixed header fields
     * are added, and only then do the period check, the data check and the report id lookup run.
     */
    private void handleInputStream(DeclareReportImportService handler, Map<String, String> excelDataMap,
                                   Map<String, EntityField> templateEntityMap,
                                   Map<String, List<Map.Entry<String, EntityField>>> sheetsMaps,
                                   DynamicObject templateObj, String typeId, Map<String, Integer> offsets) {

        // templateId is taken from the passed template, so the field always refers to the record
        // being imported.
        this.templateId = templateObj.getLong("id");
        DeclareReportService declareReportService = DeclareReportFactory.createHandler(typeId);

        // Without a report service there is no model id and no main table, so the import stops
        // here.
        if (declareReportService == null) {
            throw new KDBizException(ResManager.loadKDString("\u5f15\u5165\u65f6\u627e\u4e0d\u5230\u83b7\u53d6\u4f53\u7cfb\u7b49\u4fe1\u606f\u63a5\u53e3\uff01", "MultiImportDeclareReportPlugin_6", "taxc-bdtaxr", new Object[0]));
        }
        this.moduleId = declareReportService.getModleId();
        // Both lookups run once per workbook and are shared by all of its cells.
        Map<String, FormulaVo> formulaVoMap = (Map<String, FormulaVo>) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_CELLTYPE_FORMULAS,
                new Object[]{templateId, null});
        Map<String, MultiEntityField> typeMap = (Map<String, MultiEntityField>) DeclareServiceEnum.getMethod(DeclareServiceEnum
                .GET_ALL_FIELDS_TYPE_SHOW, new Object[]{moduleId});
        // copy name, type and format of each template field from the model fields
        for (EntityField entity : templateEntityMap.values()
        ) {
            // The part after the last '#' of a field id names the model field whose type data is
            // copied; a field id with no matching model field keeps its template settings.
            String key = entity.getFieldId();
            String[] keys = key.split("#");
            if (StringUtil.isEmpty(key)) {
                continue;
            }
            MultiEntityField e = typeMap.get(keys[keys.length - 1]);
            if (e != null) {
                entity.setFieldName(e.getFieldName());
                entity.setFieldType(e.getFieldType());
                entity.setFormatStr(e.getFormat());
                entity.setScale(e.getScale());
                entity.setMaxLength(e.getMaxLength());
            }
        }
        DynamicRowService.getDynRowNoList(templateId);


        // Keys are template field ids, not Excel cell keys, and values are the converted cell
        // text.
        Map<String, String> resultMap = new HashMap<>(templateEntityMap.size());

        // Collects the organization and period found while reading cells; setResultMap fills it.
        ImportDataVo importDataVo = new ImportDataVo();

        //sheets
        for (Map.Entry<String, List<Map.Entry<String, EntityField>>> sheet : sheetsMaps.entrySet()) {
            String sheetName = sheet.getKey();
            // The "TEMPLATE_ID" group holds no report data and is skipped.
            if ("TEMPLATE_ID".equals(sheetName)) {
                continue;
            }
            // The sort below parses the row number, so row 10 comes after row 9 instead of before
            // it as text order would place it.
            List<Map.Entry<String, EntityField>> sheetValue = sheet.getValue();
            // sort cells by row number
            sheetValue =
                    sheetValue.stream().sorted(Comparator.comparing(s -> Integer.parseInt(s.getKey().split("#")[1]))).collect(Collectors.toList());
            // The handler finds the dynamic row blocks of this sheet in the Excel data, and they
            // are processed in order of their index.
            List<DynRowVo> dynRowList = handler.getDynRowList(sheetName, excelDataMap);
            dynRowList = dynRowList.stream().sorted(Comparator.comparing(DynRowVo::getIndex)).collect(Collectors
                    .toList());
            for (DynRowVo dynRowVo : dynRowList) {
                // The offset is the number of rows a block adds beyond its single template row:
                // rowSize 4 gives 3, and rowSize 0 gives -1, which moves the cells below the block
                // up one row.
                dynRowVo.setOffset(dynRowVo.getRowSize() - 1);
                // A block is placed on the row of the first template cell whose field-id prefix,
                // the text before the first '#', equals the block key; sheetValue is sorted, so
                // this is the topmost such cell.
                Map.Entry<String, EntityField> map =
                        sheetValue.stream().filter(e -> dynRowVo.getDynRowKey().equals(e.getValue().getFieldId().split("#")[0])).findFirst().orElse(null);
                dynRowVo.setDynRowNo(Integer.parseInt(map.getKey().split("#")[1]));
            }
            Iterator<Map.Entry<String, EntityField>> tempIterator = sheetValue.iterator();

            String cellKey = "";
            //fields
            while (tempIterator.hasNext()) {
                Map.Entry<String, EntityField> entry = tempIterator.next();
                cellKey = entry.getKey();
                EntityField value = entry.getValue();
                String matchKey = value.getFieldId().split("#")[0];

                // A cell belongs to a block when its field-id prefix equals that block's key.
                DynRowVo dynRow = dynRowList.stream().filter(e -> e.getDynRowKey().equals(matchKey)).findFirst().orElse(null);
                // shift the row by the extra rows of dynamic blocks above it
                int rowNo = Integer.parseInt(cellKey.split("#")[1]);
                int newRowNo = rowNo;

                // Every block on a row strictly above the cell adds its offset. Example: blocks on
                // row 5 with offset 2 and row 9 with offset 0; a cell on row 12 moves to row 14,
                // while a cell on row 5 stays because its own block is not above it. dynRowCount
                // stays -1 unless the cell belongs to a block.
                int dynRowCount = -1;
                for (DynRowVo dyn : dynRowList) {
                    if (dyn.getDynRowKey().equals(matchKey)) {
                        dynRowCount = dyn.getRowSize();
                    }
                    if (dyn.getDynRowNo() < rowNo) {
                        newRowNo = newRowNo + dyn.getOffset();
                    }
                }
                // dynamic block without rows
                if (dynRowCount == 0) {
                    // A block with no rows yields no value for its cells, so resultMap gets no key
                    // for them.
                    continue;
                }
                List<Map.Entry<String, EntityField>> cellEntry = new ArrayList<>();
                // changeMap produces the shifted entry first, so a block is expanded from its
                // shifted row rather than its template row.
                changeMap(cellEntry, rowNo, newRowNo, entry);
                if (dynRow != null) {
                    List<Map.Entry<String, EntityField>> dynEntry = new ArrayList<>();
                    paraseDynMap(dynEntry, dynRow, cellEntry.get(0));
                    // Each value is read from excelDataMap under the shifted Excel key and
                    // trimmed, and a missing cell yields null. It is stored under the entry's
                    // field id, so once rows shift, the Excel position and the stored key differ.
                    dynEntry.forEach(e -> setResultMap(formulaVoMap, resultMap, importDataVo, e.getValue(),
                            StringUtil.trim(excelDataMap.get(e.getKey())), e.getValue().getFieldId()));
                } else {
                    cellEntry.forEach(e -> setResultMap(formulaVoMap, resultMap, importDataVo, e.getValue(),
                            StringUtil.trim(excelDataMap.get(e.getKey())), e.getValue().getFieldId()));
                }
            }
        }
        // The handler receives the collected cells and ImportDataVo before any fixed field is
        // added.
        handler.initImportData(importDataVo, resultMap);
        Long sbbid = null;
        String mainTable = "";
        if (declareReportService != null) {
            // The module's main table is the prefix of the header fields below.
            DeclareTable declareTable = MultiTableEnumBase.getDeclareTable(this.moduleId);

            mainTable = declareTable.getMainTable();

        }
        // Fixed header values: template type and id, the organization found in the cells, datatype
        // "2", unpaid, editing, and, only for "dkdj", today as the declare date. They overwrite
        // any cell value with the same key.
        resultMap.put(mainTable + "#templatetype", typeId);
        resultMap.put(mainTable + "#templateid", String.valueOf(templateId));
        resultMap.put(mainTable + "#org", importDataVo.getOrgId());
        resultMap.put(mainTable + "#orgnumber", importDataVo.getOrgNumber());
        resultMap.put(mainTable + "#datatype", "2");
        resultMap.put(mainTable + "#paystatus", "unpaid");
        resultMap.put(mainTable + "#declarestatus", "editing");
        if ("dkdj".equals(typeId)) {
            resultMap.put(mainTable + "#declaredate", DateUtils.format(new Date()));
        }

        // Extra fields for the main table are merged next, and billstatus "C" is written after
        // them so it always wins.
        resultMap.putAll(YbnsrService.getAdditionalInfo(mainTable, true));

        resultMap.put(mainTable + "#billstatus", "C");
        Map<String, String> mainDataMap = new HashMap<>();
        Map<String, String> requestParams = new HashMap<>();
        // Every main-table entry goes into mainDataMap under its full key and into requestParams
        // under its last segment; for example, "tbl#1#skssqq" becomes "skssqq".
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            if (entry.getKey().startsWith(mainTable + "#")) {
                mainDataMap.put(entry.getKey(), entry.getValue());
                String[] keys = entry.getKey().split("#");
                requestParams.put(keys[keys.length - 1], entry.getValue());
            }

        }
        String orgid = importDataVo.getOrgId();
        // The organization id from the cell lookups replaces any "orgid" value taken from the main
        // table.
        requestParams.put("orgid", orgid);
        String skssqq = mainDataMap.get(mainTable + "#skssqq");
        String skssqz = mainDataMap.get(mainTable + "#skssqz");
        // The period comes from the main-table skssqq and skssqz cells; validateDates rejects a
        // null date and an end before the start.
        Date startDate = DateUtils.stringToDate(skssqq);
        Date endDate = DateUtils.stringToDate(skssqz);

        // Organization and period are checked before the handler's own data validation, so their
        // errors are reported first.
        validateDates(orgid, typeId, templateId, startDate, endDate, importDataVo.getRegisterTime());
        ValidDataResultVo validDataResultVo = declareReportImportService.validExcelData(mainDataMap, templateObj);
        if (!validDataResultVo.getSuccess()) {
            throw new KDBizException(validDataResultVo.getMessage());
        }
        // an existing report keeps its id, otherwise a new id and bill number are generated
        sbbid = declareReportService.getSbbId(requestParams);
        // uniKey is looked up for both new and existing reports, but only direct saves pass it on;
        // a confirmed overwrite saves with a null uniKey.
        String uniKey = declareReportService.getUniKey(requestParams);
        boolean existReport = true;
        if (sbbid == null) {
            existReport = false;
            // A new report gets a generated id and a bill number from the service; an existing
            // report keeps its id and bill number.
            sbbid = TaxDeclarePluginService.generateSBBId(null);
            String billNumber = declareReportService.getBillNumber(startDate, endDate, orgid, requestParams);
            resultMap.put(mainTable + "#billno", billNumber);
        }

        String taxLimit = null;
        String startdateStr = DateUtils.format(startDate);
        String enddateStr = DateUtils.format(endDate);

        if (existReport) {
            // keep the data until the user confirms overwriting the existing report
            Map<String, String> cacheMap = new HashMap<>();
            cacheMap.put("orgid", orgid);
            cacheMap.put("startdate", startdateStr);
            cacheMap.put("enddate", enddateStr);
            cacheMap.put("typeid", typeId);
            cacheMap.put("taxlimit", taxLimit);
            cacheMap.put("moduleId", String.valueOf(moduleId));
            cacheMap.put("templateId", String.valueOf(templateId));
            // taxauthority and businessno are read from fixed tcvat_nsrxx keys and are later
            // passed to TemplateUtils.deleteReport when the overwrite is confirmed.
            cacheMap.put("taxauthority", resultMap.get("tcvat_nsrxx#1#taxauthority"));
            cacheMap.put("businessno", resultMap.get("tcvat_nsrxx#1#businessno"));
            // reportId keeps the existing report's id, so the confirmed save edits that report.
            cacheMap.put("reportId", sbbid.toString());
            cacheMap.put("resultMap", SerializationUtils.toJsonString(resultMap));
            cacheMap.put("extendsParams", SerializationUtils.toJsonString(requestParams));
            RECACHELIST.add(cacheMap);
            // The dates in the message use a localized pattern.
            String sDate = DateUtils.format(startDate, ResManager.loadKDString("yyyy\u5e74MM\u6708dd\u65e5", "ImportReportPlugin_36", "taxc-bdtaxr-common",
                    new Object[0]));
            String eDate = DateUtils.format(endDate, ResManager.loadKDString("yyyy\u5e74MM\u6708dd\u65e5", "ImportReportPlugin_36", "taxc-bdtaxr-common",
                    new Object[0]));

            // An existing etrscsum report is blocked here. It also reaches the final else below
            // and is added to MARKWORDS, but afterImportHandle stops on INTERRUPT_WORDS first.
            if ("etrscsum".equals(typeId)) {
                INTERRUPT_WORDS += String.format(ResManager.loadKDString("\u3010%1$s\u3011\u3010%2$s\u3011\u3010%3$s\u3011\u7684\u7533\u62a5\u8868\u5df2\u7ecf\u5b58\u5728\uff0c\u4e0d\u5141\u8bb8\u8986\u76d6\uff01",
                        "ImportDeclareReportPlugin_6", "taxc-bdtaxr-common", new Object[0]), importDataVo.getOrgName(),
                        sDate, eDate);
            }

            // For drawback, the batch number from the tcetr_declare_main row fills the fourth
            // placeholder.
            if ("drawback".equals(typeId)) {
                String batchNo = resultMap.get("tcetr_declare_main#1#batchno");
                INTERRUPT_WORDS += String.format(ResManager.loadKDString("\u3010%1$s\u3011\u3010%2$s\u3011\u3010%3$s\u3011\u3010%4$s\u3011\u7684\u7533\u62a5\u8868\u5df2\u7ecf\u5b58\u5728\uff0c\u4e0d\u5141\u8bb8\u8986\u76d6\uff01",
                        "ImportDeclareReportPlugin_6", "taxc-bdtaxr-common", new Object[0]), importDataVo.getOrgName(),
                        sDate, eDate, batchNo);
            } else if ("qtsf_tysbb".equals(typeId) || "qtsf_fsstysbb".equals(typeId)) {
                INTERRUPT_WORDS += String.format(ResManager.loadKDString("\u3010%1$s\u3011\u3010%2$s\u3011\u3010%3$s\u3011\u7684\u7533\u62a5\u8868\u5df2\u7ecf\u5b58\u5728\uff0c\u4e0d\u5141\u8bb8\u8986\u76d6\uff01",
                        "ImportDeclareReportPlugin_6", "taxc-bdtaxr-common", new Object[0]), importDataVo.getOrgName(),
                        sDate, eDate);
            } else {
                // Passing MARKWORDS as the first argument appends one line per existing report.
                MARKWORDS = String.format(ResManager.loadKDString("%1$s\u3010%2$s\u3011\u3010%3$s\u3011\u3010%4$s\u3011\u7684\u7533\u62a5\u8868\uff0c\r\n",
                                "ImportReportPlugin_27", "taxc-bdtaxr-common", new Object[0]),
                        MARKWORDS, importDataVo.getOrgName(), sDate, eDate);
            }
        } else {
            // A new report is saved with the "add" event unless a draft blocks it.
            String customEvent = "add";
            TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(typeId);
            // The draft check is made only for types that TemplateEnum knows; other types are
            // saved at once.
            if (templateEnum != null) {
                DynamicObject object = StatusUtils.queryOne(templateEnum.getDraftType(), orgid, startdateStr,
                        enddateStr, "nssb");

                if (object != null) {
                    // a draft exists for the period; keep the data until the user confirms deleting it
                    Map<String, String> cacheMap = new HashMap<>();
                    cacheMap.put("orgid", orgid);
                    cacheMap.put("startdate", startdateStr);
                    cacheMap.put("enddate", enddateStr);
                    cacheMap.put("typeid", typeId);
                    cacheMap.put("taxlimit", taxLimit);
                    cacheMap.put("moduleId", String.valueOf(moduleId));
                    cacheMap.put("templateId", String.valueOf(templateId));
                    // reportId is the newly generated id, so the confirmed save creates the report
                    // under it.
                    cacheMap.put("reportId", sbbid.toString());
                    cacheMap.put("resultMap", SerializationUtils.toJsonString(resultMap));
                    cacheMap.put("extendsParams", SerializationUtils.toJsonString(requestParams));
                    BILLCACHELIST.add(cacheMap);
                    // The taxpayer name shown in the draft message comes from the tax organization
                    // of orgid.
                    TaxResult<DynamicObject> dynamicObjectTaxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgId(Long.parseLong(orgid));
                    BILLMARKWORDS += "\u3010" + dynamicObjectTaxResult.getData().getString("taxpayer") + "\u3011" + "\u3010" + startdateStr +
                            "\u3011" + "\u3010" + enddateStr + "\u3011" + "\r\n";
                } else {
                    // With no existing report and no draft, the data is saved at once with the
                    // generated id and uniKey.
                    saveDataAndRefresh(moduleId, templateId, typeId, resultMap, sbbid.toString(), orgid, startdateStr,
                            enddateStr, templateEntityMap, customEvent, uniKey, requestParams);
                }
            } else {
                saveDataAndRefresh(moduleId, templateId, typeId, resultMap, sbbid.toString(), orgid, startdateStr,
                        enddateStr, templateEntityMap, customEvent, uniKey, requestParams);
            }
        }

    }

    /**
     * Checks the operator ID card number for the template types that require it.
     * @param typeId
     * @param template
     * @param resultMap
     */
    private void validOperatorno(String typeId, DynamicObject template, Map<String, String> resultMap) {
        // && binds tighter than ||, so the check applies to qtsf_tysbb, to qtsf_fsstysbb, and to
        // qysdsjb only when the template number is CITQR2021 or CITQR2023. An empty operator
        // number passes; a non-empty one must fully match REGEX_ID_CARD18.
        String number = template.getString("number");
        if (typeId.equals("qtsf_tysbb") || typeId.equals("qtsf_fsstysbb") ||
                typeId.equals("qysdsjb") && ("CITQR2021".equals(number) ||
                        "CITQR2023".equals(number))) {
            String operatorno = resultMap.get("tcvat_nsrxx#1#operatorno");
            if (StringUtil.isNotEmpty(operatorno) && !isIDCard18(operatorno)) {
                throw new KDBizException(ResManager.loadKDString("\u7ecf\u529e\u4eba\u8eab\u4efd\u8bc1\u4e0d\u5408\u6cd5\uff01",
                        "ImportDeclareReportPlugin_7", "taxc-bdtaxr-common", new Object[0]));
            }
        }
    }

    /**
     * Puts the cell value into resultMap and fills orgId, orgNumber, orgName, registerTime,
     * startDate and endDate of importDataVo.
     * @param formulaVoMap
	 * @param resultMap
	 * @param importDataVo
	 * @param value
	 * @param inputValue
	 * @param rKey
     */
    private void setResultMap(Map<String, FormulaVo> formulaVoMap, Map<String, String> resultMap,
                              ImportDataVo importDataVo, EntityField value, String inputValue, String rKey) {
        // A blank cell of type "Decimal", compared with exact case, is stored as "0" and skips all
        // other handling.
        if (StringUtils.isBlank(inputValue) && "Decimal".equals(value.getFieldType())) {
            resultMap.put(rKey, "0");
            return;
        }
        // The branch is chosen by the second '#'-separated segment of the field id.
        String fieldId = rKey.split("#")[1];
        TaxResult<DynamicObject> result = null;
        // Taxpayer number and organization number cells are not stored themselves; they only look
        // up the tax main data that sets the organization in importDataVo.
        if (NSRSBH_FIELD_ID.equals(fieldId)) {
            result = TaxcMainDataServiceHelper.queryTaxcMainByUnifiedsocialCode(inputValue);
        } else if ("orgnumber".equals(fieldId)) {
            result = TaxcMainDataServiceHelper.queryTaxcMainByOrgNum(inputValue);
        } else if ("month".equals(fieldId)) {
            // declaration month in yyyyMM
            String regex = "^\\d{6}$";
            // Exactly six digits are required. The month cell sets three fixed tcetr_declare_main
            // fields: the month and the period start as the first day, and the period end as the
            // last day of the month. The raw value is not stored under rKey.
            if (!inputValue.matches(regex)) {
                throw new KDBizException(ResManager.loadKDString("\u7533\u62a5\u5e74\u6708\u586b\u5199\u9519\u8bef\uff01",
                        "ImportDeclareReportPlugin_5", "taxc-bdtaxr-common", new Object[0]));
            }
            Date startDate = DateUtils.stringToDate(inputValue, "yyyyMM");
            Date endDate = DateUtils.getLastDateOfMonth(startDate);
            importDataVo.setStartDate(startDate);
            importDataVo.setEndDate(endDate);
            resultMap.put("tcetr_declare_main#1#month", DateUtils.format(startDate));
            resultMap.put("tcetr_declare_main#1#skssqq", DateUtils.format(startDate));
            resultMap.put("tcetr_declare_main#1#skssqz", DateUtils.format(endDate));
        } else {
            // All other cells go through type conversion and validation in setValue.
            this.setValue(formulaVoMap, resultMap, value, inputValue, rKey);
        }
        // A failed or empty lookup aborts the file. When both a taxpayer number cell and an
        // organization number cell exist, whichever is processed later sets the organization.
        if (result != null) {
            if (!result.isSuccess()) {
                throw new KDBizException(result.getMessage());
            }
            if (EmptyCheckUtils.isEmpty(result.getData())) {
                throw new KDBizException(ResManager.loadKDString("\u7ec4\u7ec7\u4fe1\u606f\u5f02\u5e38\uff0c\u6ca1\u6709\u67e5\u5230\u76f8\u5173\u7ec4\u7ec7\uff0c\u8bf7\u68c0\u67e5\u7eb3\u7a0e\u4eba\u8bc6\u522b\u53f7\u7684\u6b63\u786e\u6027\uff01",
                        "MultiImportDeclareReportPlugin_11", "taxc-bdtaxr", new Object[0]));
            }
            DynamicObject dobj = result.getData();
            String orgid = dobj.getString("taxorg.id");
            importDataVo.setOrgId(orgid);
            importDataVo.setOrgNumber(dobj.getString("taxorg.org.number"));
            String orgName = dobj.getString("taxorg.org.name");
            importDataVo.setOrgName(orgName);
            Date registerTime = dobj.getDate("registertime");
            importDataVo.setRegisterTime(registerTime);
        }
    }

    private DynamicObject queryOrg(String orgNumber) {
        if (StringUtils.isBlank(orgNumber)) {
            return null;
        }
        QFilter idFilter = new QFilter("number", "=", orgNumber);
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id,number", new QFilter[]{idFilter});
        return org;
    }

    /**
     * The two override ids read their cached list from RECACHE or BILLCACHE, and only Yes acts on
     * it. Each cached import gets its own transaction, so entries already saved stay saved when a
     * later one fails.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        String callBackId = e.getCallBackId();
        if ("sbboverridereport".equals(callBackId) || "draftoverride".equals(callBackId)) {
            if (MessageBoxResult.Yes == e.getResult()) {
                IPageCache pageCache = getPageCache();
                String jsonCache = "";
                if ("sbboverridereport".equals(callBackId)) {
                    jsonCache = pageCache.get(RECACHE);
                }
                if ("draftoverride".equals(callBackId)) {
                    jsonCache = pageCache.get(BILLCACHE);
                }
                List<Map> cacheList = JSON.parseArray(jsonCache, Map.class);
                for (Map cacheMap : cacheList) {
                    String orgid = (String) cacheMap.get("orgid");
                    String startdate = (String) cacheMap.get("startdate");
                    Date skssqq = DateUtils.stringToDate(startdate);
                    String enddate = (String) cacheMap.get("enddate");
                    Date skssqz = DateUtils.stringToDate(enddate);
                    String typeid = (String) cacheMap.get("typeid");
                    String taxlimit = (String) cacheMap.get("taxlimit");
                    String businessno = (String) cacheMap.get("businessno");
                    String taxauthority = (String) cacheMap.get("taxauthority");
                    // extendsParams holds the main-table values collected in handleInputStream,
                    // restored from the JSON cache.
                    Map<String, String> extendsParams = SerializationUtils.fromJsonString((String) cacheMap.get(
                            "extendsParams"), Map.class);
                    // The delete and the save run in one transaction, so a failed save rolls the
                    // delete back and the existing report stays.
                    try (TXHandle txHandle = TX.required()) {
                        try {
                            // remove the existing report and its drafts before saving the imported data
                            TemplateUtils.deleteReport(new ImportDataVo(orgid, typeid, skssqq, skssqz, taxlimit, taxauthority,
                                    businessno));
                            // Drafts are removed only for types that TemplateEnum knows, matching
                            // the draft check in handleInputStream.
                            TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(typeid);
                            if (templateEnum != null) {
                                StatusUtils.delete(templateEnum.getDraftType(), orgid, startdate, enddate, "nssb");
                                StatusUtils.deleteDraftByTemplateType(templateEnum, orgid, startdate, enddate,
                                        "nssb");
                            }

                            // The ids arrive as strings from the JSON cache and are parsed back;
                            // moduleId is replaced by the cached value.
                            String templateId = (String) cacheMap.get("templateId");
                            String reportId = (String) cacheMap.get("reportId");
                            moduleId = Long.parseLong((String) cacheMap.get("moduleId"));
                            Map<String, String> resultMap = SerializationUtils.fromJsonString((String) cacheMap.get("resultMap"), Map.class);

                            String customEvent = "edit";
                            // Saved with the "edit" event and a null uniKey; templateEntityMap is
                            // the plugin's current field.
                            saveDataAndRefresh(moduleId, Long.parseLong(templateId), typeid, resultMap, reportId, orgid,
                                    startdate, enddate, templateEntityMap, customEvent, null, extendsParams);
                        } catch (Throwable ex) {
                            // Any error marks the transaction for rollback and is rethrown, so the
                            // deletion of the old report and drafts is undone.
                            txHandle.markRollback();
                            throw ex;
                        }
                    }
                }
            }
        } else if ("justContinue".equals(callBackId)) {
            // Handles one file whose URL comes with the dialog. It is read from the temporary file
            // cache and imported against the selected template using the field query from
            // TemplateShowUtils and the handler's offsets; afterImportHandle then runs and the
            // view closes.
            StringBuilder message = new StringBuilder();
            if (MessageBoxResult.Yes == e.getResult()) {
                String file_url = e.getCustomVaule();
                if (StringUtils.isBlank(file_url)) {
                    throw new KDBizException(ResManager.loadKDString("\u8bf7\u5148\u4e0a\u4f20\u5bfc\u5165\u6570\u636e", "ImportReportPlugin_4", "taxc-bdtaxr-common", new Object[0]));
                }
                InputStream inputStream = this.getInputStream(file_url);

                try {

                    EntryGrid entry = this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
                    int[] rows = entry.getSelectRows();

                    Workbook hssfWorkbook = this.getWorkbook(inputStream);
                    this.templateId = (long) this.getModel().getValue("id", rows[0]);
                    typeId = (String) this.getModel().getValue("typeid", rows[0]);
                    declareReportImportService = DeclareReportImportFactory.createHandler(typeId);

                    DynamicObject templateObj = BusinessDataServiceHelper.loadSingle(this.templateId,
                            "tpo_template");
                    templateEntityMap = TemplateShowUtils.queryTemplateField(this.templateId,
                            "tpo_template");
                    sheetsMaps = templateEntityMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().split(
                            "#")[0]));

                    this.excelDataMap = this.readDataToMap(hssfWorkbook, Boolean.FALSE);
                    // The offsets depend on the blank-free cell map and the grouped template
                    // cells, so both are built first.
                    this.offsets = declareReportImportService.getOffsetsWithTemplate(this.templateId, this.sheetsMaps
                            , this.excelDataMap, templateObj);
                    this.handleInputStream(declareReportImportService, excelDataMap, templateEntityMap, sheetsMaps,
                            templateObj, typeId, offsets);
                } catch (RuntimeException ex) {
                    logger.error(ex);
                    String error = ex.getMessage();
                    message.append(ResManager.loadKDString("\u5bfc\u5165\u5931\u8d25\u3002\u9519\u8bef\u4fe1\u606f\uff1a", "ImportReportPlugin_15", "taxc-bdtaxr-common", new Object[0])).append(error).append("\r\n");
                } finally {
                    if (inputStream != null) {
                        FileUtils.safeClose(inputStream);
                    }
                }
                this.afterImportHandle(message);
                this.getView().close();
            }
        }

    }

    /**
     * Deletes the tctb_declare_his rows for the report id, then saves through SAVE_DECLARE_DATA
     * with the same resultMap as current, update and new data, then lets a type-specific handler
     * store its business data. Success shows a notification for each saved file. Any other result
     * throws, which the OK loop reports per file and the confirmation path rolls back.
     */
    private void saveDataAndRefresh(long moduleId, long templateId, String templatetype, Map<String, String> resultMap,
                                    String reportId, String orgid, String startDate, String endDate,
                                    Map<String, EntityField> templateEntityMap, String customEvent, String uniKey,
                                    Map<String, String> extendsParams) {
        DeleteServiceHelper.delete("tctb_declare_his", new QFilter[]{new QFilter("sbbid", "=", reportId)});
        // Field types come from GET_FIELDS_TYPE_SHOW for this module and template.
        Map<String, EntityField> typeMap = (Map<String, EntityField>) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_FIELDS_TYPE_SHOW,
                new Object[]{moduleId, templateId, null});


        TaxDeclareSaveDataDto saveDataDto = new TaxDeclareSaveDataDto();
        saveDataDto.setModelId(moduleId);
        saveDataDto.setOrgId(Long.parseLong(orgid));
        saveDataDto.setSbbId(Long.parseLong(reportId));
        saveDataDto.setSkssqq(startDate);
        saveDataDto.setSkssqz(endDate);
        saveDataDto.setTemplateType(templatetype);
        saveDataDto.setCustomEvent(customEvent);
        saveDataDto.setCurrMap(resultMap);
        saveDataDto.setUpdateMap(resultMap);
        saveDataDto.setRemarkMap(null);
        saveDataDto.setTypeMap(typeMap);
        saveDataDto.setNewMaps(resultMap);
        saveDataDto.setUniKey(uniKey);


        // extendsParams is merged into the DTO's existing extend parameters, or into a new map
        // when it has none.
        if (!CollectionUtils.isEmpty(extendsParams)) {
            Map<String, Object> extendsParamsObj = saveDataDto.getExtendParams() == null ? new HashMap<>(extendsParams.size()) : saveDataDto.getExtendParams();
            extendsParamsObj.putAll(extendsParams);
            saveDataDto.setExtendParams(extendsParamsObj);
        }

        BaseResult saveResult = (BaseResult) DeclareServiceEnum.getMethod(DeclareServiceEnum.SAVE_DECLARE_DATA,
                new Object[]{saveDataDto});
        // Success needs a non-null result that has data and the OK code.
        if (saveResult != null && saveResult.getData() != null && BaseResult.OK.equals(saveResult.getCode())) {
            // let the template type save its own business data
            DeclareReportSaveService declareReportSaveService = DeclareReportSaveFactory.createHandler(templatetype);
            if (declareReportSaveService != null) {
                Map<String, Object> requestMap = new HashMap<>(1);
                requestMap.put("orgId", orgid);
                requestMap.put("skssqq", startDate);
                requestMap.put("skssqz", endDate);
                requestMap.put("Id", reportId);
                // The type handler receives the org, the period, the id and the extend parameters,
                // together with a copy of the saved data as its result map.
                requestMap.putAll(saveDataDto.getExtendParams());
                Map<String, String> saveResultMap = (Map<String, String>) saveResult.getData();
                Map<String, Object> resultMap1 = new HashMap<>(saveResultMap);
                declareReportSaveService.saveBusinessData(requestMap, resultMap1);
            }
            TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTemplateType(templatetype);
            if (null == typeEnum) {
                if (Arrays.asList(ImportDataConstant.getFinancialTypes()).contains(templatetype)) {
                }
            }
            this.getView().showSuccessNotification(ResManager.loadKDString("\u5bfc\u5165\u6210\u529f\u3002", "ImportReportPlugin_16", "taxc-bdtaxr-common", new Object[0]));
        } else {
            throw new KDBizException("save fail!");
        }

    }

    /**
     * Converts the cell text with DataFormatUtils for the field type, maps it through the cell's
     * formula when the formula type is "3", stores it under rKey, and then validates the stored
     * value against the field type.
     */
    private void setValue(Map<String, FormulaVo> formulaVoMap, Map<String, String> resultMap,
                          EntityField value, String inputValue, String rKey) {
        String ewblName = value.getEwblName();
        String fieldName = value.getFieldName();

        inputValue = DataFormatUtils.dataFormatByFieldType(inputValue, value);

        // look up the cell formula, falling back to a key pattern of table and field
        FormulaVo formulaVo = formulaVoMap.get(rKey);
        // When no formula is stored under the exact key, the fallback pattern is the first and
        // last segments joined by '#', and String.matches must match a whole key. For rKey
        // "tbl#3#amt" this finds a formula keyed exactly "tbl#amt". Only the first hit of the
        // unordered entry stream is used.
        if (null == formulaVo) {
            String[] split = rKey.split("#");
            String regex = split[0] + "#" + split[split.length - 1];
            Optional<Map.Entry<String, FormulaVo>> first =
                    formulaVoMap.entrySet().stream().filter(s -> s.getKey().matches(regex)).findFirst();
            formulaVo = first.isPresent() ? first.get().getValue() : null;
        }
        if (formulaVo != null && "3".equals(formulaVo.getFormulaType())) {
            String celltype = formulaVo.getCellType();
            if ("5".equals(celltype)) {
                // base data cell
                Map<String, String> itemMap =
                        TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                // A base-data cell whose type text parses to null stores nothing and skips the
                // type checks below.
                if (null == itemMap) {
                    return;
                }
                queryBaseData(itemMap, resultMap, inputValue, rKey);
            } else if ("2".equals(celltype) || "3".equals(celltype) || "4".equals(celltype)) {
                // combo-like cells: store the key whose caption matches the Excel text
                Map<String, String> comboMap =
                        TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                // Captions are compared with all whitespace removed, and the stored value is the
                // matching key. No match leaves rKey without a new value.
                for (Map.Entry<String, String> entry : comboMap.entrySet()) {
                    if (StringUtils.deleteWhitespace(entry.getValue())
                            .equals(StringUtils.deleteWhitespace(inputValue))) {
                        resultMap.put(rKey, entry.getKey());
                        break;
                    }
                }
            } else {
                resultMap.put(rKey, inputValue);
            }
        } else {
            resultMap.put(rKey, inputValue);
        }
        // Validation reads back the stored value, so base-data ids and combo keys are checked
        // rather than the raw text.
        inputValue = resultMap.get(rKey);
        String fieldTypeStr = value.getFieldType() == null ? "" : value.getFieldType().trim();

        if ("decimal".equalsIgnoreCase(fieldTypeStr) || "integer".equalsIgnoreCase(fieldTypeStr)) {
            // "--" and "*" are accepted as placeholders
            if (filterSpecialCharacter(inputValue)) {
                // Commas are removed only in the copy being checked. The pattern requires an
                // optional sign, at least one digit, and then digits with at most one dot:
                // "1,234.50" passes as "1234.50", while "12.3.4" and ".5" fail.
                inputValue = inputValue.replaceAll(",", "");
                if (!inputValue.matches("^[+-]?\\d+[\\.\\d]?\\d*+$")) {
                    logger.info("Excel\u5355\u5143\u683c\u6570\u636e\u6821\u9a8c\uff1a{}", inputValue);
                    throw new KDBizException(String.format(ResManager.loadKDString(
                            "\u201c%1$s\u201d\u5217\uff1a\u6570\u636e\u683c\u5f0f\u4e0d\u5408\u6cd5\uff0c\u6570\u503c\u7c7b\u578b\u5355\u5143\u683c\u53ea\u80fd\u662f\u963f\u62c9\u4f2f\u6570\u5b57\uff0c\u4e14\u6570\u5b57\u4e2d\u4e0d\u80fd\u5e26\u6709\u4efb\u4f55\u7b26\u53f7\uff08\u975e\u4e2d\u6587\u8f93\u5165\u6cd5\u5f55\u5165\u7684\u5c0f\u6570\u70b9\uff0c\u8d1f\u53f7\u9664\u5916\uff09\u3002\u8bf7\u4e25\u683c\u6309\u7167\u4e0a\u8ff0\u6a21\u677f\u683c\u5f0f\u5f15\u5165\u3002",
                            "MultiImportDeclareReportPlugin_18", "taxc-bdtaxr", new Object[0]), fieldName));
                }
            }
        } else if ("text".equalsIgnoreCase(fieldTypeStr)) {
            // The limit is the max length copied from the model field in handleInputStream.
            if (inputValue.length() > value.getMaxLength()) {
                throw new KDBizException(String.format(ResManager.loadKDString("\u201c%1$s\u201d\u5217\uff1a\u5f55\u5165\u6587\u672c\u5b57\u7b26\u8d85\u8fc7\u89c4\u5b9a\u957f\u5ea6\uff0c\u8bf7\u4fee\u6539\u3002",
                        "MultiImportDeclareReportPlugin_41", "taxc-bdtaxr", new Object[0]), fieldName));
            }
        } else if ("date".equalsIgnoreCase(fieldTypeStr)) {
            // Both a blank date and an unparseable one throw; stringToDate2 decides which format
            // is accepted.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                if (StringUtil.isBlank(inputValue)) {
                    String entityName = value.getEntityName();
                    String fieldId = value.getFieldName();
                    throw new KDBizException(String.format(ResManager.loadKDString("\u201c%1$s\u201d\u5217\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\u3002",
                            "MultiImportDeclareReportPlugin_43", "taxc-bdtaxr", new Object[0]), fieldId));
                }
                DateUtils.stringToDate2(inputValue);
            } catch (Exception e) {
                String entityName = value.getEntityName();
                String fieldId = value.getFieldName();
                throw new KDBizException(String.format(ResManager.loadKDString("\u201c%1$s\u201d\u5217\u8bf7\u6539\u4e3aYYYY-MM-DD\u7684\u683c\u5f0f\u3002",
                        "MultiImportDeclareReportPlugin_42", "taxc-bdtaxr", new Object[0]), fieldId));

            }

        }

    }

    /**
     * Resolves a base-data cell to a record id. The first itemMap entry gives the entity to query
     * and the fields to select; the second selected field is used as the code and the third as the
     * name. Blank input stores nothing.
     */
    private void queryBaseData(Map<String, String> itemMap, Map<String, String> resultMap, String inputValue,
                               String rKey) {
        if (StringUtil.isEmpty(inputValue)) {
            return;
        }
        // input is either an id, a code, or "code|name"
        String[] split = inputValue.split("\\|");
        Map.Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
        String key = cellTypeEntry.getKey();
        List<String> selectFieldList = TemplateShowUtils.parseBaseDataFieldList(cellTypeEntry.getValue());

        QFilter[] filters;
        Long id = null;
        try {
            // Numeric input is also tried as an id; otherwise id stays null and only the code
            // conditions can match.
            id = Long.parseLong(inputValue);
        } catch (Exception e) {
            logger.error("id\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");

        }
        // An empty object of the entity shows whether it has an "enable" property, and if so only
        // enabled records are searched.
        DynamicObject t = BusinessDataServiceHelper.newDynamicObject(key);
        // For "code|name" input only the code is filtered on. It is matched against the one code
        // field, or, when the code field text holds two names separated by '|', against either of
        // them or the id.
        if (split.length > 1) {
            String number = split[0];
            String s = selectFieldList.get(1);
            if (s.contains("|")) {
                String[] sField = s.split("\\|");
                filters = new QFilter[]{
                        new QFilter("id", "=", id).or(sField[0], "=", split[0])
                                .or(sField[1], "=", split[0])};
            } else {
                filters = new QFilter[]{
                        new QFilter(selectFieldList.get(1), "=", number)};
            }

        } else {
            // itp_fetchitem additionally matches its "number" field and requires enable "1".
            if (key.equals("itp_fetchitem")) {
                filters = new QFilter[]{new QFilter("id", "=", id).or(selectFieldList.get(1), "=",
                        split[0]).or("number", "=", split[0]).and("enable", "=", "1")};
            } else {
                filters = new QFilter[]{new QFilter("id", "=", id).or(selectFieldList.get(1), "=",
                        split[0])};
            }
        }
        if (t.containsProperty("enable")) {
            List<QFilter> collect = Arrays.stream(filters).collect(Collectors.toList());
            collect.add(new QFilter("enable", "=", "1"));
            filters = collect.toArray(new QFilter[0]);
        }
        DynamicObjectCollection objectList = QueryServiceHelper.query(key, String.join(",",
                selectFieldList), filters);
        // Exactly one hit stores its id. Several hits need the name part: the
        // tpo_taxdeductionkeyword rows with the same code are searched for the first whose keyword
        // occurs in the name, and that row's name selects the single enabled record. No hit at
        // all, or no record for the keyword's name, throws.
        if (null != objectList && objectList.size() == 1) {
            resultMap.put(rKey, objectList.get(0).getString("id"));
        } else if (objectList != null && objectList.size() > 1) {
            // several matches for the code: disambiguate by the name part
            if (split.length < 2) {
                throw new KDBizException(String.format(ResManager.loadKDString("\u7f16\u7801:\u3010%s\u3011\u5bf9\u5e94\u591a\u6761\u57fa\u7840\u8d44\u6599",
                        "ImportDeclareReportPlugin_3", "taxc-bdtaxr-common",
                        new Object[0]), split[0]));
            } else {
                DynamicObjectCollection keywordList = QueryServiceHelper.query("tpo_taxdeductionkeyword",
                        "id,number,name,keyword",
                        new QFilter[]{new QFilter(selectFieldList.get(1), "=", split[0])});
                String name = split[1];
                Optional<DynamicObject> keywordObj = keywordList.stream().filter(keyword -> name.contains
                        (keyword.getString("keyword"))).findFirst();
                if (!keywordObj.isPresent()) {
                    throw new KDBizException(String.format(ResManager.loadKDString(
                            "\u3010%s\u3011\u57fa\u7840\u8d44\u6599\u4ee3\u7801\u5b58\u5728\u591a\u4e2a\u540d\u79f0\uff0c\u8bf7\u6309\u683c\u5f0f\u8981\u6c42\u6b63\u786e\u586b\u5199\u8d44\u6599\u540d\u79f0\u3002\u3010\u586b\u5199\u683c\u5f0f\uff1a\u8d44\u6599\u4ee3\u7801|\u8d44\u6599\u540d\u79f0\u3011",
                            "MultiImportDeclareReportPlugin_8", "taxc-bdtaxr", new Object[0]), split[0]));
                }
                DynamicObject dynamicObject = QueryServiceHelper.queryOne(key, String.join(",",
                                selectFieldList),
                        new QFilter[]{new QFilter(selectFieldList.get(1), "=", split[0]),
                                new QFilter(selectFieldList.get(2), "=", keywordObj.get().getString("name")), new QFilter("enable", "=", "1")});
                if (dynamicObject != null) {
                    resultMap.put(rKey, dynamicObject.getString("id"));
                } else {
                    throw new KDBizException(String.format(ResManager.loadKDString(
                            "\u3010%s\u3011\u57fa\u7840\u8d44\u6599\u4ee3\u7801\u6570\u636e\u7ef4\u62a4\u4e0d\u4e00\u81f4\uff0c\u8bf7\u8054\u7cfb\u76f8\u5173\u6280\u672f\u4eba\u5458\u8fdb\u884c\u4fee\u6539\uff01",
                            "MultiImportDeclareReportPlugin_9", "taxc-bdtaxr", new Object[0]), split[0]));
                }
            }
        } else {
            throw new KDBizException(String.format(ResManager.loadKDString(
                    "\u3010%s\u3011\u57fa\u7840\u8d44\u6599\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\uff01","MultiImportDeclareReportPlugin_7", "taxc-bdtaxr", new Object[0]), split[0]));
        }
    }

    /**
     * True means the value must pass the numeric check; blank text and the placeholders "--" and
     * "*" skip it.
     */
    private boolean filterSpecialCharacter(String inputValue) {
        return StringUtils.isNotBlank(inputValue) && !inputValue.equals("--") && !inputValue.equals("*");
    }


    /**
     * Rejects a blank or "0" org id, a missing period, an end before the start, and a start that
     * is not the first day of a month. The period must then match an allowed period kind for
     * typeId, fall within the template's validity, and not end before the registration time.
     */
    private void validateDates(String orgid, String typeId, long templateId, Date skssqq, Date skssqz, Date fregistertime) {
        logger.info("typeId:" + typeId);
        logger.info("templateId:" + templateId);
        logger.info("skssqq:" + skssqq);
        logger.info("skssqz:" + skssqz);
        logger.info("orgid:" + orgid);

        if (StringUtils.isBlank(orgid) || "0".equals(orgid)) {
            throw new KDBizException(ResManager
                    .loadKDString("\u7ec4\u7ec7\u7f16\u7801\u4e0d\u80fd\u4e3a\u7a7a\u6216\u7ec4\u7ec7\u7f16\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7ec4\u7ec7\u7f16\u7801\uff01","ImportReportPlugin_21", "taxc-bdtaxr-common", new Object[0]));
        }

        if (skssqq == null || skssqz == null || skssqq.compareTo(skssqz) > 0) {
            throw new KDBizException(ResManager
                    .loadKDString("\u7a0e\u6b3e\u6240\u5c5e\u671f\u586b\u5199\u9519\u8bef\uff01","ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
        } else {
            // the period must start on the first day of a month
            Date firstDateOfMonth = DateUtils.getFirstDateOfMonth(skssqq);
            if (!(skssqq.compareTo(firstDateOfMonth) == 0)) {
                throw new KDBizException(ResManager
                        .loadKDString("\u7a0e\u6b3e\u6240\u5c5e\u671f\u586b\u5199\u9519\u8bef\uff01","ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
            }
            // The period kinds for the type come from ImportDataConstant, and the period is valid
            // if any listed kind fits. A type with no entry must cover exactly one month.
            String[] types = (String[]) ImportDataConstant.getPeriodTypeMap().get(typeId);
            if (types != null) {
                boolean validDate = false;
                for (String type : types) {
                    switch (type) {
                        case "year":
                            // A year period runs from the first day of the end's year to the last
                            // day of the start's year, so it must be one calendar year. End dates
                            // here are compared as DateUtils.format text rather than with
                            // compareTo.
                            Date firstDateOfYear = DateUtils.getFirstDateOfYear(skssqz);
                            Date lastDateOfYear = DateUtils.getLastDateOfYear(skssqq);
                            if (firstDateOfYear.compareTo(skssqq) == 0 && (DateUtils.format(skssqz))
                                    .equals((DateUtils.format(lastDateOfYear)))) {
                                validDate = true;
                            }
                            break;
                        case "halfyear":
                            Date firstDateOfHalfYear = DateUtils.getFirstDateOfHalfYear(skssqq);
                            Date lastDateOfHalfYear = DateUtils.getLastDateOfHalfYear(skssqq);
                            if (firstDateOfHalfYear.compareTo(skssqq) == 0 && (DateUtils.format(skssqz))
                                    .equals((DateUtils.format(lastDateOfHalfYear)))) {
                                validDate = true;
                            }
                            break;
                        case "season":
                            // a whole quarter, or a single month
                            Date firstDateOfSeason = DateUtils.getFirstDateOfSeason(skssqq);
                            Date lastDateOfSeason = DateUtils.getLastDateOfSeason(skssqq);
                            Date lastDateOfMonth1 = DateUtils.getLastDateOfMonth(skssqq);
                            // The second alternative compares only the end with the last day of
                            // the start's month, since the start is already known to be the first
                            // of a month.
                            if ((DateUtils.format(skssqq).equals((DateUtils.format(firstDateOfSeason))) && (DateUtils.format(skssqz).equals((DateUtils.format(lastDateOfSeason))))) || (DateUtils.format(skssqz).equals((DateUtils.format(lastDateOfMonth1))))) {
                                validDate = true;
                            }
                            break;
                        case "first_three_quarter":
                            // Runs from the first day of the start's year to a date derived from
                            // the last day of the month eight months later, which is September;
                            // getDayFirst is applied to that date before the text comparison.
                            Date firstDate = DateUtils.getFirstDateOfYear(skssqq);
                            Date endDate = DateUtils.addMonth(firstDate, 8);
                            endDate = DateUtils.getDayFirst(DateUtils.getLastDateOfMonth(endDate));
                            if (DateUtils.format(skssqq).equals(DateUtils.format(firstDate)) && DateUtils.format(skssqz)
                                    .equals(DateUtils.format(endDate))) {
                                validDate = true;
                            }
                            break;
                        default:
                            // Any other kind means exactly one month.
                            Date lastDateOfMonth = DateUtils.getLastDateOfMonth(skssqq);
                            if (DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfMonth))) {
                                validDate = true;
                            }
                            break;
                    }
                }
                if (!validDate) {
                    throw new KDBizException(ResManager
                            .loadKDString("\u7a0e\u6b3e\u6240\u5c5e\u671f\u586b\u5199\u9519\u8bef\uff01","ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
                }

            } else {
                Date lastDateOfMonth = DateUtils.getLastDateOfMonth(skssqq);
                if (!DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfMonth))) {
                    throw new KDBizException(ResManager
                            .loadKDString("\u7a0e\u6b3e\u6240\u5c5e\u671f\u586b\u5199\u9519\u8bef\uff01","ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
                }
            }

            DynamicObject template = QueryServiceHelper.queryOne("tpo_template",
                    "startdate,enddate,number", new QFilter[]{new QFilter("id", "=", templateId)});

            Date tempStartDate = template.getDate("startdate");
            Date tempEndDate = template.getDate("enddate");

            // for these templates only the end of the validity range is checked
            ArrayList<String> endNumbers = Lists.newArrayList("RT2020", "YYS001", "CCS001", "EPT2018", "stamp-tax", "tcret2019");
            if (endNumbers.contains(template.getString("number"))) {
                if (!(tempEndDate == null || skssqz.compareTo(tempEndDate) <= 0)) {
                    throw new KDBizException(ResManager.loadKDString("\u5f15\u5165\u6570\u636e\u5c5e\u671f\u4e0d\u5728\u6a21\u677f\u6709\u6548\u671f\u8303\u56f4\u5185\uff01",
                            "ImportReportPlugin_24", "taxc-bdtaxr-common", new Object[0]));
                }
            } else {
                // Other templates need the period to overlap the template's range: a template that
                // starts after the period end, or ends before the period start, is rejected, and a
                // null end date leaves the range open.
                if (tempStartDate.compareTo(skssqz) > 0 || (tempEndDate != null && tempEndDate.compareTo(skssqq) < 0)) {
                    throw new KDBizException(ResManager.loadKDString("\u5f15\u5165\u6570\u636e\u5c5e\u671f\u4e0d\u5728\u6a21\u677f\u6709\u6548\u671f\u8303\u56f4\u5185\uff01",
                            "ImportReportPlugin_24", "taxc-bdtaxr-common", new Object[0]));
                }
            }
            // A period that ends before the registration time is rejected.
            if (Objects.nonNull(fregistertime) && fregistertime.after(skssqz)) {
                throw new KDBizException(ResManager.loadKDString("\u5f15\u5165\u5931\u8d25\u3002\u7a0e\u6b3e\u6240\u5c5e\u671f\u4e0d\u5f97\u65e9\u4e8e\u4f01\u4e1a\u767b\u8bb0\u65f6\u95f4\u3002",
                        "ImportReportPlugin_25", "taxc-bdtaxr-common", new Object[0]));
            }
        }

    }

    /**
     * Blank input throws. The check pattern becomes YYYYMMDD_CHINESE when the text contains a
     * localized marker, and yyyy-MM-dd otherwise. checkLeapYear runs first; parsing then tries
     * DateUtils' default and falls back to YYYYMMDD_CHINESE, and a localized format error is
     * thrown if both fail.
     */
    private Date formatDateStr(String dateStr) {
        if (StringUtils.isBlank(dateStr)) {
            throw new KDBizException(ResManager
                    .loadKDString("\u7a0e\u6b3e\u6240\u5c5e\u671f\u586b\u5199\u9519\u8bef\uff01","ImportReportPlugin_19", "taxc-bdtaxr-common", new Object[0]));
        }
        String format = "yyyy-MM-dd";
        if (dateStr.contains(ResManager
                .loadKDString("\u65e5","ImportReportPlugin_17", "taxc-bdtaxr-common", new Object[0]))) {
            format = DateUtils.YYYYMMDD_CHINESE;
        }
        checkLeapYear(dateStr, format);
        Date date;
        try {
            date = DateUtils.stringToDate(dateStr);
        } catch (Exception e) {
            try {
                date = DateUtils.stringToDate(dateStr, DateUtils.YYYYMMDD_CHINESE);
            } catch (Exception e1) {
                throw new KDBizException(ResManager
                        .loadKDString("\u5c5e\u671f\u683c\u5f0f\u4e0d\u5408\u6cd5\uff01\u8bf7\u4e25\u683c\u6309\u7167\u6a21\u677f\u683c\u5f0f\u5f15\u5165\uff0c\u5408\u6cd5\u65e5\u671f\u683c\u5f0f xxxx\u5e74xx\u6708xx\u65e5\u6216yyyy-MM-dd",
                                "ImportReportPlugin_10", "taxc-bdtaxr-common", new Object[0]));
            }
        }
        return date;
    }

    /**
     * LocalDate.parse uses the smart resolver, which turns February 29 of a non-leap year into
     * February 28 instead of failing, so the ending of the text is checked explicitly. Every
     * exception, including a parse failure and the one thrown here, ends as the same localized
     * format error.
     */
    private void checkLeapYear(String dateStr, String format) {
        try {
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(format);
            LocalDate localDate = LocalDate.parse(dateStr, dateTimeFormatter);
            if (!localDate.isLeapYear() && (dateStr.endsWith("-02-29") || dateStr.endsWith(ResManager
                    .loadKDString("\u5e7402\u670829\u65e5","ImportReportPlugin_26", "taxc-bdtaxr-common", new Object[0])))) {
                throw new KDBizException(ResManager.loadKDString("\u5c5e\u671f\u683c\u5f0f\u4e0d\u5408\u6cd5\uff01\u8bf7\u4e25\u683c\u6309\u7167\u6a21\u677f\u683c\u5f0f\u5f15\u5165\uff0c\u5408\u6cd5\u65e5\u671f\u683c\u5f0f xxxx\u5e74xx\u6708xx\u65e5\u6216yyyy-MM-dd",
                        "ImportDeclareReportPlugin_10", "taxc-bdtaxr-common", new Object[0]));
            }
        } catch (Exception e) {
            throw new KDBizException(ResManager.loadKDString("\u5c5e\u671f\u683c\u5f0f\u4e0d\u5408\u6cd5\uff01\u8bf7\u4e25\u683c\u6309\u7167\u6a21\u677f\u683c\u5f0f\u5f15\u5165\uff0c\u5408\u6cd5\u65e5\u671f\u683c\u5f0f xxxx\u5e74xx\u6708xx\u65e5\u6216yyyy-MM-dd",
                    "ImportDeclareReportPlugin_10", "taxc-bdtaxr-common", new Object[0]));
        }
    }

    /**
     * Nothing is sent for an empty collection. Otherwise the rows go to DeclareMQSender as a
     * DECLARE message of the IMPORT event, with the enum's table type, or "2" when there is no
     * enum.
     */
    private void autoRefreshElement(DynamicObjectCollection nsrxxCollection, TableTypeMappingTemplateTypeEnum typeEnum) {
        if (CollectionUtils.isEmpty(nsrxxCollection)) {
            return;
        }
        String tableType = typeEnum != null ? typeEnum.getTableType() : "2";
        DeclareMQSender.sendMQ(nsrxxCollection, tableType, DeclareMQType.DECLARE.name(), DeclareMQEvent.IMPORT.name());
    }

	/**
	 * Runs when files are removed from the upload control: cached maps whose "uid" equals that of
	 * a removed file are dropped, and the list is written back.
	 */
	@Override
	public void remove(UploadEvent evt) {
		String cacheUrls = getPageCache().get(FILELIST);
		List<Map<String, Object>> filelist = StringUtils.isBlank(cacheUrls) ? new ArrayList<>()
				: (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
		Object[] urls = evt.getUrls();
		for (Object url : urls) {
			filelist.removeIf(f -> f.get("uid").equals(((Map<String, Object>) url).get("uid")));
		}
		getPageCache().put(FILELIST, SerializationUtils.serializeToBase64(filelist));
	}

	/**
	 * Adds the uploaded files to the file entry and the page cache.
	 *
	 * @param evt
	 */
	@Override
	public void upload(UploadEvent evt) {
		// Files add up across uploads; the three-file limit is checked only on OK. Entries without
		// a url are skipped, so every cached map has a non-blank url. Rows are created between
		// beginInit and endInit and shown with one updateView, and OK becomes visible.
		IDataModel model = this.getModel();
		getView().setVisible(Boolean.TRUE, "urlsflex");
		String cacheUrls = getPageCache().get(FILELIST);
		List<Map<String, Object>> filelist = StringUtils.isBlank(cacheUrls) ? new ArrayList<>()
				: (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
		Object[] urls = evt.getUrls();
		logger.info("\u83b7\u5f97\u4e0a\u4f20\u6587\u4ef6urls\uff1a{}", Arrays.toString(urls));
		model.beginInit();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i] != null) {
				String urlStr = (String) ((Map<String, Object>) urls[i]).get("url");
				String name = (String) ((Map<String, Object>) urls[i]).get("name");
				if (StringUtils.isNotBlank(urlStr)) {
					filelist.add((Map<String, Object>) urls[i]);

					int index = model.createNewEntryRow("upload_urls");
					model.setValue("name", name, index);
					model.setValue("url", urlStr, index);
				}
			}
		}
		model.endInit();
		getView().updateView("upload_urls");
		getView().setVisible(Boolean.TRUE, "btnok");
		getPageCache().put(FILELIST, SerializationUtils.serializeToBase64(filelist));
	}

	@Override
	public void afterUpload(UploadEvent evt) {
	}

	// reads configKey and id from the download URL and fetches the file from the temp file cache
	private InputStream getInputStream(String fileUrl) {
		// The query string is split on '&' and '=' into parameters, and configKey and id select
		// the content in the temporary file cache. Any failure, such as a URL without a query or a
		// parameter without '=', is swallowed and null is returned.
		InputStream inStream = null;
		TempFileCacheDownloadable downLoad = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory()
				.getTempFileCache();
		try {
			String[] queryParams = new URL(fileUrl).getQuery().split("&");
			Map<String, String> downloadFileParams = new HashMap<>(queryParams.length);

			for (String queryParam : queryParams) {
				String[] p = queryParam.split("=");
				downloadFileParams.put(p[0], p[1]);
			}
			TempFileCacheDownloadable.Content content = downLoad.get(downloadFileParams.get("configKey"), downloadFileParams.get("id"));
			inStream = content.getInputStream();
		} catch (Exception e1) {
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e1) {
			}
		}
		return inStream;
	}

	/**
	 * Returns the named custom parameter cast to String, or null when it is absent.
	 */
	private String getParam(String param) {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String custom = (String) customParams.get(param);
		return custom;
	}

	/**
	 * Builds a save-type confirmation whose Yes button gets a localized caption and whose answer
	 * goes to plugin under itemKey. customValue travels with the dialog; the justContinue branch
	 * of confirmCallBack reads its file URL from the event's custom value.
	 */
	private static void confirmTips(String itemKey, String msg, String customValue, IFormView getView, IFormPlugin plugin) {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(itemKey, plugin);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		String ikonw = ResManager.loadKDString("\u7ee7\u7eed\u5bfc\u5165", "ImportDeclareReportPlugin_1", "taxc-bdtaxr-common", new Object[0]);
		btnNameMaps.put(MessageBoxResult.Yes.getValue(), ikonw);
		getView.showConfirm(msg,
				"", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps, customValue);
	}

	/* Checks whether the input is a valid 18-digit ID card number. */
	public static boolean isIDCard18(final CharSequence input) {
		// The pattern is compiled on every call, and matches requires the whole input to fit.
		Matcher matcher = Pattern.compile(REGEX_ID_CARD18).matcher(input);
		return matcher.matches();
	}


}
