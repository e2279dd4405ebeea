/* Stand-in for the host platform: a business entity, with the fields of its entries. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class MainEntityType extends EntityType {

    public MainEntityType(String name) {
        super(name, null);
    }

    /** The fields of the entity and of its entries; an entry's key stays out, as its name is the entity's. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>(getProperties());
        getAllEntities().values().forEach(entry -> entry.getProperties().forEach(fields::putIfAbsent));
        return fields;
    }

    public ISimpleProperty getPrimaryKey() {
        return (ISimpleProperty) getProperties().get("id");
    }
}
