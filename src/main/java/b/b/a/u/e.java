package b.b.a.u;

import java.util.LinkedHashMap;
import java.util.Map;

public class e<T, Y> {
    /**
     * Access order is on, so iteration starts at the least recently used entry. A get() also
     * counts as an access.
     */
    private final LinkedHashMap<T, Y> a = new LinkedHashMap<>(100, 0.75f, true);
    private int c = 0;
    private int b;

    public e(int size) {
        this.b = size;
    }

    public Y a(T key) {
        return a.get(key);
    }

    public int b() {
        return c;
    }

    public Y c_5(T key) {
        final Y value = a.remove(key);
        if (value != null) {
            c -= b(value);
        }
        return value;
    }

    public void a() {
        b(0);
    }

    public Y a(T key, Y item) {
        final Y result;

        // An item whose size is at least the maximum is never stored. It goes straight to a_6, and
        // any older value under the same key stays cached.
        if (b(item) >= b) {
            a_6(key, item);
            return null;
        }

        result = a.put(key, item);
        if (item != null) {
            c += b(item);
        }
        // Replacing a key subtracts the old value's size, so c tracks only the entries that are
        // present.
        if (result != null) {
            c -= b(result);
        }

        // if the size of the cache outgrows maxsize, we trim it to fit.
        c();
        return result;
    }

    private void c() {
        b(b);
    }

    protected void b(int size) {
        Map.Entry<T, Y> last;

        // Evicts from the head, the least recently used entry, until c fits. b(0) empties the
        // cache.
        while (c > size) {
            last = a.entrySet().iterator().next();
            final Y toRemove = last.getValue();
            c -= b(toRemove);

            final T key = last.getKey();
            a.remove(key);
            a_6(key, toRemove);
        }
    }

    protected void a_6(T key, Y item) {
        // optional override
    }

    /**
     * The default size is 1 per entry, so the limit counts entries. For example, with a maximum of
     * 3, a fourth put evicts the oldest untouched entry.
     */
    protected int b(Y item) {
        return 1;
    }
}
