/* Stand-in for the host platform: reads and writes one entity's records in the in-memory store. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Whole records, whichever properties are asked for. */
    public DynamicObject[] load(String selectProperties, QFilter[] filters) {
        // The platform reads only the listed properties, and a field left out of that list cannot
        // be read from the record it returns.
        return DataStore.query(entityName, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return DataStore.query(entityName, filters);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        DynamicObject[] records = DataStore.query(entityName, filters);
        return records.length == 0 ? null : records[0];
    }

    public DynamicObject loadSingle(Object id) {
        return DataStore.get(entityName, id);
    }

    public void updateDatas(DynamicObject[] records) {
        for (DynamicObject record : records) {
            DataStore.save(record);
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }
}
