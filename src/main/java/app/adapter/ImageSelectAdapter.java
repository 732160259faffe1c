/*
 * Shows a list of images, one per key in items, each loaded through Glide from the value
 * JniUtils.decryptResourceJNI returns for that key, and marks one selected cell with the accent
 * background. The selection lives in selectedPosition and changes in one of two ways: a tap, which
 * first reports the position to the OnImageSelectListener, or a call to setSelectedPosition from
 * outside. Both paths then rebind every cell, so the old highlight is cleared.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.main.JniUtils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageSelectViewHolder> {
    Activity activity;
    LayoutInflater inflater;
    String[] items;
    private ImageSelectAdapter.OnImageSelectListener listener;
    /**
     * Starts at RecyclerView.NO_POSITION (-1), which matches no adapter position, so no cell is
     * highlighted until a selection is made.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public ImageSelectAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setListener(ImageSelectAdapter.OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_adapter, parent, false);
        return new ImageSelectViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding the whole list is what clears the old highlight; notifying only the new
        // position would leave two cells coloured.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ImageSelectViewHolder holder, int position) {
        if (selectedPosition == position) {
            holder.image.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        } else {
            holder.image.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_color));
        }
        // The request asks Glide to skip both memory and disk caching, to show a thumbnail at a
        // tenth of the target size first, and to use no_image while loading and on failure.
        RequestBuilder<Drawable> request = Glide.with(activity).load(JniUtils.decryptResourceJNI(activity, items[position]));

        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(0.1f);
        request.dontAnimate();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(holder.image);
    }

    public class ImageSelectViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageSelectViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must be called before the first tap, as the handler calls the
                    // listener directly; the listener gets the position before the highlight
                    // moves.
                    listener.onImageSelect(getLayoutPosition());
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnImageSelectListener {
        void onImageSelect(int position);
    }
}
