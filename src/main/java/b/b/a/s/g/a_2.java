/*
 * Builds fade-in transitions, keeping one transition object for the first resource and one for
 * later resources. a_3 supplies an AlphaAnimation from 0 to 1 over the given duration, 300 ms by
 * default, and is wrapped in a g factory. Results from the memory cache get the shared no-op
 * transition from e.b(). Other requests get the lazily built b_2 for their case.
 */
package b.b.a.s.g;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A factory that produces fade-in transitions with the given duration.
 *
 * @param <R> The type of resource that will be animated.
 */
public class a_2<R extends Drawable> implements d<R> {
    private final g<R> transitionFactory;
    private final int duration;

    public a_2() {
        this(300);
    }

    private static class a_3 implements f.a_2 {
        private final int a;

        a_3(int duration) {
            this.a = duration;
        }

        @Override
        public Animation a() {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(a);
            return animation;
        }
    }


    /**
     * @param durationMillis The length of time the fade animation should last in milliseconds
     */
    public a_2(int durationMillis) {
        this(new g<>(new a_3(durationMillis)), durationMillis);
    }

    a_2(g<R> transitionFactory, int duration) {
        this.transitionFactory = transitionFactory;
        this.duration = duration;
    }

    private b_2<R> secondResourceTransition;

    /**
     * Built once on first use and then reused. g returns the no-op transition whenever
     * isFirstResource is false, so that is what this wraps.
     */
    private c_2<R> getSecondResourceTransition() {
        if (secondResourceTransition == null) {
            c_2<R> internalFactory = transitionFactory.a(false /*isFromMemoryCache*/, false /*isFirstResource*/);
            secondResourceTransition = new b_2<R>(internalFactory, duration);
        }

        return secondResourceTransition;
    }

    private b_2<R> firstResourceTransition;

    private c_2<R> getFirstResourceTransition() {
        if (firstResourceTransition == null) {
            // For a first resource not taken from the memory cache, g builds its animated
            // transition once and keeps it.
            c_2<R> internalFactory = transitionFactory.a(false /*isFromMemoryCache*/, true /*isFirstResource*/);
            firstResourceTransition = new b_2<R>(internalFactory, duration);
        }

        return firstResourceTransition;
    }

    @Override
    public c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource) {
        if (isFromMemoryCache) {
            return e.b();
        } else if (isFirstResource) {
            return getFirstResourceTransition();
        } else {
            return getSecondResourceTransition();
        }
    }
}
