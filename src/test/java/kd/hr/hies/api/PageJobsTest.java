/*
 * Checks the template helper's page actions against an in-memory root view. showTpl opens the
 * template list when no number is given, and otherwise the template's page inside the app's tab.
 * It shows tips when the app's home page or the template is missing. showEntryTpl opens a
 * multi-entry template page, and openBill shows a timeout tip when the app page is not open.
 * reloadData refreshes parameters only when asked.
 */
package kd.hr.hies.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.api.util.TemplateServiceUtil;
import kd.hr.impt.business.templateConf.TemplateConfService;

class PageJobsTest extends TemplateTestSupport {

    private FormView root;

    @BeforeEach
    void openPortal() {
        // A fresh root for each test, so shown forms, tips and sent views never carry over between
        // tests.
        root = new FormView(new FormShowParameter());
        root.getFormShowParameter().setCustomParam("caller", "portal");
    }

    @Test
    void showTplOpensTheTemplateList() {
        // With an empty template number the list opens instead of a single template. The entry
        // number still resolves to its entity for oprFormId.
        HRImExptTemplateServiceHelper.showTpl(root, ENTITY + ".eduentry", "");

        ListShowParameter list = (ListShowParameter) root.getShownForms().get(0);
        assertEquals("bos_treelist", list.getFormId());
        assertEquals("hies_diaetplconf", list.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, list.getOpenStyle().getShowType());
        // The root's caller param is passed on to the list.
        assertEquals("portal", list.getCustomParams().get("caller"));
        assertEquals(ENTITY, list.getCustomParams().get("oprFormId"));
        assertEquals("15NPDX/GJFOO", list.getCustomParams().get("checkRightAppId"));
    }

    @Test
    void showTplOpensTheTemplatePageInTheAppTabOnce() {
        // The home page exists, so showTpl can open the app tab first.
        registerApp("home_id", true);
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template("T1", "IMPT")));
        String id = TemplateConfService.getTplByNumber("T1")[0].getString("id");

        HRImExptTemplateServiceHelper.showTpl(root, ENTITY, "T1");

        FormView appPage = (FormView) root.getView("hies" + root.getPageId());
        assertEquals("hies_home", appPage.getFormShowParameter().getFormId());
        // Template pages are keyed by form id, root page id and template id.
        IFormView page = root.getView("hies_diaetplconf" + root.getPageId() + id);
        Map<String, Object> params = page.getFormShowParameter().getCustomParams();
        assertEquals(id, params.get("pkId"));
        assertEquals("15NPDX/GJFOO", params.get("appid"));
        assertEquals(OperationStatus.VIEW, params.get("status"));
        assertEquals("_submaintab_", page.getFormShowParameter().getOpenStyle().getTargetKey());
        // Repeating T1 and trying an unknown number open nothing new, so the app page still has
        // one shown form.
        HRImExptTemplateServiceHelper.showTpl(root, ENTITY, "T1");
        HRImExptTemplateServiceHelper.showTpl(root, ENTITY, "nope");
        assertEquals(1, appPage.getShownForms().size());
        // The sent views hold the app page twice and the template page once; the unknown number
        // adds none.
        assertEquals(Arrays.asList(appPage, appPage, page), root.getSentViews());
    }

    @Test
    void showTplWithoutTheAppsHomePageShowsATip() {
        HRImExptTemplateServiceHelper.addTemplate(Collections.singletonList(template("T1", "IMPT")));
        // An empty mainformid gives the no-app-set tip.
        registerApp("", false);
        HRImExptTemplateServiceHelper.showTpl(root, ENTITY, "T1");
        // The id is set now, but no home page is saved, so the tip is the does-not-exist one.
        registerApp("home_id", false);
        HRImExptTemplateServiceHelper.showTpl(root, ENTITY, "T1");

        assertEquals(Arrays.asList(TemplateServiceUtil.getNoappsetMsg(), TemplateServiceUtil.getNoexistMsg()),
                root.getTips());
        // Neither failure opens any form.
        assertTrue(root.getShownForms().isEmpty());
    }

    @Test
    void showEntryTplOpensTheMultiEntryTemplatePage() {
        registerApp("home_id", true);
        DynamicObject tpl = save("hies_multientry_tpl", template("E1", "IMPT"), "enable", "1");

        HRImExptTemplateServiceHelper.showEntryTpl(root, ENTITY, "E1");

        assertNotNull(root.getView("hies_multientry_tpl" + root.getPageId() + tpl.getString("id")));
    }

    @Test
    void openBillWithoutTheAppPageShowsTheTimeoutTip() {
        registerApp("home_id", true);

        // The home page record exists, but no app page is open under root, so openBill only shows
        // the tip.
        HRImExptTemplateServiceHelper.openBill("15NPDX/GJFOO", "hies_diaetplconf", new HashMap<>(), root);

        assertEquals(Collections.singletonList("系统已超时，请刷新重新登录。"), root.getTips());
        assertTrue(root.getShownForms().isEmpty());
    }

    @Test
    void reloadDataRefreshesOrOnlyBringsForward() {
        FormShowParameter parameter = new FormShowParameter();
        root.showForm(parameter);
        IFormView page = root.getView(parameter.getPageId());

        // With false the page's params are left alone; with true the map is copied in. Both calls
        // send the page, as the two sent-view entries show.
        HRImExptTemplateServiceHelper.reloadData(root, page, Collections.singletonMap("k", "v"), false);
        assertTrue(parameter.getCustomParams().isEmpty());
        HRImExptTemplateServiceHelper.reloadData(root, page, Collections.singletonMap("k", "v"), true);

        assertEquals("v", parameter.getCustomParams().get("k"));
        assertEquals(Arrays.asList(page, page), root.getSentViews());
    }

    /** The host's data: the app 15NPDX/GJFOO, and its home page in bos_formmeta when it exists. */
    private static void registerApp(String mainFormId, boolean homePageExists) {
        HRBaseServiceHelper apps = new HRBaseServiceHelper("bos_devportal_bizapp");
        DynamicObject app = apps.generateEmptyDynamicObject();
        // The same app id on every call, so a second call rewrites the earlier record, which the
        // tip test relies on.
        app.set("id", "15NPDX/GJFOO");
        app.set("number", "hies");
        app.set("name", new LocaleString("HR import and export"));
        app.set("mainformid", mainFormId);
        apps.updateDatas(new DynamicObject[]{app});
        // With false only the app record is written, so mainformid points at no saved page.
        if (homePageExists) {
            HRBaseServiceHelper pages = new HRBaseServiceHelper("bos_formmeta");
            DynamicObject page = pages.generateEmptyDynamicObject();
            page.set("id", mainFormId);
            page.set("number", "hies_home");
            pages.updateDatas(new DynamicObject[]{page});
        }
    }
}
