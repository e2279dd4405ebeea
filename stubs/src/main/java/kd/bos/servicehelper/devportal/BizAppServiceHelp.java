/* Stand-in for the host platform: reads an app from the bos_devportal_bizapp records of the in-memory store. */
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.devportal.AppElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.orm.DataStore;

public class BizAppServiceHelp {

    public static AppMetadata getAppMetaByID(String appId) {
        DynamicObject app = DataStore.get("bos_devportal_bizapp", appId);
        return app == null ? null : new AppMetadata(app.getString("number"), app.getLocaleString("name"),
                new AppElement(app.getString("mainformid")));
    }
}
