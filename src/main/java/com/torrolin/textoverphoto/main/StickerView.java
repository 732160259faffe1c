/*
 * A movable, resizable, rotatable image layer placed over a photo. init builds a content image
 * plus a border and four handle views inside this RelativeLayout. The scale and rotate handles
 * resize or turn this whole view, the flip handle mirrors only the content image, and the remove
 * handle animates the image and then detaches the view from its parent. Dragging is done by a
 * TouchHandler that applyLockState installs, and its callbacks are forwarded to the
 * StickerListener set through setTouchCallback. getComponentInfo and setComponentInfo save and
 * restore this state as TextSettings, and setComponentInfo relies on the layout params that init
 * creates.
 */
package com.torrolin.textoverphoto.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestBuilder;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.utils.ColorFilterUtils;
import com.torrolin.textoverphoto.utils.TouchHandler;

public class StickerView extends RelativeLayout implements TouchHandler.TouchCallback {
    /**
     * The smallest width or height the scale handle allows, set in init to one handle size plus
     * the margin.
     */
    int minSize;
    /**
     * Stored by setMainSize and returned by the getters. Nothing else in this class reads these
     * values.
     */
    float mainWidth;
    float mainHeight;

    /**
     * Colour filter, alpha and the flip all apply to this child only. Position, size and rotation
     * apply to the whole StickerView.
     */
    public ImageView contentImage;
    private Context context;



    private ImageView scaleHandle;
    private ImageView borderImage;
    private ImageView flipHandle;
    private ImageView removeHandle;
    private ImageView rotateHandle;

    private int handleSize;
    /**
     * Selects how setComponentInfo recolours the image: "white" applies stcColor as a filter, and
     * any other value applies the hue filter.
     */
    private String colorType = "colored";

    String stickerText = "";
    String stickerLabel = "";
    /**
     * Kept in step with the touch listener by applyLockState. "UNLOCKED" means a drag handler is
     * installed.
     */
    private String lockState = "UNLOCKED";
    private int stcColor = 0;

    /**
     * The last committed size in pixels. The scale handle changes the layout params on every move,
     * but copies them into these fields only on ACTION_UP.
     */
    private int width;
    private int height;

    /**
     * Holds the restored angle. Rotate-handle drags change only the view's own rotation, which is
     * what getComponentInfo reads.
     */
    private float rotation;
    private float rotationY;

    /**
     * The sticker's position when a scale drag starts. Each move puts the view back here, so the
     * top-left corner stays fixed while resizing.
     */
    private float originX = -1;
    private float originY = -1;

    private int margin;
    /**
     * The last raw touch point of a scale drag. Each accepted move measures its offset from this
     * point and then advances it.
     */
    private float touchX = -1;
    private float touchY = -1;

    /**
     * Decides whether setBorderVisibility shows the flip handle. setComponentInfo sets it false
     * for SHAPE and true for STICKER.
     */
    private boolean showFlip = true;

    String bgResource;
    private boolean borderVisible = false;
    public  boolean unlocked = true;
    int hue = 1;
    /**
     * Image alpha passed to setImageAlpha, from 0 to 255, where 255 is opaque.
     */
    int transparency = 255;

    /**
     * Loaded at the end of init. zoomOut plays on restore, and zoomIn plays before removal.
     */
    Animation zoomInAnimation;
    Animation zoomOutAnimation;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns the flag last passed to setBorderVisibility, not the border view's actual
     * visibility.
     */
    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public String getColorType() {
        return colorType;
    }

    /**
     * Packs this sticker's state into a TextSettings: the flip angle goes to rotationY and stcColor
     * to color. setComponentInfo reads the same fields back, so the two methods must change
     * together.
     */
    public TextSettings getComponentInfo() {
        TextSettings info = new TextSettings();

        info.setX(getX());
        info.setY(getY());

        // These are the committed sizes, so a scale drag whose finger has not yet lifted is not
        // captured.
        info.setWidth(width);
        info.setHeight(height);
        info.setBgResource(bgResource);
        // Read from the view, so it includes rotate-handle drags, which never update the rotation
        // field.
        info.setRotation(getRotation());
        // Read from the content image, where the flip handle applies it, not from the rotationY
        // field.
        info.setRotationY(contentImage.getRotationY());
        info.setColorType(colorType);
        info.setColor(stcColor);
        info.setHue(hue);
        info.setTransparency(transparency);
        info.setStickerText(stickerText);
        info.setLockState(lockState);
        info.setStickerLabel(stickerLabel);
        return info;
    }

