/* Stand-in for the host platform: the type of a query entity; no schema here makes one. */
package kd.bos.entity;

public class QueryEntityType extends EntityType {

    public QueryEntityType(String name) {
        super(name, null);
    }
}
