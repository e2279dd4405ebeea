/*
 * Stand-in for the host platform's database: one in-memory store of records per entity, keyed by id.
 * It hands out and keeps copies, and gives entry rows in their seq order, as the platform loads them.
 */
package kd.bos.orm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class DataStore {

    private static final Map<String, Map<String, DynamicObject>> RECORDS = new ConcurrentHashMap<>();

    /** The stored records of an entity by id. */
    public static Map<String, DynamicObject> records(String entityName) {
        return RECORDS.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    /** Forgets every record. */
    public static void clear() {
        RECORDS.clear();
    }

    public static DynamicObject[] query(String entityName, QFilter[] filters) {
        return records(entityName).values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .map(DataStore::copy).toArray(DynamicObject[]::new);
    }

    public static DynamicObject get(String entityName, Object id) {
        DynamicObject record = records(entityName).get(String.valueOf(id));
        return record == null ? null : copy(record);
    }

    /** Keeps a copy of the record, giving it and its entry rows new ids where they have none. */
    public static void save(DynamicObject record) {
        newIdIfUnset(record);
        record.getDataEntityType().getAllEntities().keySet()
                .forEach(entry -> record.getDynamicObjectCollection(entry).forEach(DataStore::newIdIfUnset));
        records(record.getDataEntityType().getName()).put(record.getString("id"), copy(record));
    }

    private static void newIdIfUnset(DynamicObject row) {
        if (row.getString("id") == null || "0".equals(row.getString("id")) || row.getString("id").isEmpty()) {
            row.set("id", ID.genLongId());
        }
    }

    private static DynamicObject copy(DynamicObject record) {
        DynamicObject copy = new DynamicObject(record.getDataEntityType());
        HRDynamicObjectUtils.copy(record, copy);
        copy.getDataEntityType().getAllEntities().forEach((name, type) -> {
            if (type.getProperties().containsKey("seq")) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                rows.sort(Comparator.comparingInt(row -> row.getInt("seq")));
            }
        });
        return copy;
    }
}
