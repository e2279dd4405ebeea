/* Stand-in for the host platform: a record or an entry row, its values by property name. */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        type.getProperties().values().forEach(prop -> values.put(prop.getName(), ((FieldProp) prop).getDefaultValue()));
        type.getAllEntities().keySet().forEach(entry -> values.put(entry, new DynamicObjectCollection()));
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object get(String name) {
        if (!values.containsKey(name)) {
            throw new KDBizException(type.getName() + " has no property " + name);
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        get(name);
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    public LocaleString getLocaleString(String name) {
        Object value = get(name);
        return value == null || value instanceof LocaleString ? (LocaleString) value : new LocaleString(value.toString());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }
}
