/*
 * Turns a spreadsheet template's JSON into an .xlsx file, one sheet per visible template sheet,
 * and fills placeholders from result values. It also adds number and text formats, drop-down
 * lists, merged cells and a hidden sheet holding the template id. exportResultExcel and the
 * four-argument buildExcel pick a file under BASE_PATH and call the main buildExcel, which runs
 * only when that file is missing. For each sheet, getDataCell turns the JSON cells into row lists
 * and marks dynamic rows. In RESULT mode, buildExport expands each dynamic row once per numbered
 * value set and records which output rows came from each template row, so that merges can follow
 * them. createSheetRow resolves each cell through fieldMap, formulaVoMap and valMap, then passes
 * the text to dataFormat.
 */
package kd.taxc.bdtaxr.business.multidideclare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.domain.MultiEntityField;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.SpreadUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Style;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.CollectionUtils;

/**
 * @Description 输出结果Excel文件
 */
@Deprecated
public class ExportService {

	private static Log logger = LogFactory.getLog(ExportService.class);
	
	/**
	 * Directory under the user's home where generated workbooks are written; exportResultExcel and
	 * the four-argument buildExcel both resolve their files here.
	 */
	public static final String BASE_PATH =  System.getProperty("user.home") + File.separator + "template"+ File.separator ;

	/**
	 * 默认小数format
	 */
	public static final String DEFAULT_DECIMAL_FORMAT="#####0.00";
	
	/**
	 * 带千分位分隔，默认不保留小数的格式
	 */
	public static final String MICROMETER_DECIMAL_INIT_FORMAT = "###,##0";
	
	/**
	 * build结果类型，外部向系统输出的导出结果
	 */
	public static final String BUILD_RESULT = "RESULT";
	
	/**
	 * 动态行rownum前缀
	 */
	public static final String DYN_ROW_NO_PRE = "dynRow#";
	
	/**
	 * 隐藏sheet名称
	 */
	public static final String HIDDEN_SHEET_NAME = "TEMPLATE_ID";

	/**
	 * Returns only the bare file name, or null when templateObject is null. The name is a fresh
	 * UUID on every call, so the file cannot already exist and buildExcel always generates it.
	 */
	public static String exportResultExcel(DynamicObject templateObject, Map<String, String> valMap,
			Map<String, MultiEntityField> fieldMap,
			Map<String, FormulaVo> formulaVoMap) {


		if(templateObject == null) {
			return null;
		}

		Long templateId = templateObject.getLong("id");

		String fileName = UUID.randomUUID().toString() + ".xlsx";

		// getName drops any directory part of the name and normalize collapses "..", so the file
		// resolves directly inside BASE_PATH.
		File file = new File(FilenameUtils.normalize(BASE_PATH + FilenameUtils.getName(fileName)));

		file.getParentFile().mkdirs();

		String jsonString = templateObject.getString("content_tag");
		// Template rows whose placeholders match one of these ids become dynamic rows in
		// getDataCell; matching entries have the form prefix#1.
		List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);

		logger.info("引出templateId: {}", templateId);
		logger.info("引出jsonString: {}", jsonString);
		logger.info("引出fieldMap: {}", fieldMap==null? "":JSON.toJSONString(fieldMap));
		logger.info("引出file: {}", file.getAbsolutePath());
		logger.info("引出formulaVoMap: {}", formulaVoMap==null? "":JSON.toJSONString(formulaVoMap));
		logger.info("引出valMap: {}", valMap==null? "":JSON.toJSONString(valMap));
		logger.info("引出dynRowList: {}", dynRowList==null? "":JSON.toJSONString(dynRowList));

		// BUILD_RESULT routes every sheet through buildExport, so dynamic rows are expanded from
		// valMap.
		buildExcel(BUILD_RESULT, templateId, jsonString, fieldMap, file, formulaVoMap, valMap, dynRowList);

