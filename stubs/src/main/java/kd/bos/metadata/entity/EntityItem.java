/* Stand-in for the host platform: an item of an entity's design, here standing for one of its properties. */
package kd.bos.metadata.entity;

public class EntityItem<T> {

    private final T property;

    public EntityItem(T property) {
        this.property = property;
    }

    public T getProperty() {
        return property;
    }
}