    public float getMainHeight() {
        return mainHeight;
    }

    public float getMainWidth() {
        return mainWidth;
    }

    public int getStc_color() {
        return stcColor;
    }

    /**
     * The three touch callbacks come from the TouchHandler installed by applyLockState. They are
     * passed on when a listener is set and dropped when it is null.
     */
    @Override
    public void onTouchCallback(View view) {
        if (this.touchCallback != null) {
            this.touchCallback.onTouchCallback(view);
        }
    }

    @Override
    public void onTouchMoveCallback(View view) {
        if (this.touchCallback != null) {
            this.touchCallback.onTouchMoveCallback(view);
        }
    }

    @Override
    public void onTouchUpCallback(View view) {
        if (this.touchCallback != null) {
            this.touchCallback.onTouchUpCallback(view);
        }
    }

    /**
     * Glide receives the result of JniUtils.decryptResourceJNI, while the unconverted string is
     * kept in bgResource for saving. The image is requested at 300 dp square, which is 600 px at
     * density 2, with no_image shown while loading and on error. into() finishes asynchronously,
     * so the placeholder may still be showing when this method returns.
     */
    public void setBgDrawable(String bgResource) {

        RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this.context).load(JniUtils.decryptResourceJNI(this.context, bgResource));
        request.dontAnimate();

