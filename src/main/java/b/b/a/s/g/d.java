package b.b.a.s.g;

/**
 * The choice depends on whether the resource came from the memory cache and whether it is the
 * first one shown.
 */
public interface d<R> {

    /**
     * 构建过渡动画，例如 {@link a_2} 的透明渐变动画或 {@link e.a_2} 的无动画效果
     */
    c_2<R> a(boolean isFromMemoryCache, boolean isFirstResource);
}
