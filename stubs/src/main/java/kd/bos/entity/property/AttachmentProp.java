/* Stand-in for the host platform: an attachment field. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public class AttachmentProp extends FieldProp {

    public AttachmentProp(String name, String kind, IDataEntityType parent) {
        super(name, kind, parent);
    }
}
