// Stand-in for GPUImageView's GL renderer under Robolectric, which has no EGL: the view never
// draws a frame, so capture() would wait forever. This shadow keeps the image the view was given
// and capture() hands it back. Register it with @Config(shadows = ...).
package com.torrolin.textoverphoto;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
  @RealObject private GPUImageView real;
  private Bitmap image;

  @Implementation
  protected void setImage(Bitmap bitmap) {
    image = bitmap;
    reflector(GPUImageViewReflector.class, real).setImage(bitmap);
  }

  @Implementation
  protected Bitmap capture() {
    return image;
  }

  @ForType(GPUImageView.class)
  interface GPUImageViewReflector {
    @Direct
    void setImage(Bitmap bitmap);
  }
}
