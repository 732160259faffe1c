package b.b.a.s.g;

public class g<R> implements d<R> {
    private final f.a_2 a;
    private c_2<R> b_4;

    g(f.a_2 animationFactory) {
        this.a = animationFactory;
    }

    @Override
    public c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource) {
        // Only a first resource not served from the memory cache is animated. The f is created
        // once and then reused.
        if (isFromMemoryCache || !isFirstResource) {
            return e.b();
        }
        if (b_4 == null) {
            b_4 = new f<R>(a);
        }
        return b_4;
    }
}
