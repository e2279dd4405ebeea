/* Stand-in for the host platform: a field of a record or of an entry row. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    IDataEntityType getParent();
}
