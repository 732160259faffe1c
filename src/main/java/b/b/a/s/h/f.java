package b.b.a.s.h;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A class for creating the correct {@link j} subclass for a given resource
 * class.
 */
public class f {

    /**
     * Returns a {@link j} subclass for the given resource class.
     *
     * @param view The view to use.
     * @param clazz The class of resource that will be loaded into the returned
     *            {@link j}.
     * @param <Z> The type of resource that will be loaded into the returned
     *            {@link j}.
     */
    @SuppressWarnings("unchecked")
    public <Z> j<Z> a(ImageView view, Class<Z> clazz) {
        // Order matters here. These b_2 resources are Drawables, so they must be matched before
        // the general Drawable case below or they would get a c_2 target.
        if (b.b.a.o.k.e.b_2.class.isAssignableFrom(clazz)) {
            return (j<Z>) new d(view);
        } else if (Bitmap.class.equals(clazz)) {
            return (j<Z>) new b_2(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (j<Z>) new c_2(view);
        } else {
            // Any other resource type, such as a File or a byte array, is rejected.
            throw new IllegalArgumentException("Unhandled class: " + clazz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
