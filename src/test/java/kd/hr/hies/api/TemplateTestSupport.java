/*
 * Shared fixture for the template tests: each test starts from a cleared DataStore, builds
 * HRTemplate values with their field configs, and can save raw records the way the host's save
 * operation does. template builds a three-field template whose entity and query entity match. save
 * turns such a template into a record of any template entity, plus name/value pairs. set, numbers
 * and tpl compare query results, while change and infos build requests to add or drop fields.
 */
package kd.hr.hies.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.DataStore;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;
import kd.hr.hies.api.util.TemplateServiceUtil;

/**
 * Builds the host's data for the tests: the demo_employee entity (schema in src/test/resources) and
 * its templates, over an emptied store.
 */
abstract class TemplateTestSupport {

    static final String ENTITY = "demo_employee";

    /**
     * Without this, templates saved by earlier tests would show up in the expected number sets,
     * such as {"T1", "T2"}.
     */
    @BeforeEach
    void emptyStore() {
        DataStore.clear();
    }

    /**
     * Callers pass the entity itself as parentEntityName for the entity's own fields, and an entry
     * name such as "eduentry" for an entry's field.
     */
    static EntityFieldConfig field(String entityName, String parentEntityName, String fieldnumber) {
        EntityFieldConfig config = new EntityFieldConfig();
        config.setEntityName(entityName);
        config.setParentEntityName(parentEntityName);
        config.setFieldnumber(fieldnumber);
        return config;
    }

    static HRTemplate template(String number, String tmpltype) {
        return template(number, tmpltype, ENTITY);
    }

    /** A template of the entity holding number and name, and school of the entry eduentry. */
    static HRTemplate template(String number, String tmpltype, String entity) {
        HRTemplate template = new HRTemplate();
        template.setNumber(number);
        // The name is the number as a LocaleString, so a name never needs its own argument.
        template.setName(new LocaleString(number));
        template.setTmpltype(tmpltype);
        template.setEntity(entity);
        template.setQueryentity(entity);
        template.setEntityFieldConfigs(Arrays.asList(field(entity, entity, "number"), field(entity, entity, "name"),
                field(entity, "eduentry", "school")));
        return template;
    }

    /** Saves a record of entityName as the host would, with the given template's values. */
    static DynamicObject save(String entityName, HRTemplate template, String... values) {
        DynamicObject tpl = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        tpl.set("number", template.getNumber());
        tpl.set("name", template.getName());
        tpl.set("entity", template.getEntity());
        tpl.set("tmpltype", template.getTmpltype());
        // TemplateServiceUtil turns the configs into the tree rows of the target entity, so the
        // same template fills either hies_diaetplconf or hies_multientry_tpl.
        tpl.set("tpltreeentryentity",
                TemplateServiceUtil.getEntityFieldConfigs(entityName, template.getEntityFieldConfigs()));
        // values alternate name and value, for example "enable", "1", "status", "C". An odd count
        // throws ArrayIndexOutOfBoundsException on the last name. The pairs are set after the
        // template's values, so they can override them.
        for (int i = 0; i < values.length; i += 2) {
            tpl.set(values[i], values[i + 1]);
        }
        // Runs the "save" operation locally, so the record is stored as the host's own save would
        // store it.
        new OperationServiceImpl().localInvokeOperation("save", new DynamicObject[]{tpl}, OperateOption.create());
        return tpl;
    }

    static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * Collecting into a set makes the checks ignore order and duplicate numbers.
     */
    static Set<String> numbers(List<TplSimpleInfo> tpls) {
        return tpls.stream().map(TplSimpleInfo::getNumber).collect(Collectors.toSet());
    }

    static TplSimpleInfo tpl(List<TplSimpleInfo> tpls, String number) {
        // Gives null when no template has the number, so a following getCheckedFields fails with a
        // NullPointerException.
        return tpls.stream().filter(tpl -> tpl.getNumber().equals(number)).findFirst().orElse(null);
    }

    /**
     * A null add or delete leaves that list null rather than empty.
     */
    static TplSimpleInfo change(String number, String add, String delete) {
        TplSimpleInfo info = new TplSimpleInfo();
        info.setNumber(number);
        info.setAddFieldNumbers(add == null ? null : Collections.singletonList(add));
        info.setDeleteFieldNumbers(delete == null ? null : Collections.singletonList(delete));
        return info;
    }

    /**
     * Only the entity templates are set; the entry templates stay as a new TplSimpleInfos leaves
     * them.
     */
    static TplSimpleInfos infos(TplSimpleInfo... entityTpls) {
        TplSimpleInfos infos = new TplSimpleInfos();
        infos.setEntityTpls(Arrays.asList(entityTpls));
        return infos;
    }
}
