/* Stand-in for the host platform: refreshes an open page. */
package kd.bos.portal.util;

import java.util.Map;

import kd.bos.form.IFormView;

public class OperatePageUtils {

    /** Hands the page its new params and brings it forward. */
    public static void reloadData(IFormView mainPage, IFormView page, Map<String, Object> params) {
        page.getFormShowParameter().getCustomParams().putAll(params);
        mainPage.sendFormAction(page);
    }
}
