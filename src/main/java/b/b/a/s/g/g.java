/*
 * Gives an animated transition only for a first resource that is not from the memory cache,
 * building it once and reusing it; every other case gets e.b()'s shared transition, which never
 * animates.
 */
package b.b.a.s.g;

public class g<R> implements d<R> {
    private final f.a_2 animationFactory;
    private c_2<R> transition;

    g(f.a_2 animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource) {
        if (isFromMemoryCache || !isFirstResource) {
            return e.b();
        }
        if (transition == null) {
            transition = new f<R>(animationFactory);
        }
        return transition;
    }
}
