/* Stand-in for the host platform: a field of a schema, with the value a new record starts with. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class FieldProp implements ISimpleProperty {

    private final String name;
    private final String kind;
    private final IDataEntityType parent;

    public FieldProp(String name, String kind, IDataEntityType parent) {
        this.name = name;
        this.kind = kind;
        this.parent = parent;
    }

    /** A field of the given kind: basedata, attachment, picture, or a plain one (text, long, int, boolean...). */
    public static FieldProp of(String name, String kind, IDataEntityType parent) {
        switch (kind) {
            case "basedata":
                return new BasedataProp(name, kind, parent);
            case "attachment":
                return new AttachmentProp(name, kind, parent);
            case "picture":
                return new PictureProp(name, kind, parent);
            default:
                return new FieldProp(name, kind, parent);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public Object getDefaultValue() {
        switch (kind) {
            case "text":
                return "";
            case "long":
                return 0L;
            case "int":
                return 0;
            case "boolean":
                return false;
            default:
                return null;
        }
    }
}
