/*
 * Lists shader images. The first entry is looked up by name as a drawable resource in the app
 * package, and every later entry is loaded through Glide from the value
 * JniUtils.decryptResourceJNI returns for its key. A tap reports the position to the
 * OnShaderClickListener, records it in selectedPosition and rebinds the whole list;
 * setSelectedPosition does the same without calling the listener. Cells after the first get the
 * accent background when selected, while the first cell always stays transparent.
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

public class ShaderAdapter extends RecyclerView.Adapter<ShaderAdapter.ShaderViewHolder> {
    Activity activity;
    LayoutInflater inflater;
    String[] items;
    private ShaderAdapter.OnShaderClickListener listener;
    /**
     * NO_POSITION (-1) matches no cell, so nothing is highlighted until a tap or a
     * setSelectedPosition call.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public ShaderAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setListener(ShaderAdapter.OnShaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ShaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_shader, parent, false);
        return new ShaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShaderViewHolder holder, final int position) {
        if (position == 0) {
            // Position 0 ignores selectedPosition, so even when it is the selected one it keeps a
            // transparent background.
            holder.image.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_color));
            try {
                // the first item is a plain drawable resource, the others are encrypted resources
                int resourceId = activity.getResources().getIdentifier(items[position], "drawable", activity.getPackageName());
                // getIdentifier returns 0 when no drawable with that name exists, and that 0 is
                // passed on to Glide as is.
                RequestBuilder<Drawable> request = Glide.with(activity).load(resourceId);
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                request.skipMemoryCache(true);
                request.thumbnail(0.1f);
                request.dontAnimate();
                request.placeholder(R.drawable.no_image);
                request.error(R.drawable.no_image);
                request.into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With selectedPosition 3, the cell at position 3 gets the accent; any other value,
            // including -1, gives a transparent background.
            if (selectedPosition == position) {
                holder.image.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
            } else {
                holder.image.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_color));
            }
            try {
                RequestBuilder<Drawable> request = Glide.with(activity).load(JniUtils.decryptResourceJNI(activity, items[position]));

                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                request.skipMemoryCache(true);
                request.thumbnail(0.1f);
                request.dontAnimate();
                request.placeholder(R.drawable.no_image);
                request.error(R.drawable.no_image);
                request.into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every cell so the previously selected one loses its accent; the listener is not
        // called on this path.
        notifyDataSetChanged();
    }

    public class ShaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ShaderViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must run before the first tap, as the handler calls the listener
                    // directly; a tap on position 0 still becomes the selection, even though that
                    // cell never shows the accent.
                    listener.onShaderClick(getLayoutPosition());
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnShaderClickListener {
        void onShaderClick(int position);
    }
}
