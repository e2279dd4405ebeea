/* Stand-in for the host platform: opens an app's home page as a tab of the root page. */
package kd.bos.portal.util;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;

public class OpenPageUtils {

    /** Opens the home page named by params' "appmainnumber" under app number + root page id, or brings it forward. */
    public static void openAppTab(String appId, String menuId, Map<String, Object> params, IFormView view) {
        AppMetadata app = BizAppServiceHelp.getAppMetaByID(appId);
        String appPageId = app.getNumber() + view.getFormShowParameter().getRootPageId();
        IFormView appPage = view.getView(appPageId);
        if (appPage != null) {
            view.sendFormAction(appPage);
            return;
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId((String) params.get("appmainnumber"));
        parameter.setPageId(appPageId);
        parameter.setAppId(appId);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
