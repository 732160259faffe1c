/*
 * Shows a grid of images given as Uris, each in a cell as wide as half_screenW and taller by a
 * fixed amount, labelled with the view string. Binding hides the freestyle button, shows the image
 * container and loads the Uri's string form with Glide, skipping both caches. Clicks and long
 * clicks on the image area forward the item's layout position to OnItemClickListener, which
 * setListner must supply before the user interacts.
 */
package com.torrolin.textoverphoto.adapter;

import android.app.Activity;
import android.net.Uri;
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

import java.util.List;

public class ImageRecyclerAdepter extends RecyclerView.Adapter<ImageRecyclerAdepter.ViewHolder> {
    Activity context;
    LayoutInflater inflater;
    List<Uri> imageArr;
    /**
     * Cell width in pixels, truncated to int when applied to the layout params.
     */
    float half_screenW;
    String[] resourceArray;
    private OnItemClickListener listener;


    public ImageRecyclerAdepter(Activity context, List<Uri> imageArr, float half_screenW) {
        this.context = context;
        this.imageArr = imageArr;
        this.half_screenW = half_screenW;
        inflater = LayoutInflater.from(context);
        // template_array is read once here, when the adapter is built.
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

            // The position is looked up when the event fires, so a recycled holder always reports
            // the item it currently shows.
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
                    // Returning true consumes the long press, so the tap handler is not also
                    // triggered.
                    return true;
                }
            });


        }
    }

    @Override
    public ImageRecyclerAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mainview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.lay_image.getLayoutParams().width = (int) (half_screenW);
        // With half_screenW 540.7 the width becomes 540, and with an item_edit_height of 60px the
        // height is 600.
        holder.lay_image.getLayoutParams().height = (int) (half_screenW) + (int) context.getResources().getDimension(R.dimen.item_edit_height);

        // The label is set on every bind, so recycled holders always show the same text.
        holder.txt_mark.setText(context.getResources().getString(R.string.view));
        holder.image_container.setVisibility(View.VISIBLE);
        holder.btn_freestyle.setVisibility(View.GONE);

        // The Uri is handed to Glide in its string form.
        Uri image_path = imageArr.get(position);

        // Both caches are off and a tenth-size thumbnail is requested first; no_image shows while
        // loading and when the load fails.
        Glide.with(context).load(image_path.toString())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .thumbnail(0.1f)
                .dontAnimate()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.imageView);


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
