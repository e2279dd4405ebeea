/* Stand-in for the host platform: a property a query entity joins from another; none exists here. */
package kd.bos.entity.list;

public class JoinProperty {
}