        request.skipMemoryCache(true);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);

        request.override(DensityUtils.dpToPx(this.context, 300), DensityUtils.dpToPx(this.context, 300));

        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(contentImage);

        this.bgResource = bgResource;

    }

    /**
     * Showing is skipped while the border is already visible, so repeated calls leave the handles
     * as they are. Hiding always hides all five views and clears the gray background.
     */
    public void setBorderVisibility(boolean state)
    {
        borderVisible = state;
        if (state) {
            if (borderImage.getVisibility() != View.VISIBLE) {
                borderImage.setVisibility(View.VISIBLE);
                scaleHandle.setVisibility(View.VISIBLE);
                rotateHandle.setVisibility(View.VISIBLE);
                if (showFlip) {
                    flipHandle.setVisibility(View.VISIBLE);
                }
                removeHandle.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.border_gray);
            }
        } else {
            borderImage.setVisibility(View.GONE);
            scaleHandle.setVisibility(View.GONE);
            flipHandle.setVisibility(View.GONE);
            removeHandle.setVisibility(View.GONE);
            rotateHandle.setVisibility(View.GONE);
            setBackgroundResource(0);
        }
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    /**
     * Restores state written by getComponentInfo. info.getColorType() must not be null, since
     * colorType is compared with equals. Width and height are written into the existing layout
     * params without requesting a layout, so they take effect on the next layout pass.
     */
    public void setComponentInfo(TextSettings info) {
        // copy to internal values
        width = info.getWidth();
        height = info.getHeight();
        bgResource = info.getBgResource();
        rotation = info.getRotation();

        rotationY = info.getRotationY();

        colorType = info.getColorType();
        stcColor = info.getColor();
        hue = info.getHue();
        transparency = info.getTransparency();
        lockState = info.getLockState();
        stickerText = info.getStickerText();
        stickerLabel = info.getStickerLabel();

        // The "white" type filters with the stored colour. Every other type uses the hue value,
        // and the filter it sets replaces the colour filter.
        if (colorType.equals("white"))
            setStc_color(stcColor);
        else
            setHueProg(hue);

        // now apply to our own values
        setX(info.getX());
        setY(info.getY());

        // Reloading the drawable also assigns bgResource again, with the same value.
        setBgDrawable(bgResource);
        setRotation(rotation);

        getLayoutParams().width = width;
        getLayoutParams().height = height;

        // A type that is neither SHAPE nor STICKER leaves showFlip as it was.
        if("SHAPE".equals(info.getType())) {
            flipHandle.setVisibility(View.GONE);
            showFlip = false;
        }

        if("STICKER".equals(info.getType())){
            flipHandle.setVisibility(View.VISIBLE);
            showFlip = true;
        }
        // Alpha is applied after the colour filter. Both act only on contentImage.
        settransparency(transparency);
        // Any lock state other than exactly "UNLOCKED", including null, locks the sticker.
        if ("UNLOCKED".equals(lockState))
            unlocked = applyLockState(true);
        else
            unlocked = applyLockState(false);

        // The flip is restored on contentImage, the same view getComponentInfo reads it from.
        contentImage.setRotationY(rotationY);

        // The zoom-out animation plays on the content image every time state is restored.
        contentImage.startAnimation(zoomOutAnimation);
    }

    /**
     * 0 and 100 map to solid white and black. Other values go to ColorFilterUtils.createHueFilter.
     */
    public void setHueProg(int hue) {

        this.hue = hue;

        if (this.hue == 0) {
            contentImage.setColorFilter(Color.WHITE);
        }
        else if (this.hue  == 100) {
            contentImage.setColorFilter(Color.BLACK);
        }
        else {
            contentImage.setColorFilter(ColorFilterUtils.createHueFilter(hue));
        }
    }

    /**
     * The field is updated only when setColorFilter returns normally. Exceptions are logged rather
     * than thrown, so the caller sees no failure.
     */
    public void setStc_color(int stcColor)
    {
        try {
            contentImage.setColorFilter(stcColor);
            this.stcColor = stcColor;
        }catch (Exception e){
            ErrorLogger.logError(e,"Exception");
        }

    }

    /**
     * As with the colour, transparency is stored only after setImageAlpha succeeds.
     */
    public void settransparency(int transparency){
        try{
            contentImage.setImageAlpha(transparency);
            this.transparency = transparency;
        }catch (Exception e){
            ErrorLogger.logError(e,"Exception");
            e.printStackTrace();
        }

    }

    /**
     * Each move method shifts the view by one pixel through setX or setY, along the screen axes
     * regardless of rotation.
     */
    public void moveRight() {
        float newPos = getX()+1;
        setX(newPos);
    }

    public void moveDown() {
        float newPos = getY()+1;
        setY(newPos);
    }

    /**
     * Receives delete and touch events. While it is null, those events are ignored.
     */
    private StickerListener touchCallback = null;


    /**
     * Returns this so that calls can be chained.
     */
    public StickerView setTouchCallback(StickerListener callback) {
        this.touchCallback = callback;
        return this;
    }

    public void moveUp() {
        float newPos = getY()-1;
        setY(newPos);
    }

    /**
     * Children are added in this order: border, content, flip, remove, rotate, scale. Later
     * children draw on top, so the handles sit above the content image. The default size is 200 dp
     * square, the handles are 30 dp, and dragging is enabled at the end.
     */
    public void init(Context context)
    {
        this.context = context;

        contentImage = new ImageView(this.context);
        scaleHandle = new ImageView(this.context);
        borderImage = new ImageView(this.context);
        flipHandle = new ImageView(this.context);
        removeHandle = new ImageView(this.context);
        rotateHandle = new ImageView(this.context);

        handleSize = dpToPx(this.context, 30);
        width = dpToPx(this.context, 200);
        height = dpToPx(this.context, 200);
        margin = ((int) this.context.getResources().getDimension(R.dimen.margin5dp));
        // For example, at density 2 with margin5dp resolving to 10 px, handleSize is 60 and
        // minSize is 70.
        minSize = this.handleSize + margin;

        scaleHandle.setImageResource(R.drawable.scale);

        borderImage.setImageResource(R.drawable.border);
        flipHandle.setImageResource(R.drawable.flip);
        removeHandle.setImageResource(R.drawable.remove);
        rotateHandle.setImageResource(R.drawable.rotate);

        LayoutParams stickerLP = new LayoutParams(width, height);

        LayoutParams contentLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLP.setMargins(margin, margin, margin, margin);


        contentLP.addRule(END_OF);

        LayoutParams scaleLP = new LayoutParams(handleSize, handleSize);
        scaleLP.addRule(ALIGN_PARENT_BOTTOM);
        scaleLP.addRule(ALIGN_PARENT_RIGHT);
        scaleLP.setMargins(margin, margin, margin, margin);

        LayoutParams flipLP = new LayoutParams(handleSize, handleSize);
        flipLP.addRule(ALIGN_PARENT_TOP);
        flipLP.addRule(ALIGN_PARENT_LEFT);
        flipLP.setMargins(margin, margin, margin, margin);

        LayoutParams removeLP = new LayoutParams(handleSize, handleSize);
        removeLP.addRule(ALIGN_PARENT_TOP);
        removeLP.addRule(ALIGN_PARENT_RIGHT);
        removeLP.setMargins(margin, margin, margin, margin);

        LayoutParams rotateLP = new LayoutParams(handleSize, handleSize);
        rotateLP.addRule(ALIGN_PARENT_BOTTOM);
        rotateLP.addRule(ALIGN_PARENT_LEFT);
        rotateLP.setMargins(margin, margin, margin, margin);

        LayoutParams borderLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(stickerLP);
        setBackgroundResource(R.drawable.border_gray);
        addView(borderImage);
        borderImage.setLayoutParams(borderLP);
        borderImage.setScaleType(ImageView.ScaleType.FIT_XY);

        borderImage.setTag("border_iv");

        addView(contentImage);
        contentImage.setLayoutParams(contentLP);
        contentImage.setBackgroundColor(16777215);


        addView(flipHandle);
        flipHandle.setLayoutParams(flipLP);

        flipHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between -180 and 0. Any other starting value becomes -180.
                contentImage.setRotationY(contentImage.getRotationY() == -180.f ? 0.f : -180.f);

                contentImage.invalidate();
                requestLayout();
            }
        });

        addView(removeHandle);
        removeHandle.setLayoutParams(removeLP);
        removeHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent is captured at click time so the animation listener can remove this
                // view later.
                final ViewGroup parent = (ViewGroup) getParent();

                // A new listener is set on the shared zoomInAnimation on each click, replacing the
                // earlier one.
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.removeView(StickerView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                contentImage.startAnimation(zoomInAnimation);

                // The handles hide and onDelete fires at once, before the animation ends and the
                // view is actually removed.
                setBorderVisibility(false);

                if (touchCallback != null) {
                    touchCallback.onDelete(StickerView.this);
                }

            }
        });

        addView(rotateHandle);
        rotateHandle.setLayoutParams(rotateLP);
        rotateHandle.setOnTouchListener(this.rotateTouchListener);

        addView(scaleHandle);
        scaleHandle.setLayoutParams(scaleLP);
        scaleHandle.setOnTouchListener(this.scaleTouchListener);
        scaleHandle.setTag("scale_iv");
        // A new view has rotation 0, so the field starts at 0.
        rotation = getRotation();

        // New stickers start unlocked, with a TouchHandler installed for dragging.
        unlocked = applyLockState(true);

        zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_zoom_out);
        zoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_zoom_in);

    }

    public void setMainSize(float w, float h) {
        this.mainWidth = w;
        this.mainHeight = h;
    }

    public void moveLeft() {
        float newPos = getX()-1;
        setX(newPos);
    }


    /**
     * Uses the system display density and truncates: 30 dp at density 2.75 gives 82.5, which
     * becomes 82.
     */
    public int dpToPx(Context context, int dp) {

        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);

    }

    /**
     * Attached to scaleHandle, so view.getParent() is this StickerView. DOWN records the raw touch
     * point and the sticker's position. Each MOVE adds the finger's raw movement since the last
     * accepted point to the current layout width and height. UP copies the layout size into width
     * and height.
     */
    private StickerView.OnTouchListener scaleTouchListener = new StickerView.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent motionEvent) {

        RelativeLayout viewParent = (StickerView) view.getParent();

        int action = motionEvent.getAction() ;
        if ( action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_UP) {
                    width = getLayoutParams().width;
                    height = getLayoutParams().height;
                }
            } else {
                // Stops ancestor views from intercepting the gesture partway through a resize.
                if (viewParent != null )
                    viewParent.requestDisallowInterceptTouchEvent(true);

                float offsetX = motionEvent.getRawX() - touchX;
                float offsetY = motionEvent.getRawY() - touchY;

                ((View) view.getParent()).setX(originX);
                ((View) view.getParent()).setY(originY);

                // For example, width 400 and height 400 with the finger moved 12 px right and 5 px
                // up give 412 by 395.
                int newWidth = (int) (((View) view.getParent()).getLayoutParams().width + offsetX);
                int newHeight = (int) (((View) view.getParent()).getLayoutParams().height + offsetY);

                // A move that would shrink either side below minSize is ignored, and the touch
                // point is not advanced. The next move therefore measures from the older point.
                if (newWidth < minSize || newHeight < minSize) {
                    return true;
                }

                ((View) view.getParent()).getLayoutParams().width = newWidth;
                ((View) view.getParent()).getLayoutParams().height = newHeight;
                ((View) view.getParent()).postInvalidate();
                ((View) view.getParent()).requestLayout();

                touchX = motionEvent.getRawX();
                touchY = motionEvent.getRawY();
            }
        } else {
            if (viewParent != null )
                viewParent.requestDisallowInterceptTouchEvent(true);
            touchX = motionEvent.getRawX();
            touchY = motionEvent.getRawY();
            originX = ((View) view.getParent()).getX();
            originY = ((View) view.getParent()).getY();
        }
        return   true ;

      }
    };


    /**
     * State for one rotate drag. It is set on ACTION_DOWN and read by each ACTION_MOVE, and the
     * pivot is the sticker's on-screen centre.
     */
    double startRotation = 0f;
    double startAngle = 0f;
    double angleOffset = 0f;
    float pivotX = 0f;
    float pivotY = 0f;
    double currentAngle = 0f;


    /**
     * On DOWN, angleOffset is the sticker's rotation minus the finger's angle around the centre.
     * The first move therefore keeps the current rotation, and later moves add the finger's
     * angular change. For example, rotation 30 and touch angle 120 give an offset of -90, so
     * moving the finger to 150 yields 60.
     */
    private OnTouchListener rotateTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction() ;
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {

                    currentAngle = Math.atan2(pivotY - motionEvent.getRawY(), pivotX - motionEvent.getRawX()) * 180d / Math.PI;

                    // atan2 yields -180 to 180 degrees, but the sum can fall outside that range.
                    // For example, 170 plus 30 gives 200, which setRotation accepts. Only -5 to 5
                    // is snapped, so a value such as 357 is kept.
                    float rotation = (float) (currentAngle + angleOffset);

                    // snap to 0 when within 5 degrees
                    if( rotation > -5.f && rotation < 5.f){
                        rotation = 0;
                    }

                    Log.i("rotation",""+(currentAngle + angleOffset));
                    ((View) view.getParent()).setRotation(rotation);
                }
            } else {

                // The centre of the sticker's visible bounds is computed once and serves as the
                // pivot for the whole drag.
                Rect r = new Rect();
                ((View) view.getParent()).getGlobalVisibleRect(r);
                pivotX = r.exactCenterX();
                pivotY = r.exactCenterY();

                startRotation = ((View) view.getParent()).getRotation();
                startAngle = Math.atan2(pivotY - motionEvent.getRawY(), pivotX - motionEvent.getRawX()) * 180d / Math.PI;
                angleOffset = startRotation - startAngle;
            }
            return   true ;
        }
    };

    /**
     * onDelete fires from the remove handle. The three touch methods mirror
     * TouchHandler.TouchCallback and are forwarded by this view.
     */
    public interface StickerListener {
        void onDelete(View view);

        void onTouchCallback(View view);

        void onTouchMoveCallback(View view);

        void onTouchUpCallback(View view);
    }


    /**
     * Returns true when unlocking and false when locking, so callers assign the result to
     * unlocked. Unlocking installs a fresh TouchHandler on every call, replacing any earlier one.
     * Locking removes only the drag listener, and the handle listeners stay attached.
     */
    public boolean applyLockState(boolean state)
    {
        boolean result = false;
        if (state) {
            lockState = "UNLOCKED";
            com.torrolin.textoverphoto.utils.TouchHandler touchHandler = new com.torrolin.textoverphoto.utils.TouchHandler();
            touchHandler.setDragEnabled(true);
            touchHandler.setCallback(this);
            setOnTouchListener(touchHandler);
            result = true;
        }
        else
        {
            lockState = "LOCKED";
            setOnTouchListener(null);
        }
        return result;
    }



}
