/*
 * Builds GPUImage filters from a FilterType and maps a 0..100 slider value onto each adjustable
 * filter's own parameter range. createFilter returns a newly constructed filter with a fixed
 * starting setting. A FilterAdjuster is then built around that same filter object, and its adjust
 * calls change the filter in place, so the caller keeps rendering with the instance it passed in.
 * The adjuster's behaviour is chosen once, in its constructor, from the filter's runtime class,
 * and canAdjust tells the caller whether adjust will do anything.
 */
package com.torrolin.textoverphoto.main;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The GPU filters of the filter list: their types (named as in DensityUtils.filters), a factory,
 * and an adjuster that sets a filter's strength from a percentage.
 */
public class EffectHelper {

    /**
     * Each constant has its own case in createFilter; a constant added here without a case reaches
     * the default branch and throws.
     */
    public enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, EMBOSS, POSTERIZE, GAMMA,
        BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, VIGNETTE, SKETCH, SWIRL, HAZE,
        KUWAHARA, MONOCHROME
    }

    /**
     * The starting values line up with the adjuster's ranges as follows: contrast 2.0 is 100
     * percent of 0..2, gamma 2.0 is about 67 percent of 0..3, brightness 0.5 is 75 percent of
     * -1..1, hue 90 is 25 percent of 0..360, and saturation 1.0 and exposure 0.0 are both 50
     * percent. A null type throws NullPointerException at the switch rather than reaching the
     * default.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.5f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.0f);
            case VIGNETTE:
                // Centred at (0.5, 0.5) with a black vignette colour, start 0.3 and end 0.75; the
                // adjuster changes only the start (0.3 is 30 percent), so the end stays at 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case MONOCHROME:
                // Starts at intensity 1.0, the top of the adjuster's 0..1 range (100 percent).
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            default:
                // Reached only by a FilterType constant that has no case above.
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    /**
     * Sets the strength of the filters that have one from a percentage 0..100; filters without
     * one cannot be adjusted.
     */
    public static class FilterAdjuster {
        /**
         * Null when no branch below matched; canAdjust and adjust both test it.
         */
        private final Adjuster<? extends GPUImageFilter> adjuster;

        public FilterAdjuster(GPUImageFilter filter) {
            // The instanceof tests run in order and the first match wins, so a filter whose class
            // extends one tested earlier gets that earlier branch; a null filter matches none and
            // ends at the else.
            if (filter instanceof GPUImageSharpenFilter) {
                adjuster = new Adjuster<GPUImageSharpenFilter>((GPUImageSharpenFilter) filter) {
                    void adjust(int percentage) {
                        // Example: percentage 50 gives (4 - -4) * 50 / 100 + -4 = 0, the midpoint;
                        // 0 gives -4 and 100 gives 4.
                        filter.setSharpness(range(percentage, -4.0f, 4.0f));
                    }
                };
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                adjuster = new Adjuster<GPUImageSepiaToneFilter>((GPUImageSepiaToneFilter) filter) {
                    void adjust(int percentage) {
                        filter.setIntensity(range(percentage, 0.0f, 2.0f));
                    }
                };
            } else if (filter instanceof GPUImageContrastFilter) {
                adjuster = new Adjuster<GPUImageContrastFilter>((GPUImageContrastFilter) filter) {
                    void adjust(int percentage) {
                        filter.setContrast(range(percentage, 0.0f, 2.0f));
                    }
                };
            } else if (filter instanceof GPUImageGammaFilter) {
                adjuster = new Adjuster<GPUImageGammaFilter>((GPUImageGammaFilter) filter) {
                    void adjust(int percentage) {
                        filter.setGamma(range(percentage, 0.0f, 3.0f));
                    }
                };
            } else if (filter instanceof GPUImageBrightnessFilter) {
                adjuster = new Adjuster<GPUImageBrightnessFilter>((GPUImageBrightnessFilter) filter) {
                    void adjust(int percentage) {
                        filter.setBrightness(range(percentage, -1.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
                adjuster = new Adjuster<GPUImageSobelEdgeDetectionFilter>((GPUImageSobelEdgeDetectionFilter) filter) {
                    void adjust(int percentage) {
                        filter.setLineSize(range(percentage, 0.0f, 5.0f));
                    }
                };
            } else if (filter instanceof GPUImageEmbossFilter) {
                adjuster = new Adjuster<GPUImageEmbossFilter>((GPUImageEmbossFilter) filter) {
                    void adjust(int percentage) {
                        filter.setIntensity(range(percentage, 0.0f, 4.0f));
                    }
                };
            } else if (filter instanceof GPUImagePosterizeFilter) {
                adjuster = new Adjuster<GPUImagePosterizeFilter>((GPUImagePosterizeFilter) filter) {
                    void adjust(int percentage) {
                        // range returns a float and the cast truncates: 1 + 49 * p / 100 gives 1
                        // at 0, 50 at 100, and 25.5, so 25 levels, at 50.
                        filter.setColorLevels((int) range(percentage, 1, 50));
                    }
                };
            } else if (filter instanceof GPUImageHueFilter) {
                adjuster = new Adjuster<GPUImageHueFilter>((GPUImageHueFilter) filter) {
                    void adjust(int percentage) {
                        filter.setHue(range(percentage, 0.0f, 360.0f));
                    }
                };
            } else if (filter instanceof GPUImagePixelationFilter) {
                adjuster = new Adjuster<GPUImagePixelationFilter>((GPUImagePixelationFilter) filter) {
                    void adjust(int percentage) {
                        // The range starts at 1, so even percentage 0 passes a pixel size of 1.
                        filter.setPixel(range(percentage, 1.0f, 100.0f));
                    }
                };
            } else if (filter instanceof GPUImageSaturationFilter) {
                adjuster = new Adjuster<GPUImageSaturationFilter>((GPUImageSaturationFilter) filter) {
                    void adjust(int percentage) {
                        filter.setSaturation(range(percentage, 0.0f, 2.0f));
                    }
                };
            } else if (filter instanceof GPUImageExposureFilter) {
                adjuster = new Adjuster<GPUImageExposureFilter>((GPUImageExposureFilter) filter) {
                    void adjust(int percentage) {
                        filter.setExposure(range(percentage, -10.0f, 10.0f));
                    }
                };
            } else if (filter instanceof GPUImageVignetteFilter) {
                adjuster = new Adjuster<GPUImageVignetteFilter>((GPUImageVignetteFilter) filter) {
                    void adjust(int percentage) {
                        filter.setVignetteStart(range(percentage, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageSwirlFilter) {
                adjuster = new Adjuster<GPUImageSwirlFilter>((GPUImageSwirlFilter) filter) {
                    void adjust(int percentage) {
                        filter.setAngle(range(percentage, 0.0f, 2.0f));
                    }
                };
            } else if (filter instanceof GPUImageHazeFilter) {
                adjuster = new Adjuster<GPUImageHazeFilter>((GPUImageHazeFilter) filter) {
                    void adjust(int percentage) {
                        // The range is symmetric about 0, so percentage 50 sets distance 0.
                        filter.setDistance(range(percentage, -0.3f, 0.3f));
                    }
                };
            } else if (filter instanceof GPUImageKuwaharaFilter) {
                adjuster = new Adjuster<GPUImageKuwaharaFilter>((GPUImageKuwaharaFilter) filter) {
                    void adjust(int percentage) {
                        // Truncated like the posterize levels: percentage 55 gives 5.5 and so
                        // radius 5; only 100 reaches 10.
                        filter.setRadius((int) range(percentage, 0, 10));
                    }
                };
            } else if (filter instanceof GPUImageMonochromeFilter) {
                adjuster = new Adjuster<GPUImageMonochromeFilter>((GPUImageMonochromeFilter) filter) {
                    void adjust(int percentage) {
                        filter.setIntensity(range(percentage, 0.0f, 1.0f));
                    }
                };
            } else {
                // Any filter not matched above, including null, gets no adjuster, so canAdjust
                // returns false and adjust does nothing.
                adjuster = null;
            }
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        /**
         * Values outside 0..100 are not clamped; range extrapolates them, so 150 on contrast's
         * 0..2 gives 3.0.
         */
        public void adjust(int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * T lets each anonymous subclass call its own filter's setters through the typed field
         * without a cast.
         */
        private abstract static class Adjuster<T extends GPUImageFilter> {
            /**
             * Holds the very filter object passed to FilterAdjuster, so each setter call acts on
             * the filter being rendered.
             */
            final T filter;

            Adjuster(T filter) {
                this.filter = filter;
            }

            abstract void adjust(int percentage);

            /** The value at percentage (0..100) of the way from start to end. */
            static float range(int percentage, float start, float end) {
                // Plain linear interpolation with no clamping, done in float so small percentages
                // are not lost to integer division; example: percentage 25 with 0..360 gives 360 *
                // 25 / 100 + 0 = 90.
                return (end - start) * percentage / 100.0f + start;
            }
        }
    }
}
