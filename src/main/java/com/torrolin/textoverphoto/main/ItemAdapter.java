/*
 * Shows the layers of the photo editor as rows of a drag-reorderable list, each row a snapshot
 * thumbnail of its layer plus a lock icon. Items are pairs of a stable id and the layer view
 * itself. Binding draws the layer into a bitmap and reads its touch state: image layers keep it in
 * their own isMultiTouchEnabled field, while caption layers keep it in one of five MainActivity
 * flags picked by the caption's tag. Tapping the icon flips that state through
 * setDefaultTouchListener and then asks the activity's list fragment to recount the select-all
 * state without rebuilding the list.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.torrolin.textoverphoto.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * The long in each pair is the row's stable id and the View is the live layer on the canvas, so
 * binding reads the current state of the layer rather than a stored copy.
 */
public class ItemAdapter extends DragItemAdapter<Pair<Long, View>, ItemAdapter.ViewHolder> {

    private int mLayoutId;
    private int mGrabHandleId;
    Activity activity;
    /**
     * Passed to the drag library's view holder; when false, dragging starts from the grab handle
     * instead of a long press.
     */
    private boolean mDragOnLongPress;

    private boolean isTouchEnabled = true;

    public ItemAdapter(final Activity activity, ArrayList<Pair<Long, View>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        this.activity = activity;
        mDragOnLongPress = dragOnLongPress;

        // The list is handed to the superclass as is, so the fragment that fills it and this
        // adapter work on the same items.
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The captured layer is also used by the click listener below, so a tap always acts on the
        // layer this row was last bound to.
        final View view = mItemList.get(position).second;

        // Any failure while taking the snapshot, such as a zero-sized view making
        // Bitmap.createBitmap throw, is reported and skipped; the row keeps its old image, but the
        // lock icon code after the catch still runs.
        try {
            if (view instanceof ResizableImageview) {
                // The second child of the image layer holds the picture, so the snapshot is taken
                // from that child, not from the whole layer.
                ImageView imageView = ((ImageView) (((ResizableImageview) view).getChildAt(1)));
                Bitmap b = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
                imageView.draw(new Canvas(b));

                //the real content of the ImageView will not be the exact same size as the is bounds
                float[] f = new float[9];
                imageView.getImageMatrix().getValues(f);
                //Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
                final float scaleX = f[Matrix.MSCALE_X];
                final float scaleY = f[Matrix.MSCALE_Y];
                //Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
                final Drawable d = imageView.getDrawable();
                final int origW = d.getIntrinsicWidth();
                final int origH = d.getIntrinsicHeight();
                //Calculate the actual dimensions
                final int actW = Math.round(origW * scaleX);
                final int actH = Math.round(origH * scaleY);
                // Crops the centered part that the scaled drawable fills, removing the empty
                // margins. Example: a 400x400 view showing a 200x100 drawable at scale 2 gives
                // actW 400 and actH 200, so the crop starts at (0, 100) and is 400x200.
                Bitmap resized = Bitmap.createBitmap(b, (b.getWidth() - actW) / 2, (b.getHeight() - actH) / 2, actW, actH);

                holder.mImage.setImageBitmap(resized);
                // Copies the horizontal flip of the source so the thumbnail faces the same way as
                // the layer.
                holder.mImage.setRotationY(imageView.getRotationY());
                holder.mImage.setTag(mItemList.get(position));
                holder.mImage.setAlpha(1.0f);
                holder.textView.setText(" ");

            } else if (view instanceof RelativeLayout) {
                // Hidden caption layouts get no snapshot; the fragment also leaves them out of the
                // list.
                if(view.getVisibility() == View.VISIBLE) {

                    View captionText = ((RelativeLayout) view).getChildAt(0);

                    Bitmap b = Bitmap.createBitmap(captionText.getWidth(), captionText.getHeight(), Bitmap.Config.ARGB_8888);
                    captionText.draw(new Canvas(b));

                    // Always scales to 200x200 without filtering, so the caption's aspect ratio is
                    // not kept.
                    Bitmap resizedText = Bitmap.createScaledBitmap(b, 200, 200, false);

                    holder.mImage.setImageBitmap(null);

                    holder.mImage.setImageBitmap(resizedText);
                    holder.mImage.setRotationY((captionText.getRotationY()));
                    holder.mImage.setTag(mItemList.get(position));
                    holder.mImage.setAlpha(1.0f);
                    holder.textView.setText(" ");

                }
            }

        }
        catch (Exception e){
            CrashlyticsTracker.report(e, "Exception");
            e.printStackTrace();
        }
        if (view instanceof ResizableImageview) {
            boolean isTouchTag;

            isTouchTag = ((ResizableImageview) view).isMultiTouchEnabled ;

            if (isTouchTag) {
                holder.img_lock.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.img_lock.setImageResource(R.drawable.ic_lock);
            }

        } else if (view instanceof RelativeLayout) {

            // The first child's tag chooses which of the five activity flags belongs to this
            // caption, so every caption's first child must have a tag. An unknown tag leaves the
            // value at true, which shows the unlocked icon.
            String TAG=((RelativeLayout) view).getChildAt(0).getTag().toString();
            boolean isTouchListener1=true;
            if (TAG.equals("text_tv")){
                isTouchListener1= ((MainActivity) activity).isTextTouchListener;

            }else if (TAG.equals("text_tv1")){
                isTouchListener1= ((MainActivity) activity).isTextTouchListener1;

            }else if (TAG.equals("text_tv2")){
                isTouchListener1= ((MainActivity) activity).isTextTouchListener2;

            }else if (TAG.equals("text_tv3")){
                isTouchListener1= ((MainActivity) activity).isTextTouchListener3;

            }else if (TAG.equals("text_tv4")){
                isTouchListener1= ((MainActivity) activity).isTextTouchListener4;

            }
            if (isTouchListener1) {
                holder.img_lock.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.img_lock.setImageResource(R.drawable.ic_lock);
            }
        }


        holder.img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view instanceof ResizableImageview) {
                    if (((ResizableImageview) view).isMultiTouchEnabled) {
                        ((ResizableImageview) view).isMultiTouchEnabled = (((ResizableImageview) view).setDefaultTouchListener(false));
                        holder.img_lock.setImageResource(R.drawable.ic_lock);

                    } else {
                        ((ResizableImageview) view).isMultiTouchEnabled = (((ResizableImageview) view).setDefaultTouchListener(true));
                        holder.img_lock.setImageResource(R.drawable.ic_unlock);

                    }

                } else if (view instanceof RelativeLayout) {
                    boolean isTouchListener = true;
                    final EditText captionText = (EditText) ((RelativeLayout) view).getChildAt(0);

                    String TAG=((RelativeLayout) view).getChildAt(0).getTag().toString();

                    if (TAG.equals("text_tv")){
                        isTouchListener= ((MainActivity) activity).isTextTouchListener;

                    }else if (TAG.equals("text_tv1")){
                        isTouchListener= ((MainActivity) activity).isTextTouchListener1;

                    }else if (TAG.equals("text_tv2")){
                        isTouchListener= ((MainActivity) activity).isTextTouchListener2;

                    }else if (TAG.equals("text_tv3")){
                        isTouchListener= ((MainActivity) activity).isTextTouchListener3;

                    }else if (TAG.equals("text_tv4")){
                        isTouchListener= ((MainActivity) activity).isTextTouchListener4;

                    }

                    // An unlocked caption becomes locked and a locked one becomes unlocked; the
                    // result is written back into the same activity flag that was read above.
                    if (isTouchListener) {
                        if (TAG.equals("text_tv")){
                            ((MainActivity) activity).isTextTouchListener = (((MainActivity) activity).setDefaultTouchListener(false, captionText));

                        }else if (TAG.equals("text_tv1")){
                            ((MainActivity) activity).isTextTouchListener1 = (((MainActivity) activity).setDefaultTouchListener(false, captionText));

                        }else if (TAG.equals("text_tv2")){
                            ((MainActivity) activity).isTextTouchListener2 = (((MainActivity) activity).setDefaultTouchListener(false, captionText));

                        }else if (TAG.equals("text_tv3")){
                            ((MainActivity) activity).isTextTouchListener3 = (((MainActivity) activity).setDefaultTouchListener(false, captionText));
                        }else if (TAG.equals("text_tv4")){
                            ((MainActivity) activity).isTextTouchListener4 = (((MainActivity) activity).setDefaultTouchListener(false, captionText));

                        }

                        holder.img_lock.setImageResource(R.drawable.ic_lock);

                    } else {

                        if (TAG.equals("text_tv")){
                            ((MainActivity) activity).isTextTouchListener = (((MainActivity) activity).setDefaultTouchListener(true, captionText));

                        }else if (TAG.equals("text_tv1")){
                            ((MainActivity) activity).isTextTouchListener1 = (((MainActivity) activity).setDefaultTouchListener(true, captionText));

                        }else if (TAG.equals("text_tv2")){
                            ((MainActivity) activity).isTextTouchListener2 = (((MainActivity) activity).setDefaultTouchListener(true, captionText));

                        }else if (TAG.equals("text_tv3")){
                            ((MainActivity) activity).isTextTouchListener3 = (((MainActivity) activity).setDefaultTouchListener(true, captionText));
                        }else if (TAG.equals("text_tv4")){
                            ((MainActivity) activity).isTextTouchListener4 = (((MainActivity) activity).setDefaultTouchListener(true, captionText));

                        }

                        holder.img_lock.setImageResource(R.drawable.ic_unlock);

                    }
                }
                 ((MainActivity) activity).listFragment.getLayoutChild(false);
            }
        });


    }

    @Override
    public long getUniqueItemId(int position) {
        // Returns the first element of the pair, which the fragment sets to the child's index in
        // the canvas, so ids stay distinct within one refresh.
        return mItemList.get(position).first;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView mText;
        ImageView mImage;
        ImageView img_lock;
        TextView textView;


        ViewHolder(final View itemView) {
            // Uses the adapter's grab handle id and long-press setting, so every row drags the
            // same way.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mText = itemView.findViewById(R.id.text);
            mImage = itemView.findViewById(R.id.image1);
            img_lock = itemView.findViewById(R.id.img_lock);
            textView = itemView.findViewById(R.id.auto_fit_edit_text);

        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click, so it does nothing else.
            return true;
        }


    }


}
