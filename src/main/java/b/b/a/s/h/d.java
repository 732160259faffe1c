package b.b.a.s.h;

import android.widget.ImageView;

/**
 * A target that shows {@link b.b.a.o.k.e.b_2} drawables in an {@link ImageView} and starts
 * their animation with the given loop count.
 */
public class d extends e<b.b.a.o.k.e.b_2> {

  private int loopCount;

  /**
   * Construct with a {@link ImageView}.
   *
   * @param view the {@link ImageView} to show the drawable in
   */
  public d(ImageView view) {
    // Uses a loop count of -1 when none is given.
    this(view, -1);
  }

  /**
   * Construct with a {@link ImageView} and loop count.
   *
   * @param view the {@link ImageView} to show the drawable in
   * @param loopCount count of playback loops
   */
  public d(ImageView view, int loopCount) {
    super(view);
    this.loopCount = loopCount;
  }

  private b.b.a.o.k.e.b_2 resource;


  @Override public void a(b.b.a.o.k.e.b_2 resource,
    b.b.a.s.g.c_2<? super b.b.a.o.k.e.b_2> transition) {
    // A still drawable that is nearly square in a nearly square view is wrapped to the view's width.
    if (!resource.a()) {
      // Both ratios must lie within 0.05 of 1. For example, a 102x100 view gives 1.02, which
      // passes, and a 110x100 view gives 1.1, which does not.
      float viewRatio = (float) b_4.getWidth() / (float) b_4.getHeight();
      float drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
      if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
        resource = new i(resource, b_4.getWidth());
      }
    }
    super.a(resource, transition);
    // Kept so that onStart and onStop can restart or pause the shown drawable.
    this.resource = resource;

    // The loop count is set before start so that it takes effect on this run.
    resource.b(loopCount);
    resource.start();
  }

  @Override public void onStart() {
    if (resource != null) {
        resource.start();
    }
  }

  @Override public void onStop() {
    if (resource != null) {
      resource.stop();
    }
  }

  @Override protected void a(b.b.a.o.k.e.b_2 resource) {
    b_4.setImageDrawable(resource);
  }
}
