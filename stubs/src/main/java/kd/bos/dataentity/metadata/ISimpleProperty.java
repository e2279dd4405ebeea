/* Stand-in for the host platform: a field holding a single value. */
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
}
