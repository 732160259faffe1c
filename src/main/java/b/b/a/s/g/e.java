package b.b.a.s.g;

/**
 * A transition that does nothing.
 *
 * @param <R> The type of resource that the transition is capable of animating.
 */
public class e<R> implements c_2<R> {
    /**
     * These are shared and stateless. The unchecked casts in b(), c() and a_2 hold because e keeps
     * no per-type state.
     */
    private static final e<?> INSTANCE = new e<Object>();
    /**
     * Inside e, a_2 names the nested factory, so this always yields the no-op.
     */
    private static final d<?> FACTORY = new a_2<Object>();

    /**
     * Returns a singleton.
     */
    @SuppressWarnings("unchecked")
    public static <R> c_2<R> b() {
        return (c_2<R>) INSTANCE;
    }

    /**
     * Returns a singleton.
     */
    public static <R> d<R> c() {
        return (d<R>) FACTORY;
    }

    /**
     * This transition never animates, so this method always returns false.
     */
    @Override
    public boolean a(Object current, c_2.a_2 adapter) {
        return false;
    }

    /**
     * A factory that returns the singleton {@link e} instance.
     */
    public static class a_2<R> implements d<R> {
        @Override
        public c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource) {
            // Both flags are ignored.
            return (c_2<R>) INSTANCE;
        }
    }
}