		return  fileName;
	}


	/**
	 * build结果类型，外部向系统输出的导出结果
	 * @param buildType
	 * @param templateId
	 * @param jsonString
	 * @param fieldMap
	 * @param file
	 * @param formulaVoMap
	 * @param valMap		formulaVoMap，valMap不为空，主要操作资源文件结果层取值，模板类型层无结果值
	 */

	public static String buildExcel(String buildType, Long templateId, String jsonString, Map<String, MultiEntityField> fieldMap,
			File file, Map<String, FormulaVo> formulaVoMap, Map<String, String> valMap, List<String> dynRowList) {

		// A null valMap is replaced by an empty map so buildExport can stream its keys; with an
		// empty map every placeholder cell comes out blank.
		if(valMap==null) {
			valMap = new HashMap<>(0);
		}

		// The workbook is generated only when the file is absent; an existing file is returned
		// untouched, which lets the name built from template id and modify time work as a cache.
		if (!file.exists()) {

			// 文件的父目录不存在创建改文件并且之间所有的父目录可以访问
			file.getParentFile().mkdirs();

			XSSFWorkbook wb = new XSSFWorkbook();
			XSSFCellStyle cellStyle = wb.createCellStyle();
			cellStyle.setBorderBottom(BorderStyle.THIN);
			cellStyle.setBorderLeft(BorderStyle.THIN);
			cellStyle.setBorderTop(BorderStyle.THIN);
			cellStyle.setBorderRight(BorderStyle.THIN);
			XSSFColor color = new XSSFColor(Color.BLACK, null);
			cellStyle.setBottomBorderColor(color);
			cellStyle.setLeftBorderColor(color);
			cellStyle.setTopBorderColor(color);
			cellStyle.setRightBorderColor(color);
			Iterator<Entry<String, LinkedHashMap>> iterator = SpreadUtils.getTemplateSheetMapFromJsonString(jsonString).entrySet().iterator();
			
			// A TreeMap keyed by each sheet's "index" value creates the sheets in template order
			// rather than JSON order. A missing index counts as 0, and sheets with equal indexes
			// replace one another, so the later one is kept.
			Map<Integer, Entry<String, LinkedHashMap>> sheetMap = new TreeMap<>();
			
			while (iterator.hasNext()) {
				Entry<String, LinkedHashMap> entry = iterator.next();
				// The localized roster sheet and sheets the template marks invisible get no output
				// sheet.
				if(null != entry && !isContainsExcludeSheet(entry)
						&& !SpreadUtils.isSheetInvisible(entry)) {
					sheetMap.put(Integer.valueOf(entry.getValue().getOrDefault("index", "0").toString()), entry);
				}
			}

			List<Integer> rowList = new ArrayList<>();
			Iterator<Entry<Integer, Entry<String, LinkedHashMap>>> jt = sheetMap.entrySet().iterator();
			while (jt.hasNext()) {
				Entry<String, LinkedHashMap> entry = jt.next().getValue();
				String name = (String) entry.getValue().get("name");
									
				XSSFSheet sheet = wb.createSheet(name);
				
				sheet.setDefaultColumnWidth(20);
				Map<String, List<Cell>> dataMap = getDataCell(entry,SpreadUtils.parseStyles(JSONObject.parseObject(jsonString)),dynRowList);

				// Each template width is multiplied by 30 and capped at 65280 (255 characters in
				// POI's 1/256-character unit, the largest width it accepts). For example, 100
				// gives 3000 and 3000 would give 90000, so it is capped.
				List<Integer> colWidthList = SpreadUtils.parseColumns(entry,30);
				int index = 0;
				for(Integer width : colWidthList) {
					int w = width*30;
					if(w>65280) {
						sheet.setColumnWidth(index++, 65280);
					}
					else {
						sheet.setColumnWidth(index++, w);
					}
				}
				// Maps a template row number to the output rows generated from it; buildExport
				// fills it and the merge step below reads it.
				Map<Integer, List<Integer>> rowTemplateRowMap = new HashMap<>();
				if(BUILD_RESULT.equals(buildType)) {
					buildExport(wb, sheet, dataMap, fieldMap, formulaVoMap, valMap,rowTemplateRowMap);
				}
				else {
					// Outside RESULT mode, each template row is written at its own row number,
					// with no dynamic expansion; a key such as "dynRow#5" uses the number after
					// '#'.
					for (Entry<String, List<Cell>> data : dataMap.entrySet()) {
						String dataRow = data.getKey();
						int createRow = 0;
						if(dataRow.contains("#")) {
							createRow = Integer.parseInt(dataRow.substring(dataRow.indexOf('#')+1));
						}
						else {
							createRow = Integer.parseInt(dataRow);
						}
						createSheetRow(wb, sheet, createRow, data, fieldMap, formulaVoMap, valMap,null);
					}
				}

				List<Cell> spanList = SpreadUtils.getSpanCell(entry);
				if(BUILD_RESULT.equals(buildType)) {
					for (Cell cell : spanList) {
						// The shared list is cleared per span so rows from an earlier span do not
						// leak into this one.
						rowList.clear();
						int row = cell.getRow();
						int rowCount = cell.getRowCount();

						// Gathers the output rows produced by every template row the span covers.
						for (int i = 0; i < rowCount; i++) {
							List<Integer> integers = rowTemplateRowMap.get(row + i);
							if(integers!=null) {
								rowList.addAll(integers);
							}
						}
						if(rowList.size()>0) {
							Integer firstRow = rowList.get(0);
							// A one-row span is merged again on each output row, so a dynamic row
							// expanded three times gets three one-row merges. A taller span
							// becomes one region starting at the first output row and covering as
							// many rows as were produced; for example, template rows 4-5 that
							// yield output rows 6, 7 and 8 become region 6..8.
							if(rowCount==1) {
								for (Integer fr : rowList) {
									CellRangeAddress region = new CellRangeAddress(fr, fr, cell.getCol(),
											cell.getCol() + cell.getColCount() - 1);
									sheet.addMergedRegion(region);
								}								
							}
							else{
								int lastRow = firstRow + rowList.size()-1;
								
								CellRangeAddress region = new CellRangeAddress(firstRow, lastRow, cell.getCol(),
										cell.getCol() + cell.getColCount() - 1);
								sheet.addMergedRegion(region);
																
							}
						}
						
					}					
				}
				else {
					// Without expansion, template coordinates map one-to-one onto sheet
					// coordinates.
					for (Cell cell : spanList) {
						CellRangeAddress region = new CellRangeAddress(cell.getRow(), cell.getRow() + cell.getRowCount() - 1, cell.getCol(),
								cell.getCol() + cell.getColCount() - 1);
						sheet.addMergedRegion(region);
					}					
				}
				
			}

			// The hidden id sheet is added after all data sheets, so it never shifts their
			// positions.
			createHiddenSheet(wb,templateId);

			FileOutputStream fout;
			// A failed write is only logged; the absolute path is still returned.
			try {
				fout = new FileOutputStream(file);
				wb.write(fout);
				fout.close();
			} catch (Exception e) {
				logger.error(ResManager.loadKDString("生成模板文件失败","TemplateShowUtils_2","taxc-bdtaxr-common"),e);
			}
			
		}
		
		return file.getAbsolutePath();
	}
	// 动态sheet特殊表格排除
	private static boolean isContainsExcludeSheet(Entry<String, LinkedHashMap> entry) {
		// True only when the sheet's key equals the localized roster sheet name.
		boolean check = false;
		if(null != entry) {
			Set<String> set =new HashSet<>();
			set.add(ResManager.loadKDString("名册信息表","TemplateShowUtils_0","taxc-bdtaxr-common"));
			check = set.contains(entry.getKey());
		}
		return check;
	}

	private static void buildExport(XSSFWorkbook wb, XSSFSheet sheet, Map<String, List<Cell>> dataMap,
			Map<String, MultiEntityField> fieldMap, Map<String, FormulaVo> formulaVoMap, Map<String, String> valMap, Map<Integer, List<Integer>> rowTemplateRowMap) {
		// Each valMap key with its last '#' segment removed, for example "A#2#f1" becomes "A#2".
		// The result is the set of dynamic row ids that have values. Every key must contain '#',
		// or substring(0, -1) throws.
		Set<String> rowSet = valMap.keySet().stream().map(s->s.substring(0,s.lastIndexOf('#'))).collect(Collectors.toSet());

		// Output row cursor. It starts at the first template row and moves by one per written row,
		// so gaps between template rows close up: template rows 2, 3 and 5 with no expansion
		// become output rows 2, 3 and 4.
		int index = -1;
		for (Entry<String, List<Cell>> data : dataMap.entrySet()) {
			String dataRow = data.getKey();
			boolean isDynRow = false;
			int createRow = 0;
			if(dataRow.contains("#")) {
				createRow = Integer.parseInt(dataRow.substring(dataRow.indexOf('#')+1));
				isDynRow = true;
			}
			else {
				createRow = Integer.parseInt(dataRow);
			}

			if(index==-1) {
				index = createRow;
			}

			// The marker cell appended by getDataCell is the last cell. From "dynRow#A#1" the text
			// after the first '#' is "A#1", giving the prefix A and a starting number of 1. One
			// output row is written for each consecutive number found in rowSet, stopping at the
			// first gap. If A#1 has no values, the template row produces nothing.
			if(isDynRow) {
				List<Cell> cells = data.getValue();
				Cell cell = cells.get(cells.size()-1);
				String text = cell.getText();
				String dynRowNo = text.substring(text.indexOf('#')+1);
				if(StringUtils.isNotBlank(dynRowNo)) {
					String[] split = dynRowNo.split("#");

					int ewblxh = Integer.parseInt(split[1]);

					String dynRowId =  split[0]+"#"+ewblxh;
					while(rowSet.contains(dynRowId)) {
						createSheetRow(wb, sheet, index, data, fieldMap, formulaVoMap, valMap,ewblxh);
						//记录动态行rownum  和模板行号的对应关系
						List<Integer> integers = rowTemplateRowMap.computeIfAbsent(createRow, k -> new ArrayList<>());
						integers.add(index);

						index++;
						ewblxh++;
						dynRowId = split[0]+"#"+ewblxh;
					}
				}
			}
			else {
				// A static row is written exactly once and recorded against its template row for
				// merging.
				createSheetRow(wb, sheet, index, data, fieldMap, formulaVoMap, valMap,null);
				//记录动态行rownum  和模板行号的对应关系
				List<Integer> integers = rowTemplateRowMap.computeIfAbsent(createRow, k -> new ArrayList<>());
				integers.add(index);

				index++;
			}

		}
	}

	private static void createSheetRow(XSSFWorkbook wb, XSSFSheet sheet, int index, Entry<String, List<Cell>> data,
			Map<String, MultiEntityField> fieldMap, Map<String, FormulaVo> formulaVoMap, Map<String, String> valMap, Integer ewblxh) {
		// Writes one output row at index. A non-null ewblxh is the dynamic row's sequence number
		// and replaces the middle segment of each field id.
		XSSFRow row = sheet.createRow(index);
		for (Cell cell : data.getValue()) {
			// The cell is created before the marker check, so the dynRow marker column still gets
			// an empty, unstyled cell.
			XSSFCell hSSFCell = row.createCell(cell.getCol());
			String text = cell.getText();
			if(StringUtils.isNotBlank(text)) {
				text = text.trim();
			}

			// A trailing '%' is dropped, so "${A#1#rate}%" is treated like the placeholder
			// "${A#1#rate}".
			if(StringUtils.isNotEmpty(text) && text.endsWith("%")) {
				text = text.substring(0, text.length()-1);
			}

			if(StringUtils.isNotBlank(text) && text.startsWith(DYN_ROW_NO_PRE)) {
				continue;
			}

			MultiEntityField field;
			String cellKey = "";
			// "${A#1#f}" gives cellKey "A#1#f", and the field is looked up by its last segment
			// "f". Text without '#' is looked up whole.
			if(StringUtils.isNotEmpty(text) && text.contains("#")) {
				cellKey = text.replace("${", "").replace("}", "");
				String[] keys = cellKey.split("#");
				String key = keys[keys.length-1];
				field = fieldMap.get(key);
			}else {
				field = fieldMap.get(text);
			}
			hSSFCell.setCellStyle(getCellStyle(wb,field, cell.getStyle()));

			// With no field definition, a '#' placeholder takes the valMap value for its full key
			// (blank if absent); any other text is written literally.
			if(field==null) {
				if(StringUtil.isNotEmpty(text) && text.contains("#")) {
					if(CollectionUtils.isEmpty(valMap)){
						text = "";
					}else{
						text = valMap.getOrDefault(cellKey,"");
					}
					hSSFCell.setCellValue(text);
				}
				else {
					hSSFCell.setCellValue(text);
				}
				continue;
			}

			// For a dynamic row the id is rebuilt from the sequence number: "A#1#f" with ewblxh 3
			// becomes "A#3#f".
			String fieldId = cellKey;
			String[] s = fieldId.split("#");
			if(ewblxh != null) {
				fieldId = s[0]+"#"+ewblxh+"#"+s[s.length-1];
			}

			FormulaVo formulaVo = formulaVoMap.get(fieldId);

			if(CollectionUtils.isEmpty(valMap)){
				text = "";
			}else{
				text = valMap.getOrDefault(fieldId, "");
			}

			// Cell types 2, 3 and 4 carry a val/text option list in formulaName. The stored value
			// is replaced by its display text (blank if unmatched), and the cell gets a list
			// validation of all display texts.
			if(formulaVo != null
					&& ("2".equals(formulaVo.getCellType())
					|| "3".equals(formulaVo.getCellType())
					|| "4".equals(formulaVo.getCellType()))) {
				Map<String, String> stringStringMap = parseCellType(formulaVo.getFormulaName());
				text = stringStringMap.getOrDefault(text,"");
				// 下拉项总长度较长时，通过隐藏sheet引用设置下拉列表
				if(stringStringMap.values().stream().collect(Collectors.joining()).length()>200) {
					setDropDownBox(wb, sheet.getSheetName(), stringStringMap.values().toArray(new String[]{}), index, index,
							cell.getCol(), cell.getCol());
				}else{
					CellRangeAddressList regions = new CellRangeAddressList(index, index,
							cell.getCol(), cell.getCol());
					DataValidationHelper helper = sheet.getDataValidationHelper();
					DataValidationConstraint constraint = helper.createExplicitListConstraint(stringStringMap.values().toArray(new String[]{}));
					DataValidation validation = helper.createValidation(constraint, regions);
					sheet.addValidationData(validation);

				}
			}

			// Combo values are comma-separated codes, and each is wrapped in brackets so "1,12"
			// becomes "[1],[12]"; matching "[1]" then cannot hit "[12]". Names are joined in the
			// field's item order. The raw valMap value is used, not any text mapped above.
			if("Combo".equals(field.getFieldType())) {
				String v = valMap.getOrDefault(fieldId, "");
				v = "["+v.replaceAll(",", "],[")+"]";
				List<String> itemList = new ArrayList<>();
				for (ValueMapItem item: field.getComboItems()) {
					if(v.contains("["+item.getValue()+"]")) {
						itemList.add(item.getName().getLocaleValue());
					}
				}
				text = String.join(",",itemList);

			}

			else if((null != formulaVo && "5".equals(formulaVo.getCellType())) ||  ( null != formulaVo && "Unit".equals(field.getFieldType()))){
				Map<String, String> itemMap = parseCellType(formulaVo.getFormulaName());
				if(itemMap!=null) {
					Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
					String key = cellTypeEntry.getKey();
					String value = cellTypeEntry.getValue();
					List<String> selectFieldList = parseBaseDataFieldList(value);
					DynamicObject object = QueryServiceHelper.queryOne(key, String.join(",",selectFieldList), new QFilter[]{new QFilter("id", "=", StringUtils.isNumeric(text)?Long.parseLong(text):0L)});
					text = getDisplayText(cellTypeEntry.getValue(), object);
				}
			}

			hSSFCell.setCellValue(dataFormat(text,field));
		}
	}
	/**
	 * 判断整数格式，0或者小数格式
	 * @param dataObj
	 * @param fieldType
	 * @return
	 */
	public static String dataFormat(Object dataObj,MultiEntityField fieldType) {

		// Returns null for null input; otherwise the value is formatted by field type, with type
		// names matched exactly, case included. A "decimal" value uses the field format, or two
		// decimals without grouping, rounded HALF_UP: "1234.565" gives "1234.57". Text that does
		// not parse as a number is returned unchanged.
		if(dataObj==null) {
			return null;
		}
		if(fieldType!=null) {
			if("decimal".equals(fieldType.getFieldType())) {
				try {
					BigDecimal bd = new BigDecimal(dataObj.toString());
					String format = fieldType.getFormat() ;
					if(StringUtil.isBlank(format)) {
						format = DEFAULT_DECIMAL_FORMAT;
					}
					DecimalFormat decimalFormat = new DecimalFormat(format);
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					return decimalFormat.format(bd);
				} catch (Exception e) {
					return dataObj.toString();
				}
			}
			//时间类型，根据format格式化
			if(dataObj instanceof Date && "time".equals(fieldType.getFieldType())) {
				String format = fieldType.getFormat() ;
				if(StringUtil.isBlank(format)) {
					format = "yyyy-MM-dd HH:mm:ss";
				}
				return DateUtils.format((Date)dataObj,format);
			}
			//时间类型，根据format格式化
			if(dataObj instanceof Date && "date".equals(fieldType.getFieldType())) {
				String format = fieldType.getFormat() ;
				if(StringUtil.isBlank(format)) {
					format = "yyyy-MM-dd";
				}
				return DateUtils.format((Date)dataObj,format);
			}
			// A date string is parsed and reformatted. This branch does not return, so the result
			// comes from the final toString, and a parse failure leaves the original string.
			if(dataObj instanceof String && "date".equals(fieldType.getFieldType())) {
				String format = fieldType.getFormat() ;
				if(StringUtil.isBlank(format)) {
					format = "yyyy-MM-dd";
				}
				try {
					dataObj = DateUtils.format(DateUtils.stringToDate((dataObj.toString())),format);
				} catch (Exception e) {
					logger.error("{}format illigal! {}",dataObj,e);
				}
			}else if("integer".equals(fieldType.getFieldType())) {
				// Integer values are handed to formatInteger with the grouping pattern ###,##0.
				return DataFormatUtils.formatInteger(dataObj, MICROMETER_DECIMAL_INIT_FORMAT);
			}
		}

		return dataObj.toString();
	}

	private static void createHiddenSheet(XSSFWorkbook wb,Long templateId) {

		// Puts the template id in cell A1 of a sheet named TEMPLATE_ID and hides it, so the
		// workbook carries its template id.
		XSSFSheet sheet = wb.createSheet(HIDDEN_SHEET_NAME);
		
		sheet.setDefaultColumnWidth(20);

		XSSFRow row = sheet.createRow(0);
		XSSFCell cell = row.createCell(0);
		cell.setCellValue(templateId.toString());
		wb.setSheetHidden(wb.getSheetIndex(HIDDEN_SHEET_NAME), true);
	}

	public static Map<String,String> parseCellType(String json) {
			// Accepts a JSON array of {val, text} objects or a single such object and maps val to
			// text in input order. Empty input gives an empty map, and a repeated val keeps its
			// last text.
			LinkedHashMap<String, String> itemMap = new LinkedHashMap<>();
			if(StringUtils.isNotEmpty(json)) {
				Object jsonObject = JSONObject.parse(json);
				if(jsonObject instanceof JSONArray) {
					JSONArray jSONArray = (JSONArray) jsonObject;
					for (int i = 0; i < jSONArray.size(); i++) {
						JSONObject jon = (JSONObject) jSONArray.get(i);
						itemMap.put(jon.getString("val"), jon.getString("text"));
					}
				}else if(jsonObject instanceof JSONObject) {
					JSONObject jon = (JSONObject) jsonObject;
					itemMap.put(jon.getString("val"), jon.getString("text"));
				}

			}

		return itemMap;
	}

	public static List<String> parseBaseDataFieldList(String basetext){
		// Returns "id" plus each name enclosed in braces, without duplicates. For
		// "{number}-{name}", splitting on '{' yields "", "number}-" and "name}", giving [id,
		// number, name]; "{}" is skipped because its '}' is at index 0.
		List<String> selectFieldList = new ArrayList<>();
		selectFieldList.add("id");
		if(basetext.contains("{")) {
			String[] str = basetext.split("\\{");
			for (String s : str) {
				int index = s.indexOf('}');
				if(index > 0
						&& !selectFieldList.contains(s.substring(0,index))) {
					selectFieldList.add(s.substring(0,index));
				}
			}
		}
		return selectFieldList;
	}

	/**
	 * 根据basedata获取真实text
	 * @param display
	 * @param result
	 * @return
	 */
	public static String getDisplayText(String display, DynamicObject result){
		// Each "{property}" in display is replaced by the record's value, and a copy has it
		// removed instead. The two differ only if some matched property has a non-empty value, so
		// "{number} {name}" with 01 and Tax gives "01 Tax". A pattern that matches nothing gives
		// "".
		if(result == null){
			return "";
		}
		String displayEmpty = display;
		IDataEntityType objType = result.getDataEntityType();
		DataEntityPropertyCollection propertyCollection =  objType.getProperties();
		for(IDataEntityProperty property : propertyCollection){
			//有对应字段值则替换
			display = display.replace("{"+property.getName()+"}", result.getString(property.getName()));
			displayEmpty = displayEmpty.replace("{"+property.getName()+"}", "");
		}
		//如果依旧与原display相同，代表不包含对应字段，text为空
		if(!display.equals(displayEmpty)){
			return display;
		}
		return "";
	}

	/**
	 *  设置某些列的值只能从下拉列表中选择
	 * @param wb
	 * @param typeName sheet名称
	 * @param values 下拉列表
	 * @param firstRow  开始行
	 * @param lastRow  结束行
	 * @param firstCol  开始列
	 * @param lastCol  结束列
	 */
	public static void setDropDownBox(XSSFWorkbook wb, String typeName, String[] values, Integer firstRow, Integer lastRow,
			Integer firstCol, Integer lastCol) {

		// Read before any sheet is created, so it equals the index the new hidden sheet will get.
		int sheetTotal = wb.getNumberOfSheets();
		if(values == null || values.length == 0) {
			return ;
		}
		String hiddenSheetName = "hiddenSheet";
		// 用来保存下拉框值得的sheet
		XSSFSheet hiddenSheet = wb.getSheet(hiddenSheetName);
		// The hidden list sheet is created on the first call. Each call writes its values into
		// its own column and references that column.
		int listCol = 0;
		if (hiddenSheet == null) {
			hiddenSheet = wb.createSheet(hiddenSheetName);
			// 隐藏专门用来保存下拉列表的sheet
			wb.setSheetHidden(sheetTotal, true);
		} else {
			// getLastCellNum is one past the last used column of row 0, so each list takes the
			// next free column: after lists in A and B, this call writes C.
			listCol = hiddenSheet.getRow(0).getLastCellNum();
		}
		// 遍历赋值
		for (int i = 0; i < values.length; i++) {
			// Rows made by earlier calls are reused so that earlier lists in other columns stay
			// intact.
			XSSFRow row = hiddenSheet.getRow(i);
			if (row == null) {
				row = hiddenSheet.createRow(i);
			}
			XSSFCell cell = row.createCell(listCol);
			cell.setCellValue(values[i]);
		}
		// 指定保存下拉列表值得sheet的内容的范围 如：sh!$A$1:$A$6
		String colName = CellReference.convertNumToColString(listCol);
		// The range runs to row 65535 whatever the list length: listCol 2 gives
		// "hiddenSheet!$C$1:$C$65535".
		String strFormula = hiddenSheetName + "!$" + colName + "$1:$" + colName + "$65535";
		// 创建可被其他单元格引用的隐藏sheet内容
		XSSFDataValidationConstraint constraint = new XSSFDataValidationConstraint(DataValidationConstraint.ValidationType.LIST, strFormula);
		// 创建设置单元格有效性实例，设定单元格范围
		CellRangeAddressList regions = new CellRangeAddressList(firstRow, lastRow, firstCol, lastCol);
		// 创建数据校验实例，设置规则和校验范围
		DataValidationHelper help = new XSSFDataValidationHelper(hiddenSheet);
		// The helper is built on the hidden sheet, but the validation is attached to the sheet
		// named typeName, where the target cells are.
		DataValidation validation = help.createValidation(constraint, regions);
		// 添加自定义校验
		XSSFSheet sheet1 = wb.getSheet(typeName);
		sheet1.addValidationData(validation);
	}

	public static XSSFCellStyle getCellStyle(XSSFWorkbook wb, MultiEntityField field, Style style){
		// A new style object is created on every call, and createSheetRow calls this once per
		// cell.
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setBorderBottom(BorderStyle.THIN);
		cellStyle.setBorderLeft(BorderStyle.THIN);
		cellStyle.setBorderTop(BorderStyle.THIN);
		cellStyle.setBorderRight(BorderStyle.THIN);
		XSSFColor color = new XSSFColor(Color.BLACK, null);
		cellStyle.setBottomBorderColor(color);
		cellStyle.setLeftBorderColor(color);
		cellStyle.setTopBorderColor(color);
		cellStyle.setRightBorderColor(color);
		XSSFDataFormat fmt = wb.createDataFormat();
		//默认文本样式
		cellStyle.setDataFormat(fmt.getFormat("TEXT"));

		if(field != null) {
			// 文本类型
			if ("Text".equals(field.getFieldType())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			}
			// 日期类型
			else if ("Date".equals(field.getFieldType())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			}
			// 数值类型
			else if ("Decimal".equals(field.getFieldType())) {
				if(field.getScale()<1) {
					cellStyle.setDataFormat(fmt.getFormat("0"));
				}
				else {
					cellStyle.setDataFormat(fmt.getFormat("0.00"));
				}
			}
			// 基础资料列（存字段ID）
			else if ("Basedata".equals(field.getFieldType())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			}
		}
		/*
		 *  excel 单元格格式 : 输出的表格指定字符串类型格式
		 */
		if (null != style) {
			if( "@".equals(style.getFormatter())){
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			}
		}
		

		// hAlign values 0, 1 and 2 map to left, center and right, and any other value falls back
		// to centering. vAlign goes straight to VerticalAlignment.forInt. A null hAlign leaves
		// horizontal alignment unset, and a null style centers both axes.
		if(style!=null) {
			if(style.gethAlign()!=null) {
				switch (style.gethAlign()) {
				case 0:
					cellStyle.setAlignment(HorizontalAlignment.LEFT);
					break;
				case 1:
					cellStyle.setAlignment(HorizontalAlignment.CENTER);
					break;
				case 2:
					cellStyle.setAlignment(HorizontalAlignment.RIGHT);
					break;
				default:
					//按字段类型，设置默认水平单元格类型
					setCellDefaultAlignmentByFieldType(cellStyle, null, field, 1);
					break;
				}
			}
			if(style.getvAlign()!=null) {
				cellStyle.setVerticalAlignment(VerticalAlignment.forInt(style.getvAlign()));
			}
		}
		else {
			//按字段类型，设置默认水平单元格类型
			setCellDefaultAlignmentByFieldType(cellStyle, null, field, 1);
			//按字段类型，设置默认垂直单元格类型
			setCellDefaultAlignmentByFieldType(cellStyle, null, field, 2);
		}
		return cellStyle;
	}

	private static void setCellDefaultAlignmentByFieldType(XSSFCellStyle cellStyle, Style style, MultiEntityField fieldType, int alignmentType) {
		// alignmentType 1 means horizontal and 2 means vertical. With a field, only the requested
		// axis is centered; without one, both are. When a Style is given, defaults are written
		// back into it: right (2) for Decimal, otherwise center (1).
		if (cellStyle != null) {
			if (fieldType != null) {
				/**
				 * 文本类型、纳税人登记和基础资料列（存字段ID）	默认居中
				 */
				if (1 == alignmentType) {
					cellStyle.setAlignment(HorizontalAlignment.CENTER);
				}
				/**
				 * 垂直单元格类型，默认居中
				 */
				if (2 == alignmentType) {
					cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
				}
			} else {
				/**
				 * 字段类型为空时，其他默认居中
				 */
				cellStyle.setAlignment(HorizontalAlignment.CENTER);
				cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
			}
		}
		/**
		 * 水平单元格类型时，设置
		 */
		if (style != null) {
			if (fieldType != null) {
				/**
				 * 文本类型、纳税人登记和基础资料列（存字段ID）	默认居中
				 */
				if (1 == alignmentType) {
					if("Decimal".equals(fieldType.getFieldType())){
						style.sethAlign(2);
					} else {
						//默认其余为居中
						style.sethAlign(1);
					}
				}
				/**
				 * 垂直单元格类型，默认居中
				 */
				if (2 == alignmentType) {
					style.setvAlign(1);
				}
			} else {
				/**
				 * 字段类型为空时，其他默认居中
				 */
				style.sethAlign(1);
				style.setvAlign(1);
			}
		}
	}

	public static InputStream getbuildExcel(String buildType, Long templateId, Map<String, MultiEntityField> fieldMap,
			Map<String, FormulaVo> formulaVoMap) {
		// Builds or reuses the cached template workbook and opens it. Returns null if the file
		// cannot be found, and the caller must close the stream.
		String templateHtml= buildExcel( buildType,  templateId,  fieldMap,
				formulaVoMap);
		InputStream in = null;
		File file = new File(FilenameUtils.normalize(TemplateShowUtils.BASE_PATH+FilenameUtils.getName(templateHtml)));
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
		}
		return in;
	}
	
	public static String buildExcel(String buildType, Long templateId, Map<String, MultiEntityField> fieldMap,
			Map<String, FormulaVo> formulaVoMap) {
		// The name is the template id plus its modify time formatted as yyyyMMddHHmmssSS, so
		// editing the template produces a new file instead of reusing the old one. If the template
		// does not exist, only the id is returned, with no extension and no file generated.
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingle(templateId, "tpo_template");
		String fileName = templateId.toString();
		
		if(templateObject!=null) {
			Date updateTime = (Date)templateObject.get("modifytime");
			if(updateTime!=null) {
				fileName += DateUtils.format(updateTime, "yyyyMMddHHmmssSS");
			}
			fileName = fileName +".xlsx";
			File file = new File(FilenameUtils.normalize(ExportService.BASE_PATH + FilenameUtils.getName(fileName)));

			if(!file.exists()) {
				file.getParentFile().mkdirs();
				String jsonString = templateObject.getString("content_tag");
				List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
				// A null valMap is passed, so every placeholder comes out blank and only the
				// template layout is exported.
				ExportService.buildExcel(buildType,templateId, jsonString, fieldMap,file,formulaVoMap,null, dynRowList);
			}

		}
		return fileName;
	}

	public static Map<String,List<Cell>> getDataCell(Entry<String, LinkedHashMap> entry, Map<String,Style> styleMap,List<String> dynRowList) {
		// Turns a sheet's dataTable (row to column to {value, style}) into lists keyed by row
		// number. Row keys are sorted numerically and stored in a LinkedHashMap, so buildExport
		// sees rows in ascending order.
		Map<String,List<Cell>> cellMap = new LinkedHashMap<>();
		JSONObject data = (JSONObject) entry.getValue().get("data");
		JSONObject dataTable = (JSONObject) data.get("dataTable");
		if(dataTable != null){
			List<Integer> keyList = dataTable.keySet().stream().map(TemplateShowUtils::getInteger).sorted().collect(Collectors.toList());
			for(Integer key : keyList) {
				int rownum = key;
				JSONObject colObject = (JSONObject) dataTable.get(key.toString());
				Set<String> colKeySet = colObject.keySet();
				Iterator<String> colIt = colKeySet.iterator();
				List<Cell> list = new ArrayList<>(colKeySet.size());
				//字符判断是不是动态行
				String dynamicRowNo = null;
				while(colIt.hasNext()) {
					String colKey = colIt.next();
					Integer colNum = getInteger(colKey);
					JSONObject col = (JSONObject) colObject.get(colKey);
					Object valObj = col.get("value");
					Cell cell = new Cell();
					cell.setRow(rownum);
					cell.setCol(colNum);
					if(valObj != null) {
						String content = valObj.toString();
						// A candidate dynamic row id is the part before the first '#' plus "#1":
						// both "${A#1#f}" and "A#2" give "A#1". The row becomes dynamic only if
						// that id is in dynRowList, and the last matching cell in the row wins.
						if(StringUtils.isNotEmpty(content) && content.contains("#")) {
							String dynRowNo = "";
							if(content.startsWith("${") && content.endsWith("}")) {
								dynRowNo = content.substring(2, content.indexOf('#'))+"#1";
							}else {
								dynRowNo = content.split("#")[0]+"#1";
							}
							if(dynRowList.contains(dynRowNo)) {
								dynamicRowNo = dynRowNo;
							}
						}
						SpreadUtils.handleCellRichText(valObj, cell);
					}
					//页面设置样式
					SpreadUtils.parseCellStyle(styleMap,cell,col.getString("style"));
					list.add(cell);
				}
				//每行最后一个单元格结果值填充保持动态行号
				if(StringUtils.isNotBlank(dynamicRowNo)) {
					// A dynamic row gets an extra marker cell one column past its rightmost cell
					// (columns 0-3 put it in column 4) with text "dynRow#A#1". Its key becomes
					// "dynRow#5" rather than "5".
					int colNum = list.stream().mapToInt(Cell::getCol).max().orElse(-1) + 1;
					Cell cell = new Cell();
					cell.setRow(rownum);
					cell.setCol(colNum);
					cell.setText(DYN_ROW_NO_PRE+dynamicRowNo);
					list.add(cell);
					cellMap.put(DYN_ROW_NO_PRE+rownum, list);
				}else {
					cellMap.put(rownum+"", list);
				}
			}
		}

		return cellMap;
	}


	/**
	 * Non-numeric column keys become 0.
	 */
	private static Integer getInteger(String str) {
		try {
			return Integer.valueOf(str);
		} catch (Exception e) {
			return 0;
		}
	}

}
