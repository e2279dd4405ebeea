/*
 * Stand-in for the host platform: reads an entity's schema from metadata/<entity>.json on the classpath,
 * a JSON object of field name to kind, with a nested object for each entry. "id", a long, is the key
 * of the record and of each entry row unless the schema names its kind.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, name -> {
            InputStream in = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream("metadata/" + name + ".json");
            if (in == null) {
                throw new KDBizException("entity " + name + " has no metadata");
            }
            MainEntityType type = new MainEntityType(name);
            fill(type, JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            return type;
        });
    }

    private static void fill(DynamicObjectType type, JSONObject schema) {
        type.getProperties().put("id", FieldProp.of("id", "long", type));
        for (Map.Entry<String, Object> field : schema.entrySet()) {
            if (field.getValue() instanceof JSONObject) {
                EntityType entry = new EntityType(field.getKey(), type);
                fill(entry, (JSONObject) field.getValue());
                type.getAllEntities().put(field.getKey(), entry);
            } else {
                type.getProperties().put(field.getKey(), FieldProp.of(field.getKey(), (String) field.getValue(), type));
            }
        }
    }
}
