/*
 * Runs the template API end to end the way a plug-in would. It first writes the host's app record
 * and home page. It then adds an import template for demo_employee, changes its fields, downloads
 * it, opens it in a view and deletes it, printing the checked fields after each change. The order
 * matters: downloadTpl takes the id from addTemplate's result, and showTpl needs the app and home
 * page written beforehand.
 */
package example;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;

/**
 * Calls the library as a caller's plug-in would. The host's part comes first: the schema of the
 * business entity demo_employee (src/test/resources/metadata), the app 15NPDX/GJFOO with its home
 * page in the stand-in's store, and a root page.
 */
public class TemplateExample {

    public static void main(String[] args) {
        // The app's mainformid must equal the id of the home page saved below. PageJobsTest shows
        // that otherwise showTpl only shows a tip and opens nothing.
        HRBaseServiceHelper apps = new HRBaseServiceHelper("bos_devportal_bizapp");
        DynamicObject app = apps.generateEmptyDynamicObject();
        app.set("id", "15NPDX/GJFOO");
        app.set("number", "hies");
        app.set("name", new LocaleString("HR import and export"));
        app.set("mainformid", "hies_home_id");
        apps.updateDatas(new DynamicObject[]{app});
        HRBaseServiceHelper pages = new HRBaseServiceHelper("bos_formmeta");
        DynamicObject homePage = pages.generateEmptyDynamicObject();
        homePage.set("id", "hies_home_id");
        homePage.set("number", "hies_home");
        pages.updateDatas(new DynamicObject[]{homePage});
        // Root view under which showTpl opens the app page and the template page.
        FormView root = new FormView(new FormShowParameter());

        HRTemplate template = new HRTemplate();
        template.setNumber("EMP_IMPT");
        template.setName(new LocaleString("Employees"));
        template.setTmpltype("IMPT");
        template.setEntity("demo_employee");
        template.setQueryentity("demo_employee");
        // Two main-table fields and one field of the eduentry entry. The field helper sets
        // entityName to demo_employee for all three.
        template.setEntityFieldConfigs(Arrays.asList(field("demo_employee", "number"),
                field("demo_employee", "name"), field("eduentry", "school")));
        OperationResult added = HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template));
        System.out.println("addTemplate: " + added);
        printCheckedFields();

        TplSimpleInfo change = new TplSimpleInfo();
        change.setNumber("EMP_IMPT");
        // Adds gender and dept and removes name. The template began with number and name, so the
        // next print should list number, gender and dept.
        change.setAddFieldNumbers(Arrays.asList("gender", "dept"));
        change.setDeleteFieldNumbers(Collections.singletonList("name"));
        TplSimpleInfos changes = new TplSimpleInfos();
        changes.setEntityTpls(Collections.singletonList(change));
        System.out.println("addAndDelTplFields(+gender +dept -name): "
                + HRImExptTemplateServiceHelper.addAndDelTplFields("demo_employee", changes));
        printCheckedFields();

        // getSuccessPkIds holds the new template's primary key; the cast expects it to be a Long.
        Long tplId = (Long) added.getSuccessPkIds().get(0);
        System.out.println("downloadTpl: Excel file " + HRImExptTemplateServiceHelper.downloadTpl(tplId).getData());

        HRImExptTemplateServiceHelper.showTpl(root, "demo_employee", "EMP_IMPT");
        // The app page is registered under the app number "hies" joined to the root's page id, the
        // same key PageJobsTest reads.
        FormView appPage = (FormView) root.getView("hies" + root.getPageId());
        System.out.println("showTpl: opened app page " + appPage.getPageId() + " ("
                + appPage.getFormShowParameter().getFormId() + "), in it template page "
                + appPage.getShownForms().get(0).getPageId() + " with "
                + appPage.getShownForms().get(0).getCustomParams());

        // Deletes by number; the print that follows shows what remains for demo_employee.
        System.out.println("deleteTemplate: "
                + HRImExptTemplateServiceHelper.deleteTemplate(Collections.singletonList("EMP_IMPT")));
        printCheckedFields();
    }

    /**
     * Builds a field config whose table is parentEntityName. Main-table fields pass the entity
     * itself, entry fields pass the entry.
     */
    private static EntityFieldConfig field(String parentEntityName, String fieldnumber) {
        EntityFieldConfig config = new EntityFieldConfig();
        config.setEntityName("demo_employee");
        config.setParentEntityName(parentEntityName);
        config.setFieldnumber(fieldnumber);
        return config;
    }

    /**
     * Prints only entity-level templates; entry templates in the query result are not shown.
     */
    private static void printCheckedFields() {
        System.out.print("queryTplInfos(demo_employee):");
        for (TplSimpleInfo tpl : HRImExptTemplateServiceHelper.queryTplInfos("demo_employee").getEntityTpls()) {
            System.out.print(" " + tpl.getNumber() + " checks " + tpl.getCheckedFields());
        }
        System.out.println();
    }
}
