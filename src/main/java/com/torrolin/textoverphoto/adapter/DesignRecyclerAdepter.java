/*
 * Lays out a grid of saved designs from a list of Quotes, showing each one's thumbnail file in a
 * cell that is as wide as half_screenW and taller by a fixed amount. Every bind sizes the cell,
 * hides the freestyle button and loads the file path from getThumb_image with Glide, skipping both
 * caches. Taps and long taps on the image area report the item's current layout position through
 * OnItemClickListener, which must be set with setListner before the user touches a cell.
 */
package com.torrolin.textoverphoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.db.Quotes;

import java.io.File;
import java.util.List;

public class DesignRecyclerAdepter extends RecyclerView.Adapter<DesignRecyclerAdepter.ViewHolder> {
    Activity context;
    LayoutInflater inflater;
    List<Quotes> imageArr;
    /**
     * Cell width in pixels as passed by the caller; it is truncated to int at bind time.
     */
    float half_screenW;
    String[] resourceArray;
    private OnItemClickListener listener;


    public DesignRecyclerAdepter(Activity context, List<Quotes> imageArr, float half_screenW) {
        this.context = context;
        this.imageArr = imageArr;
        this.half_screenW = half_screenW;
        inflater = LayoutInflater.from(context);
        // Strings from the template_array resource, read once at construction.
        resourceArray = context.getResources().getStringArray(R.array.template_array);
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public RelativeLayout lay_image, btn_freestyle, image_container;
        TextView txt_mark;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            btn_freestyle = (RelativeLayout) itemView.findViewById(R.id.btn_freestyle);
            lay_image = (RelativeLayout) itemView.findViewById(R.id.lay_image);
            image_container = (RelativeLayout) itemView.findViewById(R.id.image_container);
            txt_mark = (TextView) itemView.findViewById(R.id.txt_mark);

            // Click and long-click handlers are attached once per holder, so recycled holders
            // reuse them and look up the position fresh on each event.
            lay_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(getLayoutPosition());
                }
            });

            lay_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onImageLongClick(getLayoutPosition());
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire.
                    return true;
                }
            });


        }
    }

    @Override
    public DesignRecyclerAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mainview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DesignRecyclerAdepter.ViewHolder holder, final int position) {

        // The height is the width plus the item_edit_height dimension; with half_screenW 540 and a
        // 60px dimension, the cell is 540 by 600.
        holder.lay_image.getLayoutParams().width = (int) (half_screenW);
        holder.lay_image.getLayoutParams().height = (int) (half_screenW) + (int) context.getResources().getDimension(R.dimen.item_edit_height);

        // Reset on every bind so a recycled holder always shows the image container and never the
        // freestyle button.
        holder.image_container.setVisibility(View.VISIBLE);
        holder.btn_freestyle.setVisibility(View.GONE);

        try {
            // A null thumb path makes the File constructor throw; the catch below logs it and the
            // ImageView keeps whatever it showed before.
            File image_path = new File(imageArr.get(position).getThumb_image());

            // With both caches off, the file is read from disk on every bind, so a changed
            // thumbnail at the same path shows at once; thumbnail(0.1f) first displays a
            // tenth-size version, and no_image covers loading and failure.
            Glide.with(context).load(image_path.getAbsoluteFile())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        return imageArr.size();
    }

    public interface OnItemClickListener {
        void onImageClick(int position);

        void onImageLongClick(int position);
    }
}
