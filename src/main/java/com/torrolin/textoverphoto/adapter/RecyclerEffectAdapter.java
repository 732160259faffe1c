/*
 * Renders a strip of filter previews: a 100x100 sample bitmap is run through each named GPUImage
 * filter and the result is shown in that item's cell, with item 0 showing a plain clear icon. The
 * sample comes from MainActivity.bitmapOriginal when it exists and the profile type is not
 * "Color"; otherwise it comes from the bundled filter_img drawable. setUpdateBitmap rebuilds the
 * sample and rebinds everything. A tap reports the position to the listener and moves the accent
 * highlight; setSelected finds a filter by name and highlights it without the callback.
 */
package com.torrolin.textoverphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.main.GPUImageFilterTools;
import com.torrolin.textoverphoto.main.MainActivity;

import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class RecyclerEffectAdapter extends RecyclerView.Adapter<RecyclerEffectAdapter.ViewHolder> {
    private OnItemClickListener listener;
    Context context;
    LayoutInflater inflater;
    Bitmap bitmap;
    /**
     * A single GPUImage instance serves every bind; its filter is replaced just before each
     * render, so each render uses the filter set for that position.
     */
    GPUImage gpuimage;

    String[] typeEffect;

    int selected_position = RecyclerView.NO_POSITION;
    /**
     * Decides the preview source in createBitmap by comparison with "Color".
     */
    String profile_type;

    public RecyclerEffectAdapter(Activity context, String[] typeEffect, String type) {
        this.context = context;
        gpuimage = new GPUImage(context);
        this.typeEffect = typeEffect;
        this.profile_type = type;
        inflater = LayoutInflater.from(context);
        createBitmap();
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return typeEffect.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position 0 shows the clear icon, and no background color is set for it.
        if (position == 0) {
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.clear);
        } else {
            if (selected_position == position) {
                holder.imageView .setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.imageView .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
            }

            // Clears the old image before the filtered preview arrives from Glide.
            holder.imageView.setImageResource(0);
            setFilterImage(position, holder.imageView);
        }
    }


    void setFilterImage(int position, ImageView imageView) {
        try {
            // Each typeEffect entry must match a FilterType enum name exactly; valueOf throws for
            // any other string, the catch logs it and the cell stays empty.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, GPUImageFilterTools.FilterType.valueOf(typeEffect[position]));
            gpuimage.setFilter(filter);
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            if (adjuster.canAdjust()) {
                // Filters that report an adjustable parameter are previewed with it set to 50.
                adjuster.adjust(50);
            }
            Bitmap bmp = gpuimage.getBitmapWithFilterApplied(bitmap);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The filtered bitmap is JPEG-encoded at quality 100 so that Glide can load it as a
            // byte array.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            Glide.with(context).load(bytes.toByteArray())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by exact string. It returns the first matching index, or NO_POSITION when
     * nothing matches, which also clears the highlight.
     */
    public int setSelected(String filter) {
        int pos = RecyclerView.NO_POSITION;
        for (int x = 0; x < typeEffect.length; x++) {
            if (typeEffect[x].equals(filter)) {
                pos = x;
                break;
            }
        }
        selected_position = pos;
        notifyDataSetChanged();
        return pos;
    }

    /**
     * Rebuilds the sample for the new profile type, then rerenders every preview from it.
     */
    public void setUpdateBitmap(String type) {
        this.profile_type = type;
        createBitmap();
        notifyDataSetChanged();
    }

    private void createBitmap() {
        // With an original loaded and any type other than "Color", the preview is that photo
        // stretched to 100x100 regardless of aspect ratio; with type "Color" or no original, it is
        // filter_img.
        if (MainActivity.bitmapOriginal != null) {
            if (profile_type.equals("Color")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_img);
                // The decoded drawable is replaced by its scaled copy; passing false turns off
                // bilinear filtering during scaling.
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            } else {
                bitmap = Bitmap.createScaledBitmap(MainActivity.bitmapOriginal, 100, 100, false);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_img);
            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);


            imageView = (ImageView) itemView.findViewById(R.id.image);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time; the full rebind moves the accent
                    // background from the old item to the new one.
                    listener.onImageClick(getLayoutPosition());
                    selected_position = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public RecyclerEffectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_adapter, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void onImageClick(int position);
    }


}
