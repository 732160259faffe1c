/*
 * Shows sticker images loaded through Glide from the value JniUtils.decryptResourceJNI returns for
 * each key. From the eleventh cell onward it overlays a lock icon unless the isAdsDisabled
 * preference is true. The lock is only visual: taps on any cell, locked or not, go straight to the
 * OnStickerClickListener. setPrefs swaps in new preferences and rebinds all cells, so the icons
 * follow a changed flag.
 */
package app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.main.JniUtils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    Activity activity;
    LayoutInflater inflater;
    String[] items;
    /**
     * Read on every bind rather than cached, so a new value shows as soon as cells are rebound.
     */
    SharedPreferences prefs;
    private StickerAdapter.OnStickerClickListener listener;

    public StickerAdapter(Activity activity, String[] items, SharedPreferences pref) {
        this.activity = activity;
        this.items = items;
        prefs = pref;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setListener(StickerAdapter.OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_stkradapter, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        // items after the first ten are locked unless ads are disabled
        if (position > 9 && !prefs.getBoolean("isAdsDisabled", false)) {
            // A missing key counts as false, so position 9 shows unlocked and position 10 gets the
            // icon until the flag is stored as true.
            holder.lockImage.setVisibility(View.VISIBLE);
        } else {
            holder.lockImage.setVisibility(View.GONE);
        }
        RequestBuilder<Drawable> request = Glide.with(activity).load(JniUtils.decryptResourceJNI(activity, items[position]));

        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(0.1f);
        request.dontAnimate();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(holder.image);
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
        // notifyDataSetChanged is what refreshes lock icons already on screen; without it only
        // newly bound cells would reflect the new flag.
        notifyDataSetChanged();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, lockImage;

        public StickerViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            lockImage = (ImageView) view.findViewById(R.id.lock_img);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must run before the first tap, as the handler calls the listener
                    // directly; the position is reported whatever the lock state.
                    listener.onStickerClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }
}
