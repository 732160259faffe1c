/*
 * Feeds the layer drag list: each row shows a preview and a lock toggle for one layer view from
 * the editing canvas. Binding draws the live view into a bitmap, cropping sticker images to their
 * scaled area and stretching text to 200x200. It sets the lock icon from StickerView.unlocked or,
 * for text, from one of MainActivity's layer1Movable to layer5Movable flags, chosen by the
 * EditText's tag. Tapping the lock flips that same state directly on the view or activity, then
 * asks layerListFragment.refreshItems(false) to recompute the select-all state. These views and
 * flags are shared with LayerListFragment.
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
 * Binds each layer (a StickerView or a RelativeLayout whose first child is an EditText) to a row
 * with a preview and a lock toggle. getUniqueItemId(int) returns the Long in each pair.
 */
public class LayerListAdapter extends DragItemAdapter<Pair<Long, View>, LayerListAdapter.ItemViewHolder> {

    /**
     * touchHandleId and longPressDrag are handed to each ItemViewHolder as its drag handle view id
     * and drag mode.
     */
    private int itemLayoutId;
    private int touchHandleId;
    Activity activity;
    private boolean longPressDrag;

    public LayerListAdapter(Activity activity,ArrayList<Pair<Long, View>> list, int itemLayoutId, int touchHandleId, boolean longPressDrag) {
        this.itemLayoutId = itemLayoutId;
        this.touchHandleId = touchHandleId;
        this.activity=activity;
        this.longPressDrag = longPressDrag;
        setItemList(list);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The pair holds the live layer view itself, so the click listener below changes the
        // canvas layer directly.
        final  View item=mItemList.get(position).second;
        // Defaults to true, so a text layer whose tag matches none of the five names shows as
        // unlocked.
        boolean move = true;
        // Snapshot failures are logged and clear the preview, so the lock icon below is still set.
        // For example, a view not yet laid out has zero width, and Bitmap.createBitmap throws on that.
        try{
        if (item instanceof StickerView) {
            // Child 1 is treated as the image; it is cast to ImageView below, and any other type
            // throws into the catch block.
            View content = ((StickerView) item).getChildAt(1);
            Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            content.draw(c);

            float trans[] = new float[9];
            ImageView v = (ImageView) content;
            v.getImageMatrix().getValues(trans);

            float scaleX = trans[Matrix.MSCALE_X];
            float scaleY = trans[Matrix.MSCALE_Y];

            Drawable d = v.getDrawable();
            int origW = d.getIntrinsicWidth();
            int origH = d.getIntrinsicHeight();

            // Size of the image as displayed, e.g. a 400x300 drawable at matrix scale 0.5 gives
            // 200x150; in a 300x300 view the crop then starts at (50,75). The crop therefore
            // assumes the image is centred in the view.
            int actW = Math.round(origW * scaleX);
            int actH = Math.round(origH * scaleY);

            // Cut the drawn view down to the area the scaled image actually covers
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - actW)/2, (bitmap.getHeight() - actH)/2,actW,actH);
            holder.imagePreview.setImageBitmap(resultBitmap);
                // Copies the horizontal flip, so a mirrored sticker also shows mirrored in its
                // row.
                holder.imagePreview.setRotationY(content.getRotationY());
                holder.imagePreview.setTag(mItemList.get(position));
                holder.imagePreview.setAlpha(1f);
                holder.textLabel.setText(" ");
            }
            else if (item instanceof RelativeLayout) {
                if(item.getVisibility()==View.VISIBLE) {
                    View text = ((RelativeLayout) item).getChildAt(0);
                    Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(),Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    text.draw(c);
                    // Stretches to a fixed 200x200 whatever the aspect, e.g. 600x150 text becomes
                    // 200x200; filter false means no smoothing.
                    Bitmap resultBitmap  = Bitmap.createScaledBitmap(bitmap, 200, 200, false);

                    holder.imagePreview.setImageBitmap(null);
                    holder.imagePreview.setImageBitmap(resultBitmap);
                    holder.imagePreview.setRotationY(text.getRotationY());
                    holder.imagePreview.setTag(mItemList.get(position));
                    holder.imagePreview.setAlpha(1f);
                    holder.textLabel.setText(" ");
                }
                else {
                    // A hidden text layer shows no preview, not the one the recycled row had.
                    holder.imagePreview.setImageBitmap(null);
                    holder.imagePreview.setTag(mItemList.get(position));
                    holder.imagePreview.setAlpha(1f);
                }
            }
        }
            catch(Exception e) {
              // Only the preview is cleared here; the lock icon and listener below are still set
              // for this row.
              ErrorLogger.logError(e, "Exception");
           e.printStackTrace();
              holder.imagePreview.setImageBitmap(null);
             }
        // The icon set here must agree with the state the click handler below reads, or the first
        // tap would appear to do nothing.
        if (item instanceof StickerView) {
            if(((StickerView) item).unlocked) {
                holder.lockButton.setImageResource(R.drawable.ic_unlock);
            }
                else{
                    holder.lockButton.setImageResource(R.drawable.ic_lock);
                }
        } else if (item instanceof RelativeLayout) {
            // getTag().toString() needs the first child to carry a tag; "text_tv" through
            // "text_tv4" map in order to layer1Movable through layer5Movable.
            String tag = ((RelativeLayout) item).getChildAt(0).getTag().toString();

            if (tag.equals("text_tv")) {
               move= ((MainActivity)activity).layer1Movable;
            } else if (tag.equals("text_tv1")) {
                move= ((MainActivity)activity).layer2Movable;
            } else if (tag.equals("text_tv2")) {
                move=((MainActivity)activity).layer3Movable;
            } else if (tag.equals("text_tv3")) {
                move=((MainActivity)activity).layer4Movable ;
            } else if (tag.equals("text_tv4")) {
                move=((MainActivity)activity).layer5Movable;
            }
            if(move) {
                holder.lockButton.setImageResource(R.drawable.ic_unlock);
            }
            else{
                holder.lockButton.setImageResource(R.drawable.ic_lock);
            }
        }
       // A new listener is set on every bind, replacing the recycled holder's old one, so it
       // always acts on this position's item. After either branch, refreshItems(false) recomputes
       // the select-all icon without rebuilding the list.
       holder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item instanceof StickerView) {
                    if (((StickerView) item).unlocked) {
                        ((StickerView) item).unlocked=((StickerView) item).applyLockState(false);
                        holder.lockButton.setImageResource(R.drawable.ic_lock);

                    } else {
                        ((StickerView) item).unlocked=((StickerView) item).applyLockState(true);
                        holder.lockButton.setImageResource(R.drawable.ic_unlock);
                    }
                }
                else if(item instanceof RelativeLayout) {

                    // The cast needs the first child to be an EditText, since setTextEditable
                    // receives it.
                    EditText tv=(EditText) ((RelativeLayout) item).getChildAt(0);
                    boolean move = true;
                    String tag = ((RelativeLayout) item).getChildAt(0).getTag().toString();

                    if (tag.equals("text_tv")) {
                        move= ((MainActivity)activity).layer1Movable;
                    } else if (tag.equals("text_tv1")) {
                        move= ((MainActivity)activity).layer2Movable;
                    } else if (tag.equals("text_tv2")) {
                        move= ((MainActivity)activity).layer3Movable;
                    } else if (tag.equals("text_tv3")) {
                        move=((MainActivity)activity).layer4Movable;
                    } else if (tag.equals("text_tv4")) {
                        move= ((MainActivity)activity).layer5Movable;
                    }
                    // A movable text layer is passed false and shown locked; a locked one is
                    // passed true and shown unlocked. The flag keeps whatever setTextEditable
                    // returns.
                    if(move) {
                        if (tag.equals("text_tv")) {
                          ((MainActivity)activity).layer1Movable = ((MainActivity)activity).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv1")) {
                            ((MainActivity)activity).layer2Movable = ((MainActivity)activity).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv2")) {
                            ((MainActivity)activity).layer3Movable = ((MainActivity)activity).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv3")) {
                            ((MainActivity)activity).layer4Movable = ((MainActivity)activity).setTextEditable(false,tv);
                        } else if (tag.equals("text_tv4")) {
                            ((MainActivity)activity).layer5Movable = ((MainActivity)activity).setTextEditable(false,tv);
                        }
                        holder.lockButton.setImageResource(R.drawable.ic_lock);
                    }
                    else{
                        if (tag.equals("text_tv")) {
                            ((MainActivity)activity).layer1Movable = ((MainActivity)activity).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv1")) {
                            ((MainActivity)activity).layer2Movable = ((MainActivity)activity).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv2")) {
                            ((MainActivity)activity).layer3Movable = ((MainActivity)activity).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv3")) {
                            ((MainActivity)activity).layer4Movable = ((MainActivity)activity).setTextEditable(true,tv);
                        } else if (tag.equals("text_tv4")) {
                            ((MainActivity)activity).layer5Movable = ((MainActivity)activity).setTextEditable(true,tv);
                        }
                        holder.lockButton.setImageResource(R.drawable.ic_unlock);
                    }
                }

          ((MainActivity)activity).layerListFragment.refreshItems(false);

            }});
    }





    @Override
    public long getUniqueItemId(int position) {
        // These ids are the container child indices recorded when
        // LayerListFragment.refreshItems(true) built the list.
        return mItemList.get(position).first;
    }

     /**
      * Non-static, so the constructor can read the adapter's touchHandleId and longPressDrag.
      */
     class ItemViewHolder extends DragItemAdapter.ViewHolder {
         ImageView imagePreview,lockButton;
        TextView textLabel;

         ItemViewHolder(View itemView) {
            super(itemView, touchHandleId, longPressDrag);
             imagePreview=(ImageView) itemView.findViewById(R.id.image1);
            lockButton=(ImageView) itemView.findViewById(R.id.img_lock);
           textLabel=(TextView) itemView.findViewById(R.id.auto_fit_edit_text);
        }

        /**
         * Long clicks are consumed and plain clicks do nothing; the row reacts through its drag
         * handle and lock button.
         */
        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

        @Override
        public void onItemClicked(View view) {
        }
    }
}
