package b.b.a.s.h;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A base target for displaying resources in an {@link ImageView}.
 * <p>
 * <p>
 * For animated {@link b.b.a.o.k.e.b_2} drawables, see {@link d}.
 * </p>
 *
 * @see b.b.a.s.h.d
 */
public abstract class e<Z> extends k<ImageView, Z> implements b.b.a.s.g.c_2.a_2 {

  public e(ImageView view) {
    super(view);
  }

  @Override public void a(Drawable placeholder) {
    b_4.setImageDrawable(placeholder);
  }

  /**
   * b() and c() let a transition read and replace the drawable currently shown.
   */
  @Override
  public Drawable b() {
      return b_4.getDrawable();
  }

  @Override
  public void c(Drawable drawable) {
      b_4.setImageDrawable(drawable);
  }

  @Override
  public void a(Exception exception, Drawable errorDrawable) {
    b_4.setImageDrawable(errorDrawable);
  }

  @Override public void b(Drawable fallbackDrawable) {
    b_4.setImageDrawable(fallbackDrawable);
  }

  @Override public void a(Z resource, b.b.a.s.g.c_2<? super Z> transition) {
      // With no transition, or when the transition returns false, the resource is set directly. A
      // true return leaves the display to the transition through this adapter.
      if (transition == null || !transition.a(resource, this)) {
          a(resource);
      }
  }

  protected abstract void a(Z resource);
}
