/* Stand-in for the host platform: a type with its fields and its entries, read from a schema file. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObjectType implements IDataEntityType {

    private final String name;
    private final IDataEntityType parent;
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name, IDataEntityType parent) {
        this.name = name;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    /** The fields of this type, its key "id" among them. */
    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    /** The entries of this type by name. */
    public Map<String, DynamicObjectType> getAllEntities() {
        return entries;
    }
}
