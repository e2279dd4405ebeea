/* Stand-in for the host platform: the type of a record or of an entry row. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getName();

    /** The entity that holds this entry, or null for a main entity. */
    IDataEntityType getParent();
}
