/*
 * Displays a grid of saved templates, loading each TextTemplate's image path into a square cell
 * with an extra strip below it. Cells are sized on bind from the itemWidth given at construction.
 * Each cell hides its freestyle button and shows the image container. Taps and long taps on the
 * cell report the current position to a single ImageClickListener, which must be set before the
 * list can be touched.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.textoverphoto.R;

import app.database.TextTemplate;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    Activity context;
    LayoutInflater inflater;
    List<TextTemplate> items;
    float itemWidth;

    public ImageAdapter(Activity context, List<TextTemplate> items, float itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
        inflater = LayoutInflater.from(context);
        context.getResources().getStringArray(R.array.template_array);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_mainview, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int i) {
        // Width is itemWidth truncated. Height adds the item_edit_height dimension in pixels, so
        // itemWidth 300.7 with a 48px dimension gives 300 by 348.
        imageViewHolder.layImage.getLayoutParams().width = (int) itemWidth;
        imageViewHolder.layImage.getLayoutParams().height = (int) itemWidth +  (int) context.getResources().getDimension(R.dimen.item_edit_height);

        // Both visibilities are set on every bind, so a cell always shows the image and never the
        // freestyle button.
        imageViewHolder.imageContainer.setVisibility(View.VISIBLE);

        imageViewHolder.freestyleButton.setVisibility(View.GONE);

        try {
            // A null image path makes new File throw; the catch prints it, and the cell gets no
            // image request.
            File imgFile = new  File(items.get(i).getImagePath());
            RequestBuilder<Drawable> request = Glide.with(context).load(imgFile.getAbsoluteFile());
            // With caching off, each bind decodes the file again. The 0.1 thumbnail loads a
            // tenth-size version alongside, and no_image covers both the wait and a failed load.
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.skipMemoryCache(true);
            request.thumbnail(0.1f);
            request.dontAnimate();
            request.placeholder(R.drawable.no_image);
            request.error(R.drawable.no_image);
            request.into(imageViewHolder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout freestyleButton;

        public RelativeLayout layImage;
        public RelativeLayout imageContainer;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            freestyleButton = (RelativeLayout) itemView.findViewById(R.id.btn_freestyle);
            layImage = (RelativeLayout) itemView.findViewById(R.id.lay_image);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.image_container);

            // The position is read when the click happens, so it reflects the item's current place
            // rather than where it was bound.
            layImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getLayoutPosition());
                }
            });

            layImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(getLayoutPosition());
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });

        }
    }

    public interface ImageClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private ImageClickListener listener;

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

}
