/* Stand-in for the host platform: reads one record of the in-memory store; there is no cache here. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingleFromCache(Object id, String entityName, String selectProperties) {
        return DataStore.get(entityName, id);
    }
}
