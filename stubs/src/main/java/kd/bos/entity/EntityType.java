/* Stand-in for the host platform: an entity or an entry of one. */
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {

    public EntityType(String name, IDataEntityType parent) {
        super(name, parent);
    }
}
