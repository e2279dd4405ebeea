/*
 * Decides which fields of an entity a template may offer, and the default display format of
 * base-data fields. filterEntityItems wraps each allowed property in an EntityItem. The list it
 * returns can then be passed to isPropertyImport to test whether a given property is among them.
 */
package kd.hr.hies.common.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.metadata.entity.EntityItem;

/**
 * 模板可配置的实体字段
 */
public class TemplateEntityFieldUtil {

    /**
     * Returns a new instance on each call; only isPropertyImport needs an instance.
     */
    public static TemplateEntityFieldUtil newInstance() {
        return new TemplateEntityFieldUtil();
    }

    /**
     * 实体（主表及分录）中模板可配置的字段；导入模板不含单元格无法填写的附件、图片字段
     */
    public static List<EntityItem<?>> filterEntityItems(MainEntityType entityType, boolean isImport) {
        // For export every field of the main table and its entries passes. For import, attachment
        // and picture properties are dropped because a cell cannot hold them.
        return entityType.getAllFields().values().stream()
                .filter(prop -> !isImport || !(prop instanceof AttachmentProp || prop instanceof PictureProp))
                .map(EntityItem::new).collect(Collectors.toList());
    }

    public boolean isPropertyImport(List<EntityItem<?>> items, IDataEntityProperty prop) {
        // Compares by reference, so the property must be the very instance the list was built
        // from, not an equal copy.
        return items.stream().anyMatch(item -> item.getProperty() == prop);
    }

    /**
     * 基础资料字段的默认导入格式：按编码
     */
    public static Map<String, Object> getImptInitF7BdFormatConfig(IDataEntityProperty prop) {
        // Any property that is not base data gets null, not an empty map.
        return prop instanceof BasedataProp ? Collections.singletonMap("val", "number") : null;
    }

    /**
     * 基础资料字段的默认导出格式：按名称
     */
    public static Map<String, Object> getExptInitF7BdFormatConfig(IDataEntityProperty prop) {
        return prop instanceof BasedataProp ? Collections.singletonMap("val", "name") : null;
    }
}
