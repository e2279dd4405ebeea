/* Stand-in for the host platform: copies every value of a record, entry rows included. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class HRDynamicObjectUtils {

    public static void copy(DynamicObject source, DynamicObject target) {
        source.getDataEntityType().getProperties().keySet().forEach(name -> target.set(name, source.get(name)));
        source.getDataEntityType().getAllEntities().forEach((name, type) -> {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject row : source.getDynamicObjectCollection(name)) {
                DynamicObject rowCopy = new DynamicObject(type);
                copy(row, rowCopy);
                rows.add(rowCopy);
            }
            target.set(name, rows);
        });
    }
}
