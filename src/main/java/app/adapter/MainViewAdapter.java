/*
 * Builds a grid whose first cell is a freestyle button and whose other cells each show one
 * template image, loaded through Glide from the value JniUtils.decryptResourceJNI returns for its
 * key. Every cell is sized at bind time to a square of cellSize plus a caption strip. A tap
 * anywhere on a cell reports its adapter position, freestyle slot included, to the
 * OnMainItemClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.main.JniUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Grid of square template cells with a caption strip below. Position 0 is the freestyle button,
 * position n shows template n, whose art key is items[n - 1].
 */
public class MainViewAdapter extends RecyclerView.Adapter<MainViewAdapter.MainViewHolder> {
    Activity activity;
    LayoutInflater inflater;
    String[] items;
    /**
     * Side length in pixels of the square image area; it is truncated to int when applied, so
     * 180.9 gives 180.
     */
    float cellSize;
    private MainViewAdapter.OnMainItemClickListener listener;

    public MainViewAdapter(Activity activity, String[] items, float cellSize) {
        this.activity = activity;
        this.items = items;
        this.cellSize = cellSize;
        inflater = LayoutInflater.from(activity);
        activity.getResources().getStringArray(R.array.template_array);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the freestyle button: 12 keys give 13 cells.
        return items.length + 1;
    }

    public void setListener(MainViewAdapter.OnMainItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mainview, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        holder.imageLayout.getLayoutParams().width = (int) cellSize;
        // Height adds the caption strip's dimension to the square. With cellSize 320.9 and
        // item_edit_height resolving to 48.6 px, each part is truncated separately, giving width
        // 320 and height 320 + 48 = 368.
        holder.imageLayout.getLayoutParams().height = (int) cellSize + (int) activity.getResources().getDimension(R.dimen.item_edit_height);
        if (position == 0) {
            // The ImageView itself is not cleared here; hiding its container keeps any image left
            // from a recycled template cell out of view.
            holder.imageContainer.setVisibility(View.GONE);
            holder.freestyleButton.setVisibility(View.VISIBLE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.freestyleButton.setVisibility(View.GONE);

            // As in the other adapters here, the request asks for no memory or disk caching, a
            // tenth-size thumbnail first, and no_image while loading or on failure.
            RequestBuilder<Drawable> request = Glide.with(activity).load(JniUtils.decryptResourceJNI(activity, items[position - 1]));

            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.skipMemoryCache(true);
            request.thumbnail(0.1f);
            request.dontAnimate();
            request.placeholder(R.drawable.no_image);
            request.error(R.drawable.no_image);
            request.into(holder.image);

        }


    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout freestyleButton;
        public RelativeLayout imageLayout;
        public RelativeLayout imageContainer;

        public MainViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageView);
            freestyleButton = (RelativeLayout) view.findViewById(R.id.btn_freestyle);
            imageLayout = (RelativeLayout) view.findViewById(R.id.lay_image);
            imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must be called before the first tap, as the handler calls the
                    // listener directly; a tap on the freestyle cell reports 0.
                    listener.onMainItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnMainItemClickListener {
        void onMainItemClick(int position);
    }
}
