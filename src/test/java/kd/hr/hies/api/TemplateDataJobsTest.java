/*
 * Exercises the template service's data jobs over a store emptied before each test: adding
 * templates, querying template summaries for an entity or one of its entries, deleting, disabling,
 * enabling, and checking custom field names. Each test builds its templates with the helpers of
 * TemplateTestSupport, acts through HRImExptTemplateServiceHelper, then reads the outcome back
 * through queryTplInfos or the stored records. saveTask links a task record to a template by
 * number, so the tests can check that a task makes a template visible and that deleting the
 * template clears the link.
 */
package kd.hr.hies.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;
import kd.hr.impt.business.templateConf.TemplateConfService;

class TemplateDataJobsTest extends TemplateTestSupport {

    @Test
    void addTemplateStoresTemplatesWithTheirFieldTree() {
        // T2 gets a field of a second entry, workentry, so its field tree spans two entries
        // instead of one.
        HRTemplate twoEntries = template("T2", "EXPT");
        List<EntityFieldConfig> configs = new ArrayList<>(twoEntries.getEntityFieldConfigs());
        configs.add(field(ENTITY, "workentry", "company"));
        twoEntries.setEntityFieldConfigs(configs);
        OperationResult result = HRImExptTemplateServiceHelper.addTemplate(
                Arrays.asList(template("T1", "IMPT"), twoEntries));

        assertTrue(result.isSuccess());
        DynamicObjectCollection rows = TemplateConfService.getTplByNumber("T2")[0]
                .getDynamicObjectCollection("tpltreeentryentity");
        // Every stored tree row must carry its own seq: the count of distinct seq values equals
        // the row count only when no two rows share one, so numbering that restarted per entry
        // would fail here.
        assertEquals(rows.size(), rows.stream().mapToInt(row -> row.getInt("seq")).distinct().count());
        List<TplSimpleInfo> tpls = HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls();
        assertEquals(set("T1", "T2"), numbers(tpls));
        // Querying the entity itself lists only its own fields as checked, not eduentry's school
        // or T2's workentry company.
        tpls.forEach(tpl -> assertEquals(set("number", "name"), tpl.getCheckedFields()));
        HRTemplate noEntity = template("T3", "IMPT");
        // An empty entity must be rejected as a whole with a KDBizException, not reported through
        // a failed OperationResult.
        noEntity.setEntity("");
        KDBizException e = assertThrows(KDBizException.class,
                () -> HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(noEntity)));
        assertEquals("parameter[entity] is not allowed to be empty", e.getMessage());
    }

    @Test
    void queryTplInfosGathersEntitiesAndHidesSourceTemplates() {
        HRImExptTemplateServiceHelper.addTemplate(
                Arrays.asList(template("T1", "IMPT"), template("O1", "IMPT", "other_entity")));
        // P1 is saved directly as a preset, and P1_copy points back at it through sourcetplid.
        DynamicObject preset = save("hies_diaetplconf", template("P1", "IMPT"), "enable", "1", "source", "normal");
        save("hies_diaetplconf", template("P1_copy", "IMPT"), "enable", "1", "sourcetplid", preset.getString("id"));

        TplSimpleInfos infos = HRImExptTemplateServiceHelper.queryTplInfos(
                new HashSet<>(Arrays.asList(ENTITY, "other_entity", " ")));

        // P1 is absent because P1_copy names it as its source; the templates of both real entities
        // are gathered into one list.
        assertEquals(set("T1", "O1", "P1_copy"), numbers(infos.getEntityTpls()));
        // No entry was asked for, so no multi-entry templates come back.
        assertTrue(infos.getEntryTpls().isEmpty());
    }

    @Test
    void queryTplInfosListsTemplatesUsedByTasksOfTheEntity() {
        HRTemplate other = template("O1", "IMPT");
        other.setEntity("other_entity");
        // O1 belongs to other_entity, so ENTITY lists nothing until a task of ENTITY uses O1.
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(other));
        assertTrue(HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls().isEmpty());
        saveTask("O1", ENTITY);

        assertEquals(set("O1"), numbers(HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls()));
    }

    @Test
    void queryTplInfosOfAnEntryListsEntryFieldsAndMultiEntryTemplates() {
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template("T1", "IMPT")));
        save("hies_multientry_tpl", template("E1", "IMPT"), "enable", "1", "entrytype", "eduentry");
        save("hies_multientry_tpl", template("E2", "IMPT"), "enable", "1", "entrytype", "workentry");

        // The "entity.entry" form asks for one entry of the entity.
        TplSimpleInfos infos = HRImExptTemplateServiceHelper.queryTplInfos(ENTITY + ".eduentry");

        // For an entry, a template's checked fields narrow to that entry's fields: of T1's number,
        // name and school, only school.
        assertEquals(set("school"), tpl(infos.getEntityTpls(), "T1").getCheckedFields());
        // Only E1 matches, because E2's entrytype is workentry.
        assertEquals(set("E1"), numbers(infos.getEntryTpls()));
        assertEquals(set("school"), infos.getEntryTpls().get(0).getCheckedFields());
    }

    @Test
    void deleteTemplateRemovesTemplatesAndDetachesTasks() {
        HRImExptTemplateServiceHelper.addTemplate(Arrays.asList(template("T1", "IMPT"), template("T2", "IMPT")));
        DynamicObject task = saveTask("T1", ENTITY);

        // Status "C" marks A1 as a template that resists deletion, as the checks below expect.
        DynamicObject audited = save("hies_diaetplconf", template("A1", "IMPT"), "enable", "1", "status", "C");
        DynamicObject auditedTask = saveTask("A1", ENTITY);

        // An unknown number fails the whole call.
        assertFalse(HRImExptTemplateServiceHelper.deleteTemplate(Collections.singletonList("nope")).isSuccess());
        // The three templates T1, T2 and A1 are all visible before any deletion.
        assertEquals(3, HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls().size());
        assertTrue(HRImExptTemplateServiceHelper.deleteTemplate(Collections.singletonList("T1")).isSuccess());
        // The call reports failure because A1 cannot go, yet T2 is still removed, as the next
        // check shows.
        assertFalse(HRImExptTemplateServiceHelper.deleteTemplate(Arrays.asList("T2", "A1")).isSuccess());

        assertEquals(set("A1"), numbers(HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls()));
        HRBaseServiceHelper tasks = new HRBaseServiceHelper("hies_taskinfo");
        // The task of the deleted T1 is detached: its usetpl becomes 0.
        assertEquals(0L, tasks.loadSingle(task.get("id")).getLong("usetpl"));
        // A1 survives, so its task keeps pointing at A1's id.
        assertEquals(audited.getLong("id"), tasks.loadSingle(auditedTask.get("id")).getLong("usetpl"));
    }

    @Test
    void disableTemplateDisablesTheEntitiesTemplates() {
        HRImExptTemplateServiceHelper.addTemplate(Arrays.asList(template("T1", "IMPT"), template("T2", "IMPT")));

        // disableTemplate takes entity names, not template numbers, and disables every template of
        // ENTITY.
        assertTrue(HRImExptTemplateServiceHelper.disableTemplate(Collections.singletonList(ENTITY)).isSuccess());

        assertTrue(HRImExptTemplateServiceHelper.queryTplInfos(ENTITY).getEntityTpls().isEmpty());
    }

    @Test
    void enableEntryTemplateEnablesDisabledMultiEntryTemplates() {
        // E1 is stored disabled, so it only shows up after it is enabled.
        save("hies_multientry_tpl", template("E1", "IMPT"), "enable", "0", "entrytype", "eduentry");

        assertTrue(HRImExptTemplateServiceHelper.enableEntryTemplate(Collections.singletonList("E1")).isSuccess());

        assertEquals(set("E1"), numbers(HRImExptTemplateServiceHelper.queryTplInfos(ENTITY + ".eduentry").getEntryTpls()));
        // An empty list of numbers throws instead of returning a failed result.
        assertThrows(KDBizException.class, () -> HRImExptTemplateServiceHelper.enableEntryTemplate(Collections.emptyList()));
    }

    @Test
    void checkCustomFieldJoinsBothMessages() {
        // A valid number and name, here letters, digits, an underscore and Chinese text, give an
        // empty string.
        assertEquals("", HRImExptTemplateServiceHelper.checkCustomField("a_1", "学历_1"));
        // Both values are invalid, so both messages come back joined by ";", each quoting its
        // value in “” marks.
        String msg = HRImExptTemplateServiceHelper.checkCustomField("1a", "a-b");
        assertEquals(2, msg.split(";").length);
        assertTrue(msg.contains("“1a”") && msg.contains("“a-b”"));
    }

    /**
     * Saves a task of the given entity whose usetpl holds the id of the template found by
     * tplNumber, and returns the task so its id can be reloaded later.
     */
    private static DynamicObject saveTask(String tplNumber, String entity) {
        HRBaseServiceHelper tasks = new HRBaseServiceHelper("hies_taskinfo");
        DynamicObject task = tasks.generateEmptyDynamicObject();
        task.set("usetpl", new HRBaseServiceHelper("hies_diaetplconf").loadDynamicObject(
                new QFilter[]{new QFilter("number", "=", tplNumber)}).get("id"));
        task.set("entity", entity);
        tasks.updateDatas(new DynamicObject[]{task});
        return task;
    }
}
