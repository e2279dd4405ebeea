/*
 * Checks how addAndDelTplFields edits template field trees. Ordinary templates are changed in
 * place. A system-preset template is left untouched and an edited copy is added instead. An entry
 * number reaches both the entity template's entry and multi-entry templates, and a malformed
 * entity number is refused. Each test sets up data through TemplateTestSupport, then reads
 * templates back with queryTplInfos or through their raw tree rows.
 */
package kd.hr.hies.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;
import kd.hr.hies.api.util.TemplateServiceUtil;
import kd.hr.impt.business.templateConf.TemplateConfService;

class AddAndDelTplFieldsTest extends TemplateTestSupport {

    @Test
    void addAndDelTplFieldsAddsAndRemovesFields() {
        // T1 is an import template and T2 an export one. The same base-data field dept therefore
        // gets the import format in one and the export format in the other.
        HRImExptTemplateServiceHelper.addTemplate(Arrays.asList(template("T1", "IMPT"), template("T2", "EXPT")));

        List<OperationResult> results = HRImExptTemplateServiceHelper.addAndDelTplFields(ENTITY,
                infos(change("T1", "gender", "name"), change("T2", "dept", null)));

        // Only the first result is asserted successful here; the effect on T2 is checked through
        // its fields below.
        assertTrue(results.get(0).isSuccess());
        List<TplSimpleInfo> tpls = HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls();
        assertEquals(set("number", "gender"), tpl(tpls, "T1").getCheckedFields());
        assertEquals(set("number", "name", "dept"), tpl(tpls, "T2").getCheckedFields());
        Map<String, DynamicObject> import1 = rows("T1");
        // dept was not requested for T1, so its row exists but is not marked for import. It still
        // carries the import format "number", matching getImptInitF7BdFormatConfig.
        assertFalse(import1.get("dept").getBoolean("isimport"));
        assertEquals("number", import1.get("dept").getString("imptattr"));
        // An import template's tree leaves out attachment and picture fields, as filterEntityItems
        // drops them; export template T2 keeps photo.
        assertFalse(import1.containsKey("photo") || import1.containsKey("certificate"));
        // After an edit the tree holds every remaining field of the entity and its entries, not
        // only the checked ones.
        assertEquals(set("id", "number", "name", "gender", "dept", "eduentry", "school", "degree", "workentry",
                "workentry.id", "company"), import1.keySet());
        assertEquals("name", rows("T2").get("dept").getString("exptattr"));
        assertTrue(rows("T2").containsKey("photo"));
    }

    @Test
    void aPresetTemplateGetsAnEditedCopy() {
        // Saved straight into the store as enabled and preset, without going through addTemplate.
        DynamicObject preset = save("hies_diaetplconf", template("P1", "IMPT"), "enable", "1", "issyspreset", "true");

        HRImExptTemplateServiceHelper.addAndDelTplFields(ENTITY, infos(change("P1", "gender", null)));

        // The copy's number and name are the preset's number plus "_copy0001", and sourcetplid
        // points back to the preset.
        DynamicObject copy = TemplateConfService.getTplByNumber("P1_copy0001")[0];
        assertEquals(preset.getLong("id"), copy.getLong("sourcetplid"));
        assertEquals("P1_copy0001", copy.getLocaleString("name").getLocaleValue());
        assertFalse(copy.getBoolean("issyspreset"));
        // The preset's own tree gains no gender row.
        assertFalse(rows("P1").containsKey("gender"));
        List<TplSimpleInfo> tpls = HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls();
        // queryTplInfos lists only the copy, not the preset it stands in for.
        assertEquals(set("P1_copy0001"), numbers(tpls));
        assertEquals(set("number", "name", "gender"), tpls.get(0).getCheckedFields());
    }

    @Test
    void anEntryIsEditedInEntityAndMultiEntryTemplates() {
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template("T1", "IMPT")));
        // A preset multi-entry template for eduentry, so editing it produces E1_copy0001.
        save("hies_multientry_tpl", template("E1", "IMPT"), "enable", "1", "entrytype", "eduentry",
                "issyspreset", "true");
        TplSimpleInfos infos = infos(change("T1", "degree", "school"));
        infos.setEntryTpls(Collections.singletonList(change("E1", "degree", null)));

        // One result for each template changed: the entity template and the entry template.
        assertEquals(2, HRImExptTemplateServiceHelper.addAndDelTplFields(ENTITY + ".eduentry", infos).size());

        TplSimpleInfos after = HRImExptTemplateServiceHelper.queryTplInfos(ENTITY + ".eduentry");
        // Queried through the eduentry number, checkedFields covers only that entry's fields:
        // school removed and degree added leaves only degree.
        assertEquals(set("degree"), after.getEntityTpls().get(0).getCheckedFields());
        assertEquals(set("E1_copy0001"), numbers(after.getEntryTpls()));
        assertEquals(set("school", "degree"), after.getEntryTpls().get(0).getCheckedFields());
        // T1's main table still checks number and name, so the entry change touched nothing else.
        assertEquals(set("number", "name"),
                HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls().get(0).getCheckedFields());
    }

    @Test
    void aBadEntityNumberIsRefusedWhileUnchangedOrMissingTemplatesAreSkipped() {
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template("T1", "IMPT")));
        KDBizException e = assertThrows(KDBizException.class,
                () -> HRImExptTemplateServiceHelper.addAndDelTplFields("a.b.c", infos(change("T1", "gender", null))));
        assertEquals("parameter[entityNumber] is error, please check", e.getMessage());

        // A change with neither additions nor deletions leaves the tree as addTemplate wrote it.
        // It does not get the full field expansion seen after a real edit.
        HRImExptTemplateServiceHelper.addAndDelTplFields(ENTITY, infos(change("T1", null, null)));

        assertEquals(set("number", "name", "eduentry", "school"), rows("T1").keySet());
        List<OperationResult> results = new ArrayList<>();
        // Called directly with the store name so that an unknown template can be mixed in. The
        // unknown one gets a failed result while the next still succeeds, and results follow input
        // order.
        TemplateServiceUtil.modifyTplFields(ENTITY, null, results,
                Arrays.asList(change("nope", "gender", null), change("T1", "gender", null)), "hies_diaetplconf");
        assertFalse(results.get(0).isSuccess());
        assertTrue(results.get(1).isSuccess());
        assertTrue(rows("T1").get("gender").getBoolean("isimport"));
    }

    /** The tree rows of a template by field number, the root and main header left out. */
    private static Map<String, DynamicObject> rows(String number) {
        // Collectors.toMap throws on a duplicate key, so each field number may occur only once
        // among the kept rows.
        return TemplateConfService.getTplByNumber(number)[0].getDynamicObjectCollection("tpltreeentryentity")
                .stream().filter(row -> row.getString("fieldnumber") != null && !row.getString("fieldnumber").isEmpty()
                        && !row.getString("fieldnumber").equals(row.getString("childentity")))
                .collect(Collectors.toMap(row -> row.getString("fieldnumber"), row -> row));
    }
}
