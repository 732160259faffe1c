// Stand-in for GPUImage's offscreen GL renderer under Robolectric, which has no EGL (the real
// getBitmapWithFilterApplied throws there): it hands back the image it was given.
// Register it with @Config(shadows = ...).
package com.torrolin.textoverphoto;

import android.graphics.Bitmap;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

  @Implementation
  protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
    return bitmap;
  }

  @Implementation
  protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
    return bitmap;
  }
}
