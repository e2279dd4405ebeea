/* Stand-in for the host platform: a picture field. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public class PictureProp extends FieldProp {

    public PictureProp(String name, String kind, IDataEntityType parent) {
        super(name, kind, parent);
    }
}
