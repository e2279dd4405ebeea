/*
 * Checks that downloadTpl writes one sheet per table of a template, each headed by the numbers of
 * its imported fields, and that an unknown id is reported as a failure. columns reopens the file
 * named in the result and reads the first row of every sheet.
 */
package kd.hr.hies.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import kd.hr.hies.api.dto.HiesResult;
import kd.hr.impt.business.templateConf.TemplateConfService;

class DownloadTplTest extends TemplateTestSupport {

    @Test
    void downloadTplWritesASheetPerTableWithItsImportedFields() throws Exception {
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template("T1", "IMPT")));
        long id = TemplateConfService.getTplByNumber("T1")[0].getLong("id");

        // Map equality ignores key order, but each column list is compared element by element, so
        // the seq order of fields is checked.
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put(ENTITY, Arrays.asList("number", "name"));
        expected.put("eduentry", Collections.singletonList("school"));
        assertEquals(expected, columns(HRImExptTemplateServiceHelper.downloadTpl(id)));
        HRImExptTemplateServiceHelper.addAndDelTplFields(ENTITY, infos(change("T1", "gender", "name")));
        expected.put(ENTITY, Arrays.asList("number", "gender"));
        // After the edit the workentry header appears with no imported fields, so its sheet's
        // title row is empty.
        expected.put("workentry", Collections.emptyList());
        assertEquals(expected, columns(HRImExptTemplateServiceHelper.downloadTpl(id)));

        // An id of -1 matches no template, so the result is a failure with a message rather than
        // an exception.
        HiesResult missing = HRImExptTemplateServiceHelper.downloadTpl(-1L);
        assertFalse(missing.isSuccess());
        assertNotNull(missing.getMsg());
    }

    /** The title row of each sheet of the result's file, by sheet name. */
    private static Map<String, List<String>> columns(HiesResult result) throws Exception {
        assertTrue(result.isSuccess());
        Map<String, List<String>> columns = new LinkedHashMap<>();
        // Reopening the path shows the file was really written. The cast relies on data being a
        // String path.
        try (Workbook workbook = WorkbookFactory.create(new File((String) result.getData()))) {
            for (Sheet sheet : workbook) {
                List<String> titles = new ArrayList<>();
                // Reads every title cell as a string, as the service writes field numbers.
                sheet.getRow(0).forEach((Cell cell) -> titles.add(cell.getStringCellValue()));
                columns.put(sheet.getSheetName(), titles);
            }
        }
        return columns;
    }
}
