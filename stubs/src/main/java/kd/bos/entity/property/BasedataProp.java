/* Stand-in for the host platform: a basedata (F7) field, pointing at a record of another entity. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public class BasedataProp extends FieldProp {

    public BasedataProp(String name, String kind, IDataEntityType parent) {
        super(name, kind, parent);
    }
}
