// Part of the host runner (stand-in, not the platform): what a user does with an Excel workbook
// outside the system. The "workbook" step opens the workbook the user last downloaded (a form's
// openUrl) or the one a call returned (a file name in the template directory, a path or a stream),
// may insert rows (copies of the row above, as a user copies a row in Excel) and type values into
// cells, may save it as a file the user then uploads, and prints what it holds: sheets (hidden or
// not), non-empty cells (with "styles": true their alignment and format), merged regions and
// drop-down lists ("show": false prints nothing of it).
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;

import kd.bos.cache.CacheFactory;
import kd.bos.standin.FormView;

final class Workbooks {
    private final Map<String, File> saved = new LinkedHashMap<>();
    private File dir;

    /** A file the workbook step saved under this name in this run, or null. */
    File savedFile(String name) {
        return saved.get(name);
    }

    /** Plays a workbook step and returns the lines to print. */
    List<String> step(JSONObject s, Object lastReturned) {
        byte[] bytes = source(s.getString("workbook"), lastReturned);
        List<String> out = new ArrayList<>();
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(bytes))) {
            JSONArray inserts = s.getJSONArray("insertRows");
            if (inserts != null) {
                for (int i = 0; i < inserts.size(); i++) {
                    JSONObject insert = inserts.getJSONObject(i);
                    insertRows(sheet(wb, insert.getString("sheet")), insert.getIntValue("after"), insert.getIntValue("count"));
                }
            }
            JSONObject fill = s.getJSONObject("fill");
            if (fill != null) {
                for (Map.Entry<String, Object> e : fill.entrySet()) {
                    String[] key = e.getKey().split("!");
                    Sheet sheet = sheet(wb, key[0]);
                    CellAddress at = new CellAddress(key[1]);
                    Row row = sheet.getRow(at.getRow()) != null ? sheet.getRow(at.getRow()) : sheet.createRow(at.getRow());
                    Cell cell = row.getCell(at.getColumn()) != null ? row.getCell(at.getColumn()) : row.createCell(at.getColumn());
                    Object v = e.getValue();
                    if (v == null || "".equals(v)) {
                        cell.setBlank();
                    } else if (v instanceof Number) {
                        cell.setCellValue(((Number) v).doubleValue());
                    } else {
                        cell.setCellValue(v.toString());
                    }
                }
            }
            if (s.getString("saveAs") != null) {
                if (dir == null) {
                    dir = Files.createTempDirectory("hostrunner").toFile();
                    dir.deleteOnExit();
                }
                File file = new File(dir, s.getString("saveAs"));
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                wb.write(buffer);
                Files.write(file.toPath(), buffer.toByteArray());
                file.deleteOnExit();
                saved.put(s.getString("saveAs"), file);
                out.add("  saved " + s.getString("saveAs") + " (" + file.length() + " bytes)");
            }
            if (!Boolean.FALSE.equals(s.getBoolean("show"))) {
                describe(wb, s.getBooleanValue("styles"), out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("not a workbook: " + e.getMessage(), e);
        }
        return out;
    }

    private static byte[] source(String source, Object lastReturned) {
        try {
            if ("download".equals(source)) {
                String url = FormView.lastOpenedUrl();
                if (url == null) {
                    throw new IllegalStateException("nothing was downloaded");
                }
                try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url)) {
                    return in.readAllBytes();
                }
            }
            if ("returned".equals(source)) {
                if (lastReturned instanceof InputStream) {
                    return ((InputStream) lastReturned).readAllBytes();
                }
                if (lastReturned instanceof String) {
                    File file = new File((String) lastReturned);
                    if (!file.isAbsolute()) {
                        file = new File(System.getProperty("user.home") + File.separator + "template" + File.separator + lastReturned);
                    }
                    try (InputStream in = new FileInputStream(file)) {
                        return in.readAllBytes();
                    }
                }
                throw new IllegalStateException("the last call returned no workbook");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("workbook source is \"download\" or \"returned\"");
    }

    private static Sheet sheet(Workbook wb, String name) {
        Sheet sheet = wb.getSheet(name);
        if (sheet == null) {
            throw new IllegalArgumentException("no sheet " + name);
        }
        return sheet;
    }

    /** Inserts count rows below row after (zero-based), each a copy of row after's cells with their styles and no values. */
    private static void insertRows(Sheet sheet, int after, int count) {
        if (after < sheet.getLastRowNum()) {
            sheet.shiftRows(after + 1, sheet.getLastRowNum(), count, true, false);
        }
        Row source = sheet.getRow(after);
        for (int i = 1; i <= count; i++) {
            Row row = sheet.createRow(after + i);
            if (source != null) {
                row.setHeight(source.getHeight());
                for (Cell cell : source) {
                    row.createCell(cell.getColumnIndex()).setCellStyle(cell.getCellStyle());
                }
            }
        }
    }

    private static void describe(Workbook wb, boolean styles, List<String> out) {
        DataFormatter formatter = new DataFormatter();
        for (int i = 0; i < wb.getNumberOfSheets(); i++) {
            Sheet sheet = wb.getSheetAt(i);
            out.add("  sheet " + sheet.getSheetName() + (wb.isSheetHidden(i) ? " (hidden)" : ""));
            for (Row row : sheet) {
                StringBuilder line = new StringBuilder();
                for (Cell cell : row) {
                    String text = formatter.formatCellValue(cell);
                    if (!text.isEmpty()) {
                        line.append(line.length() == 0 ? "" : ", ").append(cell.getAddress()).append('=').append(text);
                        if (styles) {
                            line.append(" [").append(cell.getCellStyle().getAlignment()).append('/')
                                    .append(cell.getCellStyle().getVerticalAlignment()).append('/')
                                    .append(cell.getCellStyle().getDataFormatString()).append(']');
                        }
                    }
                }
                if (line.length() > 0) {
                    out.add("    row " + row.getRowNum() + ": " + line);
                }
            }
            for (CellRangeAddress merged : sheet.getMergedRegions()) {
                out.add("    merged " + merged.formatAsString());
            }
            for (DataValidation validation : sheet.getDataValidations()) {
                String[] items = validation.getValidationConstraint().getExplicitListValues();
                out.add("    drop-down " + validation.getRegions().getCellRangeAddress(0).formatAsString() + ": "
                        + (items != null ? String.join(" | ", items) : validation.getValidationConstraint().getFormula1()));
            }
        }
    }
}
