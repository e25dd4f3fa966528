/*
 * Imports filled-in tax declaration or financial statement workbooks against a template picked in
 * a grid, and saves them as reports. Upload URLs are kept as a Base64 list in the page cache under
 * _file_list_, shared by upload, remove, the delete button and OK. On OK each file is parsed with
 * Apache POI into cell values, checked and mapped to template fields. It is then saved at once, or
 * queued when a report or draft already exists. Queued entries go to the page cache as JSON, and
 * confirmCallBack deletes the old data and saves them through the same saveDataAndRefresh path.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.importdeclare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.upload.UploadOption;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.DeclareReportHideFactory;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.cal.eval.ImportReportCalService;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxdeclare.constant.ImportDataConstant;
import kd.taxc.bdtaxr.common.taxdeclare.constant.TemplateTypeMappingEnum;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateUtilsOld;
import kd.taxc.bdtaxr.common.utils.TaxOrgFiledsUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.service.DeductionCodeCheckService;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.ExcelUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * 申报表导入
 */
public class ImportDeclareReportPlugin extends AbstractFormPlugin implements UploadListener, HyperLinkClickListener {
    /**
     * Separator placed between the row name and the field name in setValue's format error
     * messages.
     */
    private static final String GANG = "-";
    /**
     * Written into sssbbid of released prepay bills in confirmCallBack, and also used there as the
     * deductionperiod filter value.
     */
    private static final String DISENABLE = "0";
    /**
     * Shared by every instance; handleInputStream logs parse failures and some sheet cell values
     * through it.
     */
    private static Log logger = LogFactory.getLog(ImportDeclareReportPlugin.class);
    /**
     * Key of the confirm button that starts the import of all cached files.
     */
    private static final String BTN_OK = "btnok";
    //表格字段
    private static final String ENTRYENT_FINANCIAL_STATEMENTS = "entryent";
    /**
     * Grid column showing the template name; its value is also used as the downloaded workbook's
     * file name.
     */
    private static final String COL_FINANCIAL_STATEMENTS = "textfield";
    private static final String COL_FINANCIAL_SRARTDATE_STATEMENTS = "startdate";
    private static final String COL_FINANCIAL_ENDDATE_STATEMENTS = "enddate";
    private static final String FINANCIAL_TYPE_STATEMENTS = "selecttype";
    /**
     * Main entity of financial statement imports; the org, period and bookkeeping keys built for
     * it always use row number 1.
     */
    private static final String FINANCIAL_ENTITY_ID = "tdm_finance_main";
    private static final String ORG_FIELD_ID = "org";
    /**
     * Field id of the period cell in financial templates, kept as spelled because it must match
     * the template's field id.
     */
    private static final String PEIROD_FIELD_ID = "peirod";
    private static final String START_FIELD_ID = "skssqq";
    private static final String END_FIELD_ID = "skssqz";
    private static final String TEMP_FIELD_ID = "templateid";
    private static final String TYPE_FIELD_ID = "type";

    /**
     * Custom form parameter; only the value "declare" makes afterCreateNewData fill the type
     * combo.
     */
    private static final String PARAM_TYPE = "source";
    /**
     * Declaration header entity; its result keys use row 1, and it also seeds new report ids and
     * holds the bill numbers looked up by getOldBillno.
     */
    private static final String DECLARE_ENTITY_ID = "tcvat_nsrxx";
    private static final String NSRSBH_FIELD_ID = "nsrsbh";
    private static final String NSRMC_FIELD_ID = "nsrmc";
    private static final String STATUS_FIELD_ID = "declarestatus";
    private static final String TAX_TYPE_PARAM = "taxtype";

    private static final Pattern PATTERN = Pattern.compile("^-?[0-9]+");

    //存在申报数据的导入表单缓存
    private List<Map<String, String>> RECACHELIST = new ArrayList<>();
    //存在申报数据的导入表单标记
    private String MARKWORDS;
    //缓存存在申报数据的导入表单
    private String RECACHE = "recache";

    //存在草稿的coll
    private List<Map<String, String>> BILLCACHELIST = new ArrayList<>();

    private String BILLMARKWORDS;

    private String BILLCACHE = "billcache";

    // 此处添加唯一性校验的申报表类型绑定的字段名，与功能中存在的唯一性校验代码相互关联
    private static Map<String, String[]> UNIQ_CACHE_FIELDS = new LinkedHashMap<String, String[]>() {{
        // Each entry maps a template type to "entity#row#field" keys that must be non-empty after
        // parsing; validateBusinessData splits them on "#" and uses parts 0 and 2 for the error
        // text.
        put("tvpt", new String[]{"tcret_clgzs_zb#1#carserialno"});
    }};

    /**
     * Replaced for every file from the file's template type; it stays null when the factory has no
     * handler, and the hidden-sheet check is then skipped.
     */
    private DeclareReportHideService declareReportHideService;

    /**
     * 存在非空单元格的页签
     */
    private List<String> NO_BLANK_SHEETS = new ArrayList<>();

    /**
     * Wires the buttons and the type combo to click, the upload image to upload/remove, and the
     * template grid's hyperlink column to hyperLinkClick.
     */
    @Override
    public void registerListener(EventObject e) {
        addClickListeners(new String[]{BTN_OK, "btnupload", "btndownload", "btndel", "buttondownload", FINANCIAL_TYPE_STATEMENTS});
        Image uploadControl = (Image) this.getControl("btnupload");
        uploadControl.addUploadListener(this);
        EntryGrid tempGrid = this.getView().getControl(ENTRYENT_FINANCIAL_STATEMENTS);
        tempGrid.addHyperClickListener(this);
    }

    /**
     * Changing the template type reloads the grid with templates whose type number matches the new
     * combo value.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        if (FINANCIAL_TYPE_STATEMENTS.equals(name)) {
            ChangeData[] changeSet = e.getChangeSet();
            // changeSet[0] is used because a single combo field changed, so the first change holds
            // the selected type.
            QFilter q = new QFilter("type.number", "in", changeSet[0].getNewValue());
            // Existing rows are removed first; queryEntityData only appends, so without this the
            // old type's templates would stay listed.
            this.getModel().deleteEntryData(ENTRYENT_FINANCIAL_STATEMENTS);
            this.queryEntityData(q);
        }
    }

    /**
     * When opened with source "declare", fills the type combo from the caller's templatetypelist
     * and loads the grid for the first type.
     */
    @Override
    public void afterCreateNewData(EventObject evt) {
        String paramtype = getParam(PARAM_TYPE);

        // The uploaded-file panel stays hidden until upload adds a row; btndel hides it again when
        // the list empties.
        this.getView().setVisible(Boolean.FALSE, new String[]{"urlsflex"});

        ComboEdit comboEdit = (ComboEdit) this.getView().getControl(FINANCIAL_TYPE_STATEMENTS);
        if (paramtype != null && "declare".equals(paramtype.trim())) {
            List<String> templatetypelist = (List<String>) this.getView().getFormShowParameter().getCustomParam("templatetypelist");
            if (EmptyCheckUtils.isNotEmpty(templatetypelist)) {
                List<ComboItem> data = new ArrayList<>();
                // Skips the two listed types and any type without a description in
                // TemplateTypeMappingEnum, so only describable types become combo items.
                templatetypelist.stream().filter(s -> !Lists.newArrayList("qysdsjb", "qysds_hdzs_jb").contains(s)).forEach(type -> {
                    if (StringUtils.isNotEmpty(TemplateTypeMappingEnum.getDescByCode(type))) {
                        data.add(new ComboItem(new LocaleString(TemplateTypeMappingEnum.getDescByCode(type)), type));
                    }
                });
                comboEdit.setComboItems(data);
                // The first remaining item is preselected and loaded directly, since the user has
                // not changed the combo yet.
                this.getModel().setValue(FINANCIAL_TYPE_STATEMENTS, data.get(0).getValue());
                QFilter q = new QFilter("type.number", "in", data.get(0).getValue());
                this.queryEntityData(q);
            }
        }
    }

    /**
     * Lists matching templates, newest start date first and then by number, writing id, type id,
     * name and dates into new grid rows; nothing is added when the query is empty.
     */
    private void queryEntityData(QFilter q) {
//            get form query data
        DynamicObjectCollection dcs = QueryServiceHelper.query("tpo_template_old", "id,name as textfield,type.id as typeid,startdate,enddate", new QFilter[]{q}, "startdate desc,number");
//            validate data is not empty
        if (dcs == null || dcs.isEmpty()) {
            return;
        }
//            add data to entryEnt
        List<Long> ids = dcs.stream().map(e -> e.getLong("id")).collect(Collectors.toList());
        // Logs the ids of the templates about to be listed.
        logger.info(JsonUtil.toJson(ids));
        // Rows are filled between beginInit and endInit, and the grid is then redrawn once with
        // updateView.
        this.getModel().beginInit();
        for (final DynamicObject d : dcs) {
            int index = this.getModel().createNewEntryRow(ENTRYENT_FINANCIAL_STATEMENTS);
            this.getModel().setValue("id", d.getLong("id"), index);
            this.getModel().setValue("typeid", d.getString("typeid"), index);
            String name = d.getString("textfield");
            this.getModel().setValue(COL_FINANCIAL_STATEMENTS, name, index);
            // Only the first ten characters of the date's string form are shown; a null date
            // becomes an empty string.
            String startDate = d.getString("startdate") != null ? d.getString("startdate").substring(0, 10) : "";
            String endDate = d.getString("enddate") != null ? d.getString("enddate").substring(0, 10) : "";
            this.getModel().setValue(COL_FINANCIAL_SRARTDATE_STATEMENTS, startDate, index);
            this.getModel().setValue(COL_FINANCIAL_ENDDATE_STATEMENTS, endDate, index);
        }
        this.getModel().endInit();
        this.getView().updateView(ENTRYENT_FINANCIAL_STATEMENTS);
    }

