/* Stand-in for the host platform: a query condition ("=", "in", "like" with %), joined by and/or from left to right. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(true);
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(false);
        return this;
    }

    public boolean test(DynamicObject record) {
        boolean result = matches(String.valueOf(record.get(property)));
        for (int i = 0; i < nests.size(); i++) {
            boolean nest = nests.get(i).test(record);
            result = nestIsAnd.get(i) ? result && nest : result || nest;
        }
        return result;
    }

    private boolean matches(String actual) {
        switch (cp) {
            case "=":
                return actual.equals(String.valueOf(value));
            case "in":
                return ((Collection<?>) value).stream().anyMatch(item -> actual.equals(String.valueOf(item)));
            case "like":
                return actual.matches("\\Q" + String.valueOf(value).replace("%", "\\E.*\\Q") + "\\E");
            // Any other compare type throws here, while the platform's QFilter also takes others,
            // such as ">" and "!=".
            default:
                throw new KDBizException("unsupported compare type " + cp);
        }
    }
}
