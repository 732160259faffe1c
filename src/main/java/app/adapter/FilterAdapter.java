/*
 * Lists image filters as thumbnails, each made by running one named filter over a shared 100×100
 * preview bitmap. The preview comes from MainActivity.currentBitmap unless that is null or the
 * source is "Color", in which case a bundled drawable is scaled instead. setFilterSource rebuilds
 * the preview and redraws. Position 0 always shows a clear icon; every other position is rendered
 * on bind through applyFilter, which reuses one GPUImage. selectedPosition is set by
 * findFilterPosition or by a tap, and only positions above 0 get the accent background.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.main.EffectHelper;
import com.torrolin.textoverphoto.main.MainActivity;

import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    String[] filterNames;
    String filterSource;
    Context context;
    LayoutInflater inflater;
    GPUImage gpuImage;
    Bitmap filterPreview;
    int selectedPosition = RecyclerView.NO_POSITION;

    public FilterAdapter(Activity context, String[] filterNames, String filterSource) {
        this.context = context;
        gpuImage = new GPUImage(context);
        this.filterNames = filterNames;
        this.filterSource = filterSource;
        inflater = LayoutInflater.from(context);
        // The preview must exist before the first bind, since applyFilter reads filterPreview.
        updatePreview();
    }

    public void setFilterSource(String filterSource) {
        this.filterSource = filterSource;
        updatePreview();
        notifyDataSetChanged();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_adapter, viewGroup, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, int i) {
        if (i == 0) {
            filterViewHolder.imageView.setImageBitmap(null);
            filterViewHolder.imageView.setImageResource(R.drawable.clear);
        } else {
            if (selectedPosition == i) {
                filterViewHolder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                filterViewHolder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
            }
            filterViewHolder.imageView.setImageResource(0);
            applyFilter(i, filterViewHolder.imageView);
        }
    }

    void applyFilter(int i, ImageView imageView) {
        try {
            // Each filterNames entry must match a FilterType constant name exactly; otherwise
            // valueOf throws and the catch leaves the thumbnail unset.
            GPUImageFilter filter = EffectHelper.createFilter(context, EffectHelper.FilterType.valueOf(filterNames[i]));
            gpuImage.setFilter(filter);
            EffectHelper.FilterAdjuster adjuster = new EffectHelper.FilterAdjuster(filter);
            // Adjustable filters are previewed at a fixed value of 50.
            if (adjuster.canAdjust()) {
                adjuster.adjust(50);
            }
            // The filter is applied on the calling thread, so each bind renders the 100×100
            // preview synchronously.
            final Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(filterPreview);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The result is encoded as JPEG at quality 100 so Glide can load it from a byte array;
            // with both caches off, every bind repeats this work.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(bytes.toByteArray());
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            request.skipMemoryCache(true);
            request.thumbnail(0.1f);
            request.dontAnimate();
            request.placeholder(R.drawable.no_image);
            request.error(R.drawable.no_image);
            request.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int findFilterPosition(String name) {
        // Resetting first means a name not in the list leaves no highlight and returns NO_POSITION
        // (-1). For example, a name at index 3 sets and returns 3. Only the first match counts.
        selectedPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < filterNames.length; i++) {
            if (filterNames[i].equals(name)) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
        return selectedPosition;
    }

    private void updatePreview() {
        // The comparison with "Color" is case-sensitive, and filterSource must be non-null here.
        if (MainActivity.currentBitmap != null && !filterSource.equals("Color")) {
            // Scaling to 100×100 ignores the aspect ratio; false turns off bilinear filtering.
            filterPreview = Bitmap.createScaledBitmap(MainActivity.currentBitmap, 100, 100, false);
        } else {
            filterPreview = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_img);
            filterPreview = Bitmap.createScaledBitmap(filterPreview, 100, 100, false);
        }
    }

    @Override
    public int getItemCount() {
        return filterNames.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Giving each position its own view type means the holder for position 0, which shows the
        // clear icon, is never recycled into a filtered row.
        return i;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first; then the selection moves and all thumbnails are
                    // rendered again.
                    listener.onFilterSelected(getLayoutPosition());
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    private FilterSelectListener listener;

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

}
