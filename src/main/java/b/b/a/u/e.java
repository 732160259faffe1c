package b.b.a.u;

import java.util.LinkedHashMap;
import java.util.Map;

public class e<T, Y> {
    /**
     * Access order is on, so iteration starts at the least recently used entry. A get() also
     * counts as an access.
     */
    private final LinkedHashMap<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);
    private int currentSize = 0;
    private int maxSize;

    public e(int size) {
        this.maxSize = size;
    }

    public Y a(T key) {
        return cache.get(key);
    }

    public int b() {
        return currentSize;
    }

    public Y c_5(T key) {
        final Y value = cache.remove(key);
        if (value != null) {
            currentSize -= b(value);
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
        if (b(item) >= maxSize) {
            a_6(key, item);
            return null;
        }

        result = cache.put(key, item);
        if (item != null) {
            currentSize += b(item);
        }
        // Replacing a key subtracts the old value's size, so currentSize tracks only the entries
        // that are present.
        if (result != null) {
            currentSize -= b(result);
        }

        // if the size of the cache outgrows maxsize, we trim it to fit.
        trimToMaxSize();
        return result;
    }

    private void trimToMaxSize() {
        b(maxSize);
    }

    protected void b(int size) {
        Map.Entry<T, Y> last;

        // Evicts from the head, the least recently used entry, until currentSize fits. b(0) empties
        // the cache.
        while (currentSize > size) {
            last = cache.entrySet().iterator().next();
            final Y toRemove = last.getValue();
            currentSize -= b(toRemove);

            final T key = last.getKey();
            cache.remove(key);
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
