/*
 * Builds a preview workbook from a template's tree entries. Each header node becomes a sheet, and
 * its first row lists the numbers of that header's imported child fields in seq order. The
 * workbook is saved to a temp file, and the file's path is the success payload. Any exception
 * along the way becomes a failed Result carrying its message, so callers check isSuccess instead
 * of catching.
 */
package kd.hr.impt.mservice;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hies.common.dto.Result;
import kd.hr.impt.mservice.api.ITemplateService;

/**
 * 模板服务：按模板字段树生成excel，主表一个sheet，每个分录一个sheet，列为其导入字段
 */
public class TemplateService implements ITemplateService {

    @Override
    public Result genPreView(DynamicObject tpl, Map<String, Object> params) {
        // A null template yields a localized failure message rather than an exception.
        if (tpl == null) {
            return Result.fail(ResManager.loadKDString("模板不存在。", "TemplateService_0", "hrmp-hies-api"));
        }
        DynamicObjectCollection rows = tpl.getDynamicObjectCollection("tpltreeentryentity");
        // try-with-resources closes the workbook even when building or writing fails.
        try (Workbook workbook = new XSSFWorkbook()) {
            for (DynamicObject header : rows) {
                String fieldNumber = header.getString("fieldnumber");
                // 主表表头编码为空，分录表头编码为分录标识，根节点编码为实体标识
                if (header.getBoolean("isfield") || header.getString("childentity").equals(fieldNumber)) {
                    continue;
                }
                // The main header's number is empty, so its sheet takes the childentity name; an
                // entry header's sheet is named by its own number. DownloadTplTest accordingly
                // expects sheets named after the entity and "eduentry".
                String sheetName = fieldNumber == null || fieldNumber.trim().isEmpty()
                        ? header.getString("childentity") : fieldNumber;
                // Rescans all rows for each header, so the work grows with headers times rows. A
                // header with no imported children still gets a sheet with an empty title row, as
                // the workentry case in DownloadTplTest shows.
                List<DynamicObject> fields = rows.stream()
                        .filter(row -> header.getString("id").equals(row.getString("pid"))
                                && row.getBoolean("isfield") && row.getBoolean("isimport"))
                        .sorted(Comparator.comparingInt(row -> row.getInt("seq"))).collect(Collectors.toList());
                // POI's createSheet throws on a duplicate or invalid sheet name, and the catch
                // turns that into a failed Result.
                Row titleRow = workbook.createSheet(sheetName).createRow(0);
                for (int i = 0; i < fields.size(); i++) {
                    titleRow.createCell(i).setCellValue(fields.get(i).getString("fieldnumber"));
                }
            }
            // The file name is prefixed with the template number. Nothing here deletes the file,
            // so whoever receives the path owns it.
            Path file = Files.createTempFile(tpl.getString("number") + "_", ".xlsx");
            try (OutputStream out = Files.newOutputStream(file)) {
                workbook.write(out);
            }
            return Result.success(file.toString());
        } catch (Exception e) {
            return Result.fail(e.getMessage());
        }
    }
}