    /**
     * Clicking a template name builds that template's import workbook, stores it in the temp file
     * cache and opens it for download.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
//        get select row index
        int index = hyperLinkClickEvent.getRowIndex();
//        get form id of select row  by row index
        long id = (long) this.getModel().getValue("id", index);
//        build the import template excel
        try (InputStream in = TemplateShowUtils.getbuildExcel("IMPORT", id)) {
//            build  file url
            String name = (String) this.getModel().getValue(COL_FINANCIAL_STATEMENTS, index);
            // The workbook is saved under the grid's template name with an .xlsx suffix; the
            // try-with-resources closes the stream afterwards.
            String urls = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name + ".xlsx", in, 5000);
            this.getView().openUrl(urls);
        } catch (IOException ioe) {
            // IO failures while building or caching the workbook are rethrown as a business
            // exception carrying the IO message.
            throw new KDBizException(ioe, new ErrorCode("", ioe.toString()));
        }
    }

    /**
     * Dispatches on the clicked control's key: upload, download check, delete uploaded file, or
     * run the import.
     */
    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        if ("btnupload".equals(control.getKey())) {
//            check form import is select
            EntryGrid entry = (EntryGrid) this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
            int[] rows = entry.getSelectRows();
            // Uploading needs exactly one selected template row; zero or several rows stop with a
            // notification.
            if (rows.length != 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择需要导入的模板类型", "ImportReportPlugin_2", "taxc-bdtaxr"));
                return;
            }
            UploadOption opt = new UploadOption();
            // Several .xlsx files of up to 1024*1024*20 bytes each (20 MB) may be chosen; the OK
            // branch later rejects more than three.
            opt.setMultiple(true);
            opt.setTitle(ResManager.loadKDString("上传数据文件", "ImportReportPlugin_0", "taxc-bdtaxr"));
            opt.setSuffix(".xlsx");
            opt.setLimitSize(1024 * 1024 * 20);
            this.getView().showUpload(opt, "btnupload");
        } else if ("buttondownload".equals(control.getKey())) {
            // Only checks that a template type is chosen; this branch starts no download.
            Object field = this.getModel().getValue("templatetype");
            if (field == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("请输先选择需要下载的模板类型", "ImportReportPlugin_1", "taxc-bdtaxr"));
                return;
            }
        } else if ("btndel".equals(control.getKey())) {
            IDataModel model = this.getModel();
            // Removes the current row of upload_urls and the cached file entry with the same url,
            // keeping grid and page cache in step.
            int i = model.getEntryCurrentRowIndex("upload_urls");
            String cacheUrls = getPageCache().get("_file_list_");
            List<Map<String, Object>> filelist = (StringUtils.isBlank(cacheUrls)) ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
            String url = (String) model.getValue("url", i);
            // Entries are matched by url, whereas remove() matches upload events by uid.
            filelist.removeIf(f -> f.get("url").equals(url));
            getPageCache().put("_file_list_", SerializationUtils.serializeToBase64(filelist));
            model.deleteEntryRow("upload_urls", i);
            // With no files left the file panel is hidden, mirroring afterCreateNewData.
            if (filelist.isEmpty()) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"urlsflex"});
            }
        } else if (BTN_OK.equals(control.getKey())) {
            // 获取选中的表格
            EntryGrid entry = (EntryGrid) this.getControl(ENTRYENT_FINANCIAL_STATEMENTS);
            // The same single-row rule as upload applies; the chosen row supplies the template id
            // and type for every file.
            int[] rows = entry.getSelectRows();
            if (rows.length != 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择需要导入的模板类型", "ImportReportPlugin_2", "taxc-bdtaxr"));
                return;
            }

            String file_list = this.getPageCache().get("_file_list_");
            // An absent or empty cache entry means nothing was uploaded on this page.
            if (StringUtils.isEmpty(file_list)) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择上传文件", "ImportReportPlugin_13", "taxc-bdtaxr"));
                return;
            }
            List<Map<String, Object>> filelist = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(file_list);
            // Between one and three cached files are accepted per run.
            if (filelist.size() > 3 || filelist.size() == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择不多于3个文件上传", "ImportReportPlugin_14", "taxc-bdtaxr"));
                return;
            }

            // The queues and prompt texts are reset so a new OK press never mixes in entries from
            // a previous run; handleInputStream fills them per file.
            RECACHELIST.clear();
            BILLCACHELIST.clear();
            MARKWORDS = "";
            BILLMARKWORDS = "";
            StringBuilder message = new StringBuilder();
            FileService service = FileServiceFactory.getAttachmentFileService();
            // Files are processed one by one; a RuntimeException, KDBizException included, only
            // adds that file's name and message to the combined error text, and the loop goes on.
            for (int i = 0; i < filelist.size(); i++) {
                Map<String, Object> fileMap = filelist.get(i);
                // 读取文件流
                String file_url = (String) fileMap.get("url");
                String fileName = (String) fileMap.get("name");
                if (StringUtils.isBlank(file_url)) {
                    throw new KDBizException(ResManager.loadKDString("请先上传导入数据", "ImportReportPlugin_4", "taxc-bdtaxr"));
                }

                // Reads the attachment through the attachment file service; handleInputStream gets
                // the stream and does not close it here.
                InputStream inputStream = service.getInputStream(file_url);
                //此处需要使用表格中每一行中的表单id
                long templateId = (Long) this.getModel().getValue("id", rows[0]);
                String typeId = (String) this.getModel().getValue("typeid", rows[0]);
                logger.info("id:" + templateId + "typeId:" + typeId);
                try {
                    this.handleInputStream(inputStream, templateId, typeId);
                } catch (RuntimeException e) {
                    logger.error(e);
                    String error = e.getMessage();
                    message.append(fileName).append(ResManager.loadKDString("导入失败。错误信息：", "ImportReportPlugin_15", "taxc-bdtaxr")).append(error).append("\r\n");
                }
            }
            // Any collected failure text is shown as one notification, one line per failed file.
            if (message.length() > 0 && !"null".equals(message.toString()) && !"".equals(message.toString())) {
                this.getView().showErrorNotification(message.toString());
            }

            // Files clashing with existing reports are handled before drafts; if both queues hold
            // entries, only the overwrite prompt is shown in this run.
            if (RECACHELIST.size() > 0 && MARKWORDS.length() > 0) {
                String reCache = JSONArray.toJSONString(RECACHELIST);
                // The queue is stored as JSON under RECACHE because confirmCallBack reads it from
                // the page cache, not from the list field.
                this.getPageCache().put(RECACHE, reCache);
                ConfirmCallBackListener callBack = new ConfirmCallBackListener("sbboverridereport", this);
                this.getView().showConfirm(String.format(ResManager.loadKDString("系统中已存在\r\n%s请确认是否覆盖？", "ImportReportPlugin_27", "taxc-bdtaxr"), MARKWORDS), MessageBoxOptions.OKCancel, callBack);
            } else if (BILLCACHELIST.size() > 0 && BILLMARKWORDS.length() > 0) {
                String billCache = JSONArray.toJSONString(BILLCACHELIST);
                this.getPageCache().put(BILLCACHE, billCache);
                // 自定义参数定义按钮
                Map<Integer, String> btnNameMaps = new HashMap<>();
                btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("放弃引入", "ImportReportPlugin_28", "taxc-bdtaxr"));
                btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("继续引入", "ImportReportPlugin_29", "taxc-bdtaxr"));
                // 按钮组：两个按钮
                MessageBoxOptions options = MessageBoxOptions.OKCancel;
                // The callback id "draftoverride" tells confirmCallBack to read BILLCACHE rather
                // than RECACHE.
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("draftoverride", this);
                this.getView().showConfirm(String.format(ResManager.loadKDString("%s属期底稿中存在编辑的底稿数据，继续操作将删除底稿数据，可选择以下操作", "ImportReportPlugin_38", "taxc-tdm-formplugin"), BILLMARKWORDS), "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);
            }
        }
    }

    /**
     * 以流的形式处理excel文件
     *
     * @param inputStream
     * @param templateId
     */
    private void handleInputStream(InputStream inputStream, long templateId, String typeId) {
        // Any error from WorkbookFactory, such as a non-Excel file, becomes a single "please
        // upload an Excel file" message.
        Workbook workbook = null;
        try {
            workbook = WorkbookFactory.create(inputStream);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new KDBizException(ResManager.loadKDString("请上传Excel格式文件", "ImportReportPlugin_6", "taxc-bdtaxr"));
        }
        // Every sheet, row and cell is walked; only non-empty texts enter excelDataMap, so blank
        // cells are simply absent keys.
        Iterator<Sheet> it = workbook.sheetIterator();
        Map<String, String> excelDataMap = new LinkedHashMap<>();
        // Cleared per file because this instance field collects only the current workbook's
        // non-empty sheets for the hidden-sheet check.
        NO_BLANK_SHEETS.clear();
        while (it.hasNext()) {
            Sheet sheet = it.next();
            String sheetName = sheet.getSheetName();
            Iterator<Row> rit = sheet.iterator();
            while (rit.hasNext()) {
                Row row = rit.next();
                int rowNum = row.getRowNum();
                Iterator<Cell> cit = row.iterator();
                while (cit.hasNext()) {
                    Cell cell = cit.next();
                    int columnIndex = cell.getColumnIndex();
                    // Key format is sheetName#row#column with POI's zero-based indexes; template
                    // field keys must use the same form, because lookups below use them directly.
                    String key = sheetName + "#" + rowNum + "#" + columnIndex;
                    String annex5SheetName = ResManager.loadKDString("附表五", "ImportReportPlugin_6", "taxc-bdtaxr");
                    // Diagnostic logging only: cells of that sheet after row 6, and the type and
                    // formula of one fixed cell, are logged and not otherwise used.
                    if (annex5SheetName.equals(sheetName) && rowNum > 6) {
                        logger.info("附表五的值：{}", cell.toString());
                    }
                    if (annex5SheetName.equals(sheetName) && rowNum == 10 && columnIndex == 12) {
                        logger.info("公式的值：{}，类型：{}", cell.toString(), cell.getCellType());
                        if (cell.getCellType().equals(CellType.FORMULA)) {
                            logger.info("公式：{}", cell.getCellFormula());
                        }
                        if (cell.getCellType().equals(CellType.STRING)) {
                            logger.info("非公式取值：{}", cell.getStringCellValue());
                        }
                    }

                    String text = "";
                    // These three cells of sheet A107041 are read with a four-decimal pattern; all
                    // other cells use the default conversion of ExcelUtils.
                    if (Sets.newHashSet("A107041#11#8", "A107041#14#8", "A107041#32#8").contains(key)) {
                        text = ExcelUtils.getStringValueFromCell(cell, new DecimalFormat("#####0.0000"));
                    } else {
                        text = ExcelUtils.getStringValueFromCell(cell);
                    }

                    if (text == null || "".equals(text)) {
                        continue;
                    } else {
                        excelDataMap.put(key, text);
                        // Records every sheet that holds at least one non-empty cell; this is
                        // checked later against the hidden sheets. The list is an instance field
                        // that is cleared at the start of each file, so only this file's sheets
                        // are in it.
                        if (!NO_BLANK_SHEETS.contains(sheetName)) {
                            NO_BLANK_SHEETS.add(sheetName);
                        }
                    }
                }
            }
        }

        //查询出来的模板字段
        Map<String, EntityField> templateEntityMap = TemplateShowUtils.queryTemplateField(templateId);
        // A template with no fields cannot map any cell, so the import stops before any other
        // work.
        if (templateEntityMap.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("此模板为空，请检查模板合法性", "ImportReportPlugin_7", "taxc-bdtaxr"));
        }

        // Formulas for this template, keyed by the same entity#row#field key that setValue builds,
        // decide whether a cell is stored as-is or converted.
        Map<String, FormulaVo> formulaVoMap = QueryFormulaService.queryDBFormulaByTypeId(String.valueOf(templateId), "3");
        DynamicObject template = TemplateUtilsOld.getTemplateObjectById(String.valueOf(templateId));

        Set<Entry<String, EntityField>> entrySet = templateEntityMap.entrySet();
        Iterator<Entry<String, EntityField>> tempIterator = entrySet.iterator();

        // orgid, the period dates and the registration time are filled as matching cells are met
        // and checked together afterwards by validateDates.
        String orgid = "", orgName = "";
        Date startDate = null, endDate = null, fregisterTime = null;
        Map<String, String> resultMap = new HashMap<>(templateEntityMap.size());
        // Walks the template's fields, not the sheet's cells, so cells outside the template are
        // ignored and template cells missing from the sheet take the empty branch.
        while (tempIterator.hasNext()) {
            Entry<String, EntityField> entry = tempIterator.next();
            String key = entry.getKey();
            EntityField value = entry.getValue();
            // The cell text is trimmed before every check; a whitespace-only cell counts as blank.
            String inputValue = StringUtil.trim(excelDataMap.get(key));
            String entryId = value.getEntityId();
            String ewblxh = value.getEwblxh();
            String fieldId = value.getFieldId();
            //实体#行号#字段
            String rKey = entryId + "#" + ewblxh + "#" + fieldId;

            if (StringUtils.isNotBlank(inputValue)) {
                // Financial template types handle only org and period specially; every other field
                // goes through setValue.
                if (Arrays.asList(ImportDataConstant.getFinancialTypes()).contains(typeId)) {
                    // 财务报表模板
                    if (FINANCIAL_ENTITY_ID.equals(entryId) && ORG_FIELD_ID.equals(fieldId)) {
                        //取到导入中的组织值并进行处理
                        DynamicObject matchedOrg = queryOrg(inputValue);
                        // The org cell is matched by organization number; with no match orgid
                        // keeps its earlier value, and an empty orgid is rejected by
                        // validateDates.
                        if (matchedOrg != null) {
                            orgid = matchedOrg.getString("id");
                        }
                        // Stored even when empty, so the financial main record always carries an
                        // org key.
                        resultMap.put(FINANCIAL_ENTITY_ID + "#1#org", orgid);
                    } else if (FINANCIAL_ENTITY_ID.equals(entryId) && PEIROD_FIELD_ID.equals(fieldId)) {
                        //处理如果录入的属期不合理，则不引入
                        String dateStr = inputValue.trim();
                        String format;
                        // A value containing the day character is parsed as year-month-day and its
                        // day number checked first; otherwise it is parsed as year-month.
                        if (dateStr.contains(ResManager.loadKDString("日", "ImportReportPlugin_17", "taxc-bdtaxr"))) {
                            format = DateUtils.YYYYMMDD_CHINESE;
                            checkLeapYear(dateStr);
                        } else {
                            format = DateUtils.YYYYMM_CHINESE;
                        }
                        // Either way the stored period spans the whole month of the parsed date,
                        // from its first to its last day.
                        SimpleDateFormat df = new SimpleDateFormat(format);
                        try {
                            Date d = df.parse(dateStr);
                            startDate = DateUtils.getFirstDateOfMonth(d);
                            endDate = DateUtils.getLastDateOfMonth(d);
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                            throw new KDBizException(ResManager.loadKDString("属期格式不合法！请严格按照模板格式引入，合法日期格式 xxxx年xx月xx日或xxxx年xx月", "ImportReportPlugin_5", "taxc-bdtaxr"));
                        }
                        // The raw period text and the derived month start and end are all written
                        // as row-1 fields of the financial main entity.
                        resultMap.put(FINANCIAL_ENTITY_ID + "#1#" + PEIROD_FIELD_ID, inputValue);
                        resultMap.put(FINANCIAL_ENTITY_ID + "#1#skssqq", DateUtils.format(startDate));
                        resultMap.put(FINANCIAL_ENTITY_ID + "#1#skssqz", DateUtils.format(endDate));
                    } else {
                        this.setValue(formulaVoMap, resultMap, value, inputValue, rKey);
                    }
                } else {
                    // Taxpayer id, taxpayer name and the two period cells of the header entity
                    // each have their own branch; later branches may overwrite orgid or the dates
                    // set by earlier ones.
                    if (DECLARE_ENTITY_ID.equals(entryId) && NSRSBH_FIELD_ID.equals(fieldId)) {
                        // 通过纳税人识别号查询已登记的税务组织
                        TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxcMainByUnifiedsocialCode(inputValue);
                        // A failed lookup and a lookup with no data both stop the file, the latter
                        // naming the id that matched no organization.
                        if (!result.isSuccess()) {
                            throw new KDBizException(result.getMessage());
                        }
                        if (EmptyCheckUtils.isEmpty(result.getData())) {
                            throw new KDBizException(String.format(ResManager.loadKDString("%s：纳税人识别号异常，没有查到相关组织，请检查纳税人识别号的正确性！", "ImportReportPlugin_11", "taxc-bdtaxr"), inputValue));
                        }
                        // The matched tax main record supplies org id, taxpayer name and tax
                        // office, all stored as header fields.
                        DynamicObject dobj = (DynamicObject) result.getData();
                        orgid = dobj.getString("taxorg.id");
                        orgName = dobj.getString("taxorg.org.name");
                        resultMap.put(DECLARE_ENTITY_ID + "#1#" + NSRSBH_FIELD_ID, inputValue);
                        resultMap.put(DECLARE_ENTITY_ID + "#1#" + NSRMC_FIELD_ID, dobj.getString("taxorg.taxpayer"));
                        resultMap.put(DECLARE_ENTITY_ID + "#1#org", orgid);
                        // Assumes the record has a taxoffice reference, whose id becomes the tax
                        // authority.
                        resultMap.put(DECLARE_ENTITY_ID + "#1#taxauthority", dobj.getDynamicObject("taxoffice").getString("id"));
                    } else if (DECLARE_ENTITY_ID.equals(entryId) && NSRMC_FIELD_ID.equals(fieldId)) {
                        // 通过纳税人名称查询已登记的税务组织并判断其状态
                        TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxcMainByTaxpayer(inputValue);
                        // The taxpayer-name lookup works like the id lookup, but the "not found"
                        // message depends on whether the type is tvpt.
                        if (!result.isSuccess()) {
                            throw new KDBizException(result.getMessage());
                        }
                        if (EmptyCheckUtils.isEmpty(result.getData())) {
                            if ("tvpt".equals(typeId)) {
                                throw new KDBizException(ResManager.loadKDString("纳税人名称异常，没有查到相关组织，请检查纳税人名称的正确性！", "ImportReportPlugin_22", "taxc-bdtaxr"));
                            } else {
                                throw new KDBizException(String.format(ResManager.loadKDString("引入失败。该组织【%s】纳税主体信息不完整，请先在基础设置-纳税主体信息中完善纳税主体信息。", "ImportReportPlugin_32", "taxc-bdtaxr"), inputValue));
                            }
                        }
                        DynamicObject dobj = (DynamicObject) result.getData();
                        orgName = dobj.getString("taxorg.org.name");
                        // The organization is looked up again by name to read its status; status
                        // "3" rejects the file with the not-enabled message.
                        DynamicObjectCollection orgCollection = TreeUtils.queryOrgListByCondition(TreeUtils.convertParam("name", orgName));
                        String status = orgCollection.get(0).getString("status");
                        if ("3".equalsIgnoreCase(status)) {
                            throw new KDBizException(String.format(ResManager.loadKDString("引入失败。该组织【%s】尚未启用，请先进行税务组织状态启用。", "ImportReportPlugin_23", "taxc-bdtaxr"), orgName));
                        }
                        // For tvpt the name alone identifies the taxpayer, so id, org and tax
                        // authority are derived here; other types get them from the taxpayer-id
                        // cell.
                        if ("tvpt".equals(typeId)) {
                            orgid = dobj.getString("taxorg.id");
                            resultMap.put(DECLARE_ENTITY_ID + "#1#" + NSRSBH_FIELD_ID, TaxOrgFiledsUtils.getUnifiedsocialcode(dobj.getDynamicObject("taxorg")));
                            resultMap.put(DECLARE_ENTITY_ID + "#1#org", orgid);
                            resultMap.put(DECLARE_ENTITY_ID + "#1#taxauthority", dobj.getDynamicObject("taxoffice").getString("id"));
                        }
                        resultMap.put(DECLARE_ENTITY_ID + "#1#" + NSRMC_FIELD_ID, TaxOrgFiledsUtils.getTaxpayer(dobj.getDynamicObject("taxorg")));
                        // Registration time is kept for validateDates, which rejects periods
                        // ending before it.
                        fregisterTime = dobj.getDate("registertime");
                    } else if (DECLARE_ENTITY_ID.equals(entryId) && START_FIELD_ID.equals(fieldId)) {
                        // formatDateStr accepts the default date format or year-month-day with
                        // Chinese markers, and throws on anything else.
                        startDate = this.formatDateStr(inputValue);
                        resultMap.put(DECLARE_ENTITY_ID + "#1#" + START_FIELD_ID, inputValue);
                        // For tvpt the period is the single start day, so the end date and end
                        // field copy the start.
                        if ("tvpt".equals(typeId)) {
                            endDate = startDate;
                            resultMap.put(DECLARE_ENTITY_ID + "#1#" + END_FIELD_ID, inputValue);
                        }
                    } else if (DECLARE_ENTITY_ID.equals(entryId) && END_FIELD_ID.equals(fieldId)) {
                        endDate = this.formatDateStr(inputValue);
                        resultMap.put(DECLARE_ENTITY_ID + "#1#" + END_FIELD_ID, inputValue);
                    } else if ("jbrysfzjhm".equals(fieldId) && ("tcvat_xgm_zb".equals(entryId) || "tcvat_ybnsr_zb".equals(entryId))) {
                        // Removes leading and trailing ASCII and full-width spaces; with six or
                        // fewer characters left, such as "123456", the file is rejected, while
                        // seven, such as "1234567", passes on to setValue.
                        inputValue = inputValue.replaceAll("(^[ \\u3000]*|[ \\u3000]*$)", "");
                        if (StringUtils.isNotBlank(inputValue) && inputValue.length() <= 6) {
                            throw new KDBizException(ResManager.loadKDString("经办人员身份证件号码小于6位，请确认。", "ImportReportPlugin_39", "taxc-bdtaxr"));
                        }
                        this.setValue(formulaVoMap, resultMap, value, inputValue, rKey);
                    } else {
                        // 填写完内容单元格之后，逻辑处理
                        this.setValue(formulaVoMap, resultMap, value, inputValue, rKey);
                    }
                }
            } else {
                // Blank decimal cells are stored as "0" so later sums and formulas see a number;
                // blank cells of other types are left out.
                if ("Decimal".equals(value.getFieldType())) {
                    resultMap.put(rKey, "0");
                }

                if (DECLARE_ENTITY_ID.equals(entryId) && NSRMC_FIELD_ID.equals(fieldId)) {
                    String typenumber = template.getString("typenumber");
                    if (typenumber != null && typenumber.contains("qysds")) {
                    }
                }
            }
        }

        // 特殊校验，减免税页签中金额合计不为0时，减免性质代码必填
        if (template.getString("number").startsWith("VAT")) {
            // Only for templates numbered with a VAT prefix: rows 2 to 10 of the reduction detail
            // need a reduction code once their five amounts do not sum to zero.
            for (int i = 2; i < 11; i++) {
                BigDecimal totalmsxm = this.calcTotalAmount(resultMap, "tcvat_ybnsr_jsxm#" + i + "#qcye", "tcvat_ybnsr_jsxm#" + i + "#bqfse", "tcvat_ybnsr_jsxm#" + i + "#bqydjse", "tcvat_ybnsr_jsxm#" + i + "#bqsjdjse", "tcvat_ybnsr_jsxm#" + i + "#qmye");
                if (totalmsxm.compareTo(BigDecimal.ZERO) != 0) {
                    if (null == resultMap.get("tcvat_ybnsr_jsxm#" + i + "#swsxdm")) {
                        throw new KDBizException(String.format(ResManager.loadKDString("减免税申报明细表第%s行存在明细行数据未填写减免性质代码。", "ImportDeclareReportPlugin_8", "taxc-bdtaxr"), i));
                    }
                }
            }
            // Rows 4 to 15 of the exemption detail follow the same rule with four amounts; for
            // example 100, empty and -100 sum to zero, so no code is required.
            for (int i = 4; i < 16; i++) {
                BigDecimal totalmsxm = this.calcTotalAmount(resultMap, "tcvat_ybnsr_msxm#" + i + "#mzzzsxmxse", "tcvat_ybnsr_msxm#" + i + "#bqsjkcje", "tcvat_ybnsr_msxm#" + i + "#kchmsxse", "tcvat_ybnsr_msxm#" + i + "#mse");
                if (totalmsxm.compareTo(BigDecimal.ZERO) != 0) {
                    if (null == resultMap.get("tcvat_ybnsr_msxm#" + i + "#swsxdm")) {
                        throw new KDBizException(String.format(ResManager.loadKDString("减免税申报明细表第%s行存在明细行数据未填写免税性质代码。", "ImportDeclareReportPlugin_9", "taxc-bdtaxr"), i));
                    }
                }
            }
        }

        //属期校验
        this.validateDates(orgid, typeId, templateId, startDate, endDate, fregisterTime);
        // taxLimit stays null for financial types; it is set only in the declaration branch below.
        String taxLimit = null;
        List<String> hideSheets = null;

        // 隐藏页签 → 是否不能填值
        this.declareReportHideService = DeclareReportHideFactory.createHandler(typeId);
        // Runs only when the factory returned a handler for the type; a non-numeric orgid would
        // fail at Long.valueOf, but validateDates has already rejected an empty one.
        if (Objects.nonNull(this.declareReportHideService)) {
            DeclareRequestModel requestModel = new DeclareRequestModel();
            requestModel.setOrgId(Long.valueOf(orgid));
            requestModel.setTemplateId(templateId);
            requestModel.setTemplateType(typeId);
            requestModel.setSkssqq(DateUtils.format(startDate));
            requestModel.setSkssqz(DateUtils.format(endDate));
            hideSheets = this.declareReportHideService.hideSheets(requestModel);

            // 不为空的页签和隐藏页签做比较。如果页签隐藏的情况下，是不能填值的
            if (!CollectionUtils.isEmpty(NO_BLANK_SHEETS) && !CollectionUtils.isEmpty(hideSheets)) {
                // retainAll leaves the sheets that are both hidden and non-empty; any left over
                // are listed in the error.
                NO_BLANK_SHEETS.retainAll(hideSheets);
                if (!CollectionUtils.isEmpty(NO_BLANK_SHEETS)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("%s隐藏页签单元格不能填值。", "ImportDeclareReportPlugin_10", "taxc-bdtaxr"), StringUtil.join(NO_BLANK_SHEETS)));
                }
            }
        }

        //验证申报表是否存在
        DynamicObject reportExistsId = TemplateUtils.queryReportExistsId(orgid, typeId, startDate, endDate, DateUtils.getTaxLimit(startDate, endDate));
        // An existing report for the same org, type and period keeps its id, so saving overwrites
        // it; otherwise a new id is generated.
        String reportId = reportExistsId != null && StringUtil.isNotEmpty(reportExistsId.getString("id")) ? reportExistsId.getString("id") : String.valueOf(DB.genLongId(DECLARE_ENTITY_ID));
        // 单号处理
        String oldBillno = getOldBillno(reportId);
        // Financial imports get a fresh main-record id every time and fixed source markers;
        // declaration imports get header defaults.
        if (Arrays.asList(ImportDataConstant.getFinancialTypes()).contains(typeId)) {
            resultMap.put(FINANCIAL_ENTITY_ID + "#1#" + TEMP_FIELD_ID, String.valueOf(templateId));
            resultMap.put(FINANCIAL_ENTITY_ID + "#1#" + TYPE_FIELD_ID, typeId);
            resultMap.put(FINANCIAL_ENTITY_ID + "#1#id", String.valueOf(DB.genLongId(FINANCIAL_ENTITY_ID)));
            resultMap.put(FINANCIAL_ENTITY_ID + "#1#datasource", "mbyr");
            resultMap.put(FINANCIAL_ENTITY_ID + "#1#sourcesystem", "ierp");
        } else {
            // New declaration headers start in editing status, unpaid, with fixed bill status,
            // data type, serial number and other markers.
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + TEMP_FIELD_ID, String.valueOf(templateId));
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + TYPE_FIELD_ID, typeId);
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + STATUS_FIELD_ID, "editing");
            resultMap.put(DECLARE_ENTITY_ID + "#1#paystatus", "unpaid");
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "billstatus", "C");
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "datatype", "2");
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "id", reportId);
            // A report that already existed keeps its bill number; otherwise getBillNo makes one,
            // which is null for types it does not list.
            if (null == oldBillno) {
                resultMap.put(DECLARE_ENTITY_ID + "#1#" + "billno", getBillNo(orgid, typeId));
            } else {
                resultMap.put(DECLARE_ENTITY_ID + "#1#" + "billno", oldBillno);
            }
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "modifytime", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "createtime", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "modifier", RequestContext.get().getUserId());
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "creator", RequestContext.get().getUserId());
            // Derived from the two period dates; it is stored on the header, cached for overwrite
            // and passed to the existence check.
            taxLimit = DateUtils.getTaxLimit(startDate, endDate);
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "taxlimit", taxLimit);
            resultMap.put(DECLARE_ENTITY_ID + "#1#apanage", "—");
            resultMap.put(DECLARE_ENTITY_ID + "#1#tcrettype", "fcscztdsys");
            resultMap.put(DECLARE_ENTITY_ID + "#1#sblx", "1");
            resultMap.put(DECLARE_ENTITY_ID + "#1#serialno", "0");
        }
        //申报预填标志
        if (Arrays.asList(ImportDataConstant.getDeclaredTypes()).contains(typeId)) {
            // For pre-declared types the status fields are set again and the period start is also
            // used as declare date and sbrq; sblx changes from "1" to "2".
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + STATUS_FIELD_ID, "editing");
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "declaretype", "0");
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "declaredate", DateUtils.format(startDate));
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "sbrq", DateUtils.format(startDate));
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "declarer", RequestContext.get().getUserId());
            resultMap.put(DECLARE_ENTITY_ID + "#1#" + "sblx", "2");
        }

        // 对于唯一性校验的申报表，进行业务数据校验
        validateBusinessData(resultMap, typeId);
        /* 查询是否存在申报表数据，若存在则提示用户是否覆盖*/
        Object[] objects = queryReportUniqExists(orgName, orgid, typeId, startDate, endDate, taxLimit, resultMap);
        // Unpacks the triple from queryReportUniqExists: exists flag, optional prompt text and,
        // for tvpt, the ids of clashing reports.
        Boolean exists = (Boolean) objects[0];
        String uniqMarkWords = (String) objects[1];
        Long[] sbbids = (Long[]) objects[2];
        String startdateStr = DateUtils.format(startDate);
        String enddateStr = DateUtils.format(endDate);
        // An existing report is not touched now: the prepared data goes to RECACHELIST and the
        // user is asked to confirm overwriting after all files are read.
        if (exists) {
            Map<String, String> cacheMap = new HashMap<>();
            cacheMap.put("orgid", orgid);
            cacheMap.put("startdate", startdateStr);
            cacheMap.put("enddate", enddateStr);
            cacheMap.put("typeid", typeId);
            cacheMap.put("taxlimit", taxLimit);
            cacheMap.put("templateId", String.valueOf(templateId));
            cacheMap.put("reportId", reportId);
            // resultMap travels as JSON so confirmCallBack can rebuild it without the parsed
            // workbook.
            cacheMap.put("resultMap", SerializationUtils.toJsonString(resultMap));
            if (sbbids != null) {
                cacheMap.put("existSbbids", SerializationUtils.toJsonString(sbbids));
            }
            RECACHELIST.add(cacheMap);
            String sDate = DateUtils.format(startDate, ResManager.loadKDString("yyyy年MM月dd日", "ImportReportPlugin_36", "taxc-bdtaxr"));
            String eDate = DateUtils.format(endDate, ResManager.loadKDString("yyyy年MM月dd日", "ImportReportPlugin_36", "taxc-bdtaxr"));
            // Without a type-specific text, the prompt appends org and period to the previous
            // MARKWORDS, so several clashing files build one multi-line prompt.
            MARKWORDS = StringUtil.isNotEmpty(uniqMarkWords) ? uniqMarkWords : String.format(ResManager.loadKDString("%1$s【%2$s】【%3$s】【%4$s】的申报表，\r\n", "ImportReportPlugin_27", "taxc-bdtaxr"), MARKWORDS, orgName, sDate, eDate);
        } else {
            // 判断草稿表中是否存在【申报草稿】状态的数据
            TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(typeId);
            // Only declaration types mapped in TemplateEnum have drafts to check; others are saved
            // directly.
            if (templateEnum != null) {
                // A draft in the queried status for the same org and period sends the file to
                // BILLCACHELIST instead of saving.
                DynamicObject object = StatusUtils.queryOne(templateEnum.getDraftType(), orgid, startdateStr, enddateStr, "nssb");
                if (object != null) {
                    Map<String, String> cacheMap = new HashMap<>();
                    cacheMap.put("orgid", orgid);
                    cacheMap.put("startdate", startdateStr);
                    cacheMap.put("enddate", enddateStr);
                    cacheMap.put("typeid", typeId);
                    cacheMap.put("taxlimit", taxLimit);
                    cacheMap.put("templateId", String.valueOf(templateId));
                    cacheMap.put("reportId", reportId);
                    cacheMap.put("resultMap", SerializationUtils.toJsonString(resultMap));
                    //存在草稿的申报表
                    BILLCACHELIST.add(cacheMap);
                    // 此处更新覆盖需要叠加组织
                    DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(orgid), "bos_org");
                    // Appends one line per clashing file with org name and period; the org is
                    // loaded from cache by the numeric orgid.
                    BILLMARKWORDS = BILLMARKWORDS + "【" + orgObj.getString("name") + "】【" + startdateStr + "】【" + enddateStr + "】" + "\r\n";
                } else {
                    // No clash: the data is calculated, saved and announced right away.
                    this.saveDataAndRefresh(templateId, typeId, resultMap, reportId, orgid, startdateStr, enddateStr);
                }
            } else {
                this.saveDataAndRefresh(templateId, typeId, resultMap, reportId, orgid, startdateStr, enddateStr);
            }
        }
    }

    /**
     * @param orgid
     * @param type  模板类型
     * @return 单号
     */
    private static String getBillNo(String orgid, String type) {
        // Generates a bill number per template type; several types share one code rule and swap
        // its "ENP" part for their own marker, and unlisted types return null.
        switch (type) {
            case "fcscztdsys":
                String billno = generateDraftNo("tcret_declare_query", orgid);
                return billno;
            case "yhs":
                billno = generateDraftNo("tcsd_yhs_declare_list", orgid);
                return billno;
            case "tcept":
                billno = generateDraftNo("totf_nssb_query", orgid);
                return billno;
            case "tcrt":
                billno = generateDraftNo("totf_nssb_query", orgid);
                // Only the first rule output is reused here, with its "ENP" text replaced by the
                // type's marker.
                billno = billno.replace("ENP", "RES");
                return billno;
            case "yys":
                billno = generateDraftNo("totf_nssb_query", orgid);
                billno = billno.replace("ENP", "TBL");
                return billno;
            case "tcvvt":
                billno = generateDraftNo("totf_nssb_query", orgid);
                billno = billno.replace("ENP", "VAV");
                return billno;
            case "tvpt":
                billno = generateDraftNo("totf_nssb_query", orgid);
                billno = billno.replace("ENP", "VPC");
                return billno;
            default:
                break;
        }
        return null;
    }

    /**
     * Builds an empty object of the entity only to give the code rule service something to number
     * for the org.
     */
    protected static String generateDraftNo(String entityName, String orgid) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        String billno = CodeRuleServiceHelper.getNumber(entityName, dynamicObject, orgid);
        return billno;
    }

    /**
     * 申报表是否存在，唯一性校验
     *
     * @param orgName
     * @param orgid
     * @param templateTypeId
     * @param startDate
     * @param endDate
     * @param taxLimit
     * @param resultMap
     * @return Boolean, String, Long[]
     */
    public static Object[] queryReportUniqExists(String orgName, String orgid, String templateTypeId, Date startDate, Date endDate, String taxLimit, Map<String, String> resultMap) {
        // Returns {exists, prompt text, clashing ids}, with defaults false, "" and null; only tvpt
        // fills the text and ids.
        Object[] result = {false, "", null};
        // The type's main table is read up front but used only by the tvpt branch.
        DynamicObject typeObject = BusinessDataServiceHelper.loadSingle(templateTypeId, "tpo_template_type");
        String mainTable = typeObject.getString("maintable");
        switch (templateTypeId) {
            case "tvpt":
                String carserialno = resultMap.get("tcret_clgzs_zb#1#carserialno");
                // tvpt reports are unique per carserialno: every detail row with that number
                // yields its non-empty sbbid.
                DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tcret_clgzs_zb", "sbbid", new QFilter("carserialno", "=", carserialno).toArray());
                List<Long> sbbid = dynamicObjects.stream().map(a -> a.getString("sbbid")).filter(b -> StringUtil.isNotEmpty(b)).map(Long::valueOf).collect(Collectors.toList());
                // 此处匹配sbbid和carserialno，都存在才算存在
                if (sbbid.size() > 0) {
                    // Those ids only count when the main table holds them for the same org; for
                    // example, two detail rows but one match for this org give exists=true with
                    // one id.
                    QFilter[] qFilters = new QFilter(ORG_FIELD_ID, "=", Long.valueOf(orgid)).and("id", "in", sbbid).toArray();
                    DynamicObjectCollection sbbs = QueryServiceHelper.query(mainTable, "id", qFilters);
                    // 只查申报信息表的id
                    sbbid = (List<Long>) sbbs.stream().map(a -> a.getLong("id")).collect(Collectors.toList());
                    Boolean exists = EmptyCheckUtils.isNotEmpty(sbbs);
                    result[0] = exists;
                    result[1] = exists ? String.format(ResManager.loadKDString("%s此车架号的申报表，", "ImportDeclareReportPlugin_36", "taxc-bdtaxr"), orgName) : "";
                    // When no detail row had an sbbid, result[2] stays null and nothing is deleted
                    // later.
                    result[2] = sbbid.toArray(new Long[sbbid.size()]);
                }
                break;
            default:
                // Other types check for a report of the same org, type, period and tax limit; the
                // text and ids keep their defaults.
                result[0] = TemplateUtilsOld.queryReportExists(orgid, templateTypeId, startDate, endDate, taxLimit);
                break;
        }
        return result;
    }

    /**
     * 对于申报表数据进行业务逻辑校验
     *
     * @param resultMap
     * @param typeId
     */
    private void validateBusinessData(Map<String, String> resultMap, String typeId) {
        // Types listed in UNIQ_CACHE_FIELDS must carry each key field; an empty one stops the file
        // with the field's localized name.
        if (UNIQ_CACHE_FIELDS.containsKey(typeId)) {
            String[] fields = UNIQ_CACHE_FIELDS.get(typeId);
            for (String field : fields) {
                String value = resultMap.get(field);
                if (StringUtil.isEmpty(value)) {
                    // Parts 0 and 2 of the key are entity and field; the row part is not needed
                    // for the name lookup.
                    String[] split = field.split("#");
                    // 获取对象的多语言名称
                    String filedLocalStr = MetadataUtil.getFiledLocalStr(split[0], split[2]);
                    String errorMsg = String.format(ResManager.loadKDString("%s填写有误！", "ImportDeclareReportPlugin_35", "taxc-bdtaxr"), filedLocalStr);
                    throw new KDBizException(errorMsg);
                }
            }
        }
    }

    /**
     * 汇总指定字段的金额
     */
    private BigDecimal calcTotalAmount(Map<String, String> dataResult, String... keys) {
        // Sums the values under the given keys as BigDecimal, converting each value, including
        // missing ones, through BigDecimalUtil.
        BigDecimal result = BigDecimal.ZERO;
        for (String key : keys) {
            BigDecimal decimal = BigDecimalUtil.toBigDecimal(dataResult.get(key));
            result = BigDecimalUtil.addObject(result, decimal);
        }
        return result;
    }

    /**
     * Looks up an organization by number and returns id and number, or null for blank input or no
     * match.
     */
    private DynamicObject queryOrg(String orgNumber) {
        if (StringUtils.isBlank(orgNumber)) {
            return null;
        }
        QFilter idFilter = new QFilter("number", "=", orgNumber);
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id,number",
                new QFilter[]
                        {idFilter});
        return org;
    }

    /**
     * Runs after the overwrite or draft prompt; any answer other than Yes leaves both the queued
     * data and the existing data as they are.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        String callBackId = e.getCallBackId();
        // Both prompts share the same replay loop; only the cache key differs.
        if (("sbboverridereport".equals(callBackId) || "draftoverride".equals(callBackId)) && MessageBoxResult.Yes == e.getResult()) {
            IPageCache pageCache = this.getPageCache();
            String jsonCache = "";
            if ("sbboverridereport".equals(callBackId)) {
                jsonCache = pageCache.get(RECACHE);
            }
            if ("draftoverride".equals(callBackId)) {
                jsonCache = pageCache.get(BILLCACHE);
            }
            // Each cached map holds strings written in handleInputStream; the dates are parsed
            // back with DateUtils.
            List<Map> cacheList = JSON.parseArray(jsonCache, Map.class);
            for (Map cacheMap : cacheList) {
                String orgid = (String) cacheMap.get("orgid");
                String startdate = (String) cacheMap.get("startdate");
                Date skssqq = DateUtils.stringToDate(startdate);
                String enddate = (String) cacheMap.get("enddate");
                Date skssqz = DateUtils.stringToDate(enddate);
                String typeid = (String) cacheMap.get("typeid");
                String taxlimit = (String) cacheMap.get("taxlimit");
                // resultMap is rebuilt from its JSON, so saving uses exactly the values validated
                // at import time.
                Map<String, String> resultMap = (Map<String, String>) SerializationUtils.fromJsonString((String) cacheMap.get("resultMap"), Map.class);
                // 删除已存在的数据
                if ("tvpt".equals(typeid)) {
                    // tvpt reports are deleted by the ids found in queryReportUniqExists, and only
                    // when some were found.
                    Object existSbbids = cacheMap.get("existSbbids");
                    if (existSbbids != null) {
                        Long[] sbbids = SerializationUtils.fromJsonString((String) existSbbids, Long[].class);
                        TemplateUtilsOld.deleteReport(true, sbbids, typeid);
                    }
                } else {
                    // The existing report id is read before deleteReport runs, because afterwards
                    // it could no longer be found for unlinking prepay bills.
                    QFilter q1 = new QFilter(ORG_FIELD_ID, "=", Long.parseLong(orgid));
                    QFilter q2 = new QFilter(START_FIELD_ID, "=", skssqq);
                    QFilter q3 = new QFilter(END_FIELD_ID, "=", skssqz);
                    QFilter q4 = new QFilter(TYPE_FIELD_ID, "=", typeid);
                    DynamicObject sbbid = QueryServiceHelper.queryOne("tcvat_nsrxx", "id", new QFilter[]{q1, q2, q3, q4});
                    // Deletes the existing report for org, type, period and tax limit, matching
                    // the check done in queryReportUniqExists.
                    TemplateUtilsOld.deleteReport(Long.parseLong(orgid), typeid, skssqq, skssqz, taxlimit);
                    // 覆盖一般纳税人申报表时，解除预缴单据与原申报表的关联
                    if (null != sbbid && ("zzsybnsr".equals(typeid) || "zzsybnsr_ybhz".equals(typeid))) {
                        QFilter q5 = new QFilter("sssbbid", "=", sbbid.getString("id"));
                        // For the two general-taxpayer VAT types, prepay bills linked to the old
                        // report with deductionperiod "0" get sssbbid reset to "0" and are saved.
                        QFilter q6 = new QFilter("deductionperiod", "=", DISENABLE);
                        DynamicObject[] prepaySbb = BusinessDataServiceHelper.load("tcvat_prepay_declare_bill", "deductionperiod,sssbbid", new QFilter[]{q5, q6});
                        Arrays.stream(prepaySbb).forEach(prepay -> {
                            prepay.set("sssbbid", DISENABLE);
                        });
                        SaveServiceHelper.update(prepaySbb);
                    }
                }

                // 删除底稿
                TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(typeid);
                // Drafts of the org and period are removed for types mapped in TemplateEnum, both
                // by draft type and by template type.
                if (templateEnum != null) {
                    StatusUtils.delete(templateEnum.getDraftType(), orgid, startdate, enddate, "nssb");
                    StatusUtils.deleteDraftByTemplateType(templateEnum, orgid, startdate, enddate, "nssb");
                }

                String templateId = (String) cacheMap.get("templateId");
                String reportId = (String) cacheMap.get("reportId");
                // The queued data is saved under the reportId decided at import time, after all
                // deletions are done.
                this.saveDataAndRefresh(Long.parseLong(templateId), typeid, resultMap, reportId, orgid, startdate, enddate);
            }
        }
    }


    /**
     * Runs formula calculation on the imported values, maps them to entity rows and saves them,
     * then queues a refresh message.
     */
    private void saveDataAndRefresh(long templateId, String templatetype, Map<String, String> resultMap, String reportId, String orgid, String startDate, String endDate) {
        //显示引入数据公式计算
        ImportReportCalService.cal(templateId, templatetype, orgid, startDate, endDate, resultMap, null);
        // Returns collections keyed by entity; only the header entity's collection is passed to
        // the refresh message.
        Map<String, DynamicObjectCollection> returnMap = DataSaveService.mapToTableOld(templateId, resultMap);
        TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTemplateType(templatetype);

        //将所有资料录入需要刷新的组件增加到队列中
        if (null != typeEnum || Arrays.asList(ImportDataConstant.getFinancialTypes()).contains(templatetype)) {
            // Sent when the type maps to a table type or is a financial type; autoRefreshElement
            // skips empty collections.
            autoRefreshElement(returnMap.get(DECLARE_ENTITY_ID), typeEnum);
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("导入成功。", "ImportReportPlugin_16", "taxc-tdm-formplugin"));
    }

    /**
     * 根据元素的类型，填写正确的值
     *
     * @param value
     * @param inputValue
     */
    private void setValue(Map<String, FormulaVo> formulaVoMap, Map<String, String> resultMap, EntityField value, String inputValue, String rKey) {
        // Checks the value against the field type, then stores it under rKey, converting it first
        // when the field has a formula of type "3".
        String ewblName = value.getEwblName(), fieldName = value.getFieldName();
        if ("Decimal".equals(value.getFieldType()) || "Integer".equals(value.getFieldType())) {
            // "--", "*" and blank values skip the numeric check and are stored as they are.
            if (this.filterSpecialCharacter(inputValue)) {
                // Thousands commas are removed before matching, so "1,234.50" becomes "1234.50"
                // and passes, while a value using the Chinese full stop as decimal point fails.
                inputValue = inputValue.replaceAll(",", "");
                // 校验，引入数据是否为纯数字（阿拉伯数字），并且中间的小数点不能是【。】，因为这是中文输入法录入的
                if (!inputValue.matches("^[+-]?\\d+[\\.\\d]?\\d*+$")) {
                    logger.info("Excel单元格数据校验：{}", inputValue);
                    throw new KDBizException(String.format(ResManager.loadKDString("%1$s %2$s %3$s：数据格式不合法，数值类型单元格只能是阿拉伯数字，且数字中不能带有任何符号（非中文输入法录入的小数点，负号除外）。请严格按照上述模板格式引入。", "ImportReportPlugin_18", "taxc-bdtaxr"), ewblName, GANG, fieldName));
                }
            }
        } else if ("Text".equals(value.getFieldType())) {
            //取到字段长度校验其长度
            if (inputValue.length() > value.getMaxLength()) {
//                    字段的文本长度大于定义的长度
                throw new KDBizException(String.format(ResManager.loadKDString("%1$s %2$s %3$s：录入文本字符超过规定长度，请修改。", "ImportReportPlugin_20", "taxc-bdtaxr"), ewblName, GANG, fieldName));
            }
        } else if ("Date".equals(value.getFieldType())) {
            //            日期类型校验格式
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Text fields longer than the field's maximum length are rejected above; date fields
            // must parse as yyyy-MM-dd, and the error names the entity and field.
            try {
                df.parse(inputValue);
            } catch (ParseException e) {
                String entityId = value.getEntityName();
                String fieldId = value.getFieldName();
                throw new KDBizException(String.format(ResManager.loadKDString("《%1$s》的“%2$s”列请改为YYYY-MM-DD的格式。", "ImportReportPlugin_20", "taxc-bdtaxr"), entityId, fieldId, inputValue));
            }
        }
        // Looked up by the entity#row#field key built in handleInputStream.
        FormulaVo formulaVo = formulaVoMap.get(rKey);
        //设置临时数据
        if (formulaVo != null && "3".equals(formulaVo.getFormulaType())) {
            // With cell type "5", the parsed formula name goes to DeductionCodeCheckService
            // together with the value; when the parse returns null, nothing is stored.
            String celltype = formulaVo.getCellType();
            if ("5".equals(celltype)) {
                Map<String, String> itemMap = TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                if (null == itemMap) {
                    return;
                }
                DeductionCodeCheckService.queryDeductionData(itemMap, resultMap, inputValue, rKey);
            } else if ("2".equals(celltype) || "3".equals(celltype) || "4".equals(celltype)) {
                // The parsed map is read as stored key to display text, and the key whose text
                // matches the input, ignoring whitespace, is stored.
                Map<String, String> comboMap = TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                // 经办人员身份证件类型必须是下拉选项中的值
                if ("jbrysfzjlx".equals(value.getFieldId()) && ("tcvat_ybnsr_zb".equals(value.getEntityId()) || "tcvat_xgm_zb".equals(value.getEntityId()))
                        && !comboMap.containsValue(inputValue)) {
                    // The handler's ID type must be one of the combo texts exactly; other combo
                    // fields just store nothing when no text matches.
                    throw new KDBizException(ResManager.loadKDString("经办人员身份证件类型不符合规范，请从下拉框选择。", "ImportReportPlugin_40", "taxc-bdtaxr"));
                }
                // The first match wins; if none matches, rKey stays unset for this cell.
                for (Entry<String, String> entry : comboMap.entrySet()) {
                    if (StringUtils.deleteWhitespace(entry.getValue()).equals(StringUtils.deleteWhitespace(inputValue))) {
                        resultMap.put(rKey, entry.getKey());
                        break;
                    }
                }
            }
        } else {
            // Fields without a formula of type "3" keep the trimmed cell text as entered.
            resultMap.put(rKey, inputValue);
        }
    }

    /**
     * 过滤特殊字符
     *
     * @param inputValue
     * @return
     */
    private boolean filterSpecialCharacter(String inputValue) {
        // True for non-blank values other than "--" and "*", which are treated as placeholders and
        // skip numeric validation.
        return StringUtils.isNotBlank(inputValue) && !inputValue.equals("--") && !inputValue.equals("*");
    }

    /**
     * Checks, in order: org present, start not after end, start on a month's first day, period
     * shape per type, template validity and registration time.
     */
    private void validateDates(String orgid, String typeId, long templateId, Date skssqq, Date skssqz, Date fregistertime) {
        logger.info("typeId:" + typeId);
        logger.info("templateId:" + templateId);
        logger.info("skssqq:" + skssqq);
        logger.info("skssqz:" + skssqz);
        logger.info("orgid:" + orgid);
        // An empty orgid means neither an org nor a taxpayer cell matched; "0" is rejected too.
        if (StringUtils.isBlank(orgid) || "0".equals(orgid)) {
            throw new KDBizException(ResManager.loadKDString("组织编码不能为空或组织编码不正确，请输入正确的组织编码！", "ImportReportPlugin_21", "taxc-bdtaxr"));
        }
        // 如果给定的属期不合法则抛出异常
        if (skssqq == null || skssqz == null || skssqq.compareTo(skssqz) > 0) {
            throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr"));
        }
        // 除tvpt外，开始日期必须为月初
        Date firstDateOfMonth = DateUtils.getFirstDateOfMonth(skssqq);
        // tvpt may start on any day, since its period is a single day.
        if (!"tvpt".equals(typeId) && skssqq.compareTo(firstDateOfMonth) != 0) {
            throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr"));
        }
        // Types listed in the period map may match any of several shapes; types not listed must
        // span exactly one month.
        String[] types = ImportDataConstant.getPeriodTypeMap().get(typeId);
        if (types != null) {
            boolean validDate = false;
            for (String type : types) {
                switch (type) {
                    // A yearly period starts on the first day of the start date's year and ends on
                    // the last day of the end date's year.
                    case "year":
                        Date firstDateOfYear = DateUtils.getFirstDateOfYear(skssqq);
                        Date lastDateOfYear = DateUtils.getLastDateOfYear(skssqz);
                        if (firstDateOfYear.compareTo(skssqq) == 0 && DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfYear))) {
                            validDate = true;
                        }
                        break;
                    // A half-year period starts on its half-year's first day and ends on that
                    // half-year's last day.
                    case "halfyear":
                        Date firstDateOfHalfYear = DateUtils.getFirstDateOfHalfYear(skssqq);
                        Date lastDateOfHalfYear = DateUtils.getLastDateOfHalfYear(skssqq);
                        if (firstDateOfHalfYear.compareTo(skssqq) == 0 && DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfHalfYear))) {
                            validDate = true;
                        }
                        break;
                    // A quarterly type also accepts a single month: either a full quarter, or an
                    // end on the start month's last day.
                    case "season":
                        Date firstDateOfSeason = DateUtils.getFirstDateOfSeason(skssqq);
                        Date lastDateOfSeason = DateUtils.getLastDateOfSeason(skssqq);
                        Date lastDateOfStartMonth = DateUtils.getLastDateOfMonth(skssqq);
                        if ((DateUtils.format(skssqq).equals(DateUtils.format(firstDateOfSeason)) && DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfSeason))) || DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfStartMonth))) {
                            validDate = true;
                        }
                        break;
                    default:
                        // Any other listed shape means monthly: the end must be the last day of
                        // the start month.
                        Date lastDateOfMonth = DateUtils.getLastDateOfMonth(skssqq);
                        if (DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfMonth))) {
                            validDate = true;
                        }
                        break;
                }
            }
            // Rejected when none of the type's allowed shapes matched.
            if (validDate == false) {
                throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr"));
            }
        } else {
            // Unlisted types need a one-month period, except tvpt.
            Date lastDateOfMonth = DateUtils.getLastDateOfMonth(skssqq);
            if (!"tvpt".equals(typeId) && !DateUtils.format(skssqz).equals(DateUtils.format(lastDateOfMonth))) {
                throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr"));
            }
        }

        //判断引入属期在模板开始日期和结束日期内
        DynamicObject template = QueryServiceHelper.queryOne("tpo_template_old", "startdate,enddate,number", new QFilter[]{new QFilter("id", "=", templateId)});
        // Read from the import template to check that the period falls inside the template's
        // validity range.
        Date tempStartDate = template.getDate("startdate");
        Date tempEndDate = template.getDate("enddate");
        // Templates with these numbers are checked only against their end date, so earlier periods
        // are accepted.
        ArrayList<String> endNumbers = Lists.newArrayList("RT2020", "YYS001", "CCS001", "EPT2018", "stamp-tax", "tcret2019");

        if (endNumbers.contains(template.getString("number"))) {
            if (tempEndDate != null && skssqz.compareTo(tempEndDate) > 0) {
                throw new KDBizException(ResManager.loadKDString("引入数据属期不在模板有效期范围内！", "ImportReportPlugin_24", "taxc-bdtaxr"));
            }
        } else {
            // Other templates reject periods ending before the template starts or starting after
            // it ends; a null end date means no upper limit.
            if (tempStartDate.compareTo(skssqz) > 0 || tempEndDate != null && tempEndDate.compareTo(skssqq) < 0) {
                throw new KDBizException(ResManager.loadKDString("引入数据属期不在模板有效期范围内！", "ImportReportPlugin_24", "taxc-bdtaxr"));
            }
        }
        // Periods ending before the taxpayer's registration time are refused; this check runs only
        // when a registration time was found.
        if (Objects.nonNull(fregistertime) && fregistertime.after(skssqz)) {
            throw new KDBizException(ResManager.loadKDString("引入失败。税款所属期不得早于企业登记时间。", "ImportReportPlugin_25", "taxc-bdtaxr"));
        }

    }

    /**
     * 将字符串日期转换为Date
     *
     * @param dateStr 字符串日期，格式为 xxxx年xx月xx日 或 YYYY-MM-DD
     * @return 转换后的Date对象
     * @throws KDBizException 如果日期格式不合法，则抛出该异常
     */
    private Date formatDateStr(String dateStr) {
        // Blank text and impossible day numbers fail first; then the default DateUtils format is
        // tried, and the Chinese year-month-day format after it.
        Date date;
        if (StringUtils.isBlank(dateStr)) {
            throw new KDBizException(ResManager.loadKDString("税款所属期填写错误！", "ImportReportPlugin_19", "taxc-bdtaxr"));
        }
        // Runs before parsing so a day past month end, such as day 30 in a 29-day month, is
        // rejected rather than rolled into the next month.
        checkLeapYear(dateStr);
        try {
            // yyyy-MM-dd
            date = DateUtils.stringToDate(dateStr);
        } catch (Exception e) {
            // A second parse failure gives the message listing both accepted formats.
            try {
                //xxxx年xx月xx日
                date = DateUtils.stringToDate(dateStr, DateUtils.YYYYMMDD_CHINESE);
            } catch (Exception e1) {
                throw new KDBizException(ResManager.loadKDString("属期格式不合法！请严格按照模板格式引入，合法日期格式 xxxx年xx月xx日或yyyy-MM-dd", "ImportReportPlugin_10", "taxc-bdtaxr"));
            }
        }
        return date;
    }

    /**
     * 校验日期字符串是否合法，如果日期超出当月的范围则会抛出异常
     *
     * @param dateStr 需要校验的日期字符串
     * @throws KDBizException 如果日期字符串不合法，则抛出该异常
     */
    private void checkLeapYear(String dateStr) {
        // Turns the year and month markers into "-" and drops the day marker, so both Chinese and
        // dashed dates split into year, month and day.
        try {
            // 将日期字符串中的“年”、“月”替换为"-"，去掉“日”
            String replace = dateStr.replace(ResManager.loadKDString("年", "ImportDeclareReportPlugin_17", "taxc-bdtaxr"), "-").replace(ResManager.loadKDString("月", "ImportDeclareReportPlugin_18", "taxc-bdtaxr"), "-").replace(ResManager.loadKDString("日", "ImportDeclareReportPlugin_19", "taxc-bdtaxr"), "");
            if (replace.contains("-")) {
                String[] split = replace.split("-");
                // Only three-part dates are checked; a year-month value gives two parts and passes
                // unchanged.
                if (split.length == 3) {
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]);
                    int dayOfMonth = Integer.parseInt(split[2]);
                    // 获取当月最后一天
                    Date lastDateOfMonth = DateUtils.getLastDateOfMonth(DateUtils.stringToDate(year + "-" + month, "yyyy-MM"));
                    // 获取当月最后一天是几号
                    int lastDayOfDate = DateUtils.getDayOfDate(lastDateOfMonth);
                    // The day is compared with the month's last day, which accounts for month
                    // lengths and leap years.
                    if (dayOfMonth > lastDayOfDate) {
                        throw new KDBizException(ResManager.loadKDString("属期格式不合法！请严格按照模板格式引入，合法日期格式 xxxx年xx月xx日或xxxx年xx月", "ImportReportPlugin_5", "taxc-bdtaxr"));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including non-numeric parts or the error above, becomes the same format
            // message.
            throw new KDBizException(ResManager.loadKDString("属期格式不合法！请严格按照模板格式引入，合法日期格式 xxxx年xx月xx日或xxxx年xx月", "ImportReportPlugin_5", "taxc-bdtaxr"));
        }
    }

    /**
     * 自动刷新组件
     */
    private void autoRefreshElement(DynamicObjectCollection nsrxxCollection, TableTypeMappingTemplateTypeEnum typeEnum) {
        // Sends one import message for the saved header rows so that dependent views refresh;
        // nothing is sent for empty collections.
        if (CollectionUtils.isEmpty(nsrxxCollection)) {
            return;
        }
        // Types without a table-type mapping, such as financial imports, use table type "2".
        String tableType = typeEnum != null ? typeEnum.getTableType() : "2";
        DeclareMQSender.sendMQ(nsrxxCollection,
                tableType,
                DeclareMQType.DECLARE.name(),
                DeclareMQEvent.IMPORT.name());
    }

    /**
     * Drops cached file entries whose uid matches one of the removed upload entries.
     */
    public void remove(UploadEvent evt) {
        String cacheUrls = getPageCache().get("_file_list_");
        List<Map<String, Object>> filelist = (StringUtils.isBlank(cacheUrls)) ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
        for (Object url : evt.getUrls()) {
            // Each event entry is a map; matching uses uid, while the delete button matches by
            // url.
            filelist.removeIf(f -> f.get("uid").equals(((Map<String, Object>) url).get("uid")));
        }
        getPageCache().put("_file_list_", SerializationUtils.serializeToBase64(filelist));
    }

    /**
     * Appends each uploaded file that has a URL to both the cached list and the upload_urls grid,
     * and shows the file panel.
     */
    public void upload(UploadEvent evt) {
        IDataModel model = this.getModel();
        this.getView().setVisible(Boolean.TRUE, new String[]{"urlsflex"});
        String cacheUrls = getPageCache().get("_file_list_");
        List<Map<String, Object>> filelist = (StringUtils.isBlank(cacheUrls)) ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(cacheUrls);
        Object[] urls = evt.getUrls();
        logger.info("获得上传文件urls：{}", Arrays.toString(urls));
        this.getModel().beginInit();
        for (int i = 0; i < urls.length; i++) {
            // Entries that are null or lack a URL are skipped and do not count toward the
            // three-file limit.
            if (urls[i] != null) {
                String urlStr = (String) ((Map<String, Object>) urls[i]).get("url");
                String name = (String) ((Map<String, Object>) urls[i]).get("name");
                if (StringUtils.isNotBlank(urlStr)) {
                    //保存上传的url
                    filelist.add((Map<String, Object>) urls[i]);
                    int index = model.createNewEntryRow("upload_urls");
                    model.setValue("name", name, index);
                    model.setValue("url", urlStr, index);
                }
            }
        }
        this.getModel().endInit();
        this.getView().updateView("upload_urls");
        // The updated list is written back so the OK branch and later removals see every file
        // uploaded on the page so far.
        getPageCache().put("_file_list_", SerializationUtils.serializeToBase64(filelist));
    }

    /**
     * Reads a custom form parameter as a String; absent parameters give null.
     */
    private String getParam(String param) {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        return (String) customParams.get(param);
    }

    /**
     * 根据申报表id获取原单号
     *
     * @param reportId
     * @return
     */
    protected static String getOldBillno(String reportId) {
        // Returns the bill number of the header with this id, or null when none exists, as for a
        // freshly generated id.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(DECLARE_ENTITY_ID, "billno", new QFilter[]{new QFilter("id", "=", Long.valueOf(reportId))});
        return null == dynamicObject ? null : dynamicObject.getString("billno");
    }
}
