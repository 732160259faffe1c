/*
 * Shows shader choices, each named by an entry of imageArr, and tracks one selected item. Position
 * 0 loads a drawable found by resource name and is never highlighted. Other positions load the
 * result of JniUtils.decryptResourceJNI for the name and take the accent background when selected.
 * A tap reports the position to the listener, records it and rebinds all items; setSelected does
 * the same from code.
 */
package com.torrolin.textoverphoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.textoverphoto.R;
import com.torrolin.textoverphoto.main.JniUtils;

public class ShaderRecyclerAdepter extends RecyclerView.Adapter<ShaderRecyclerAdepter.ViewHolder> {
    Activity context;
    LayoutInflater inflater;
    String[] imageArr;
    private OnItemClickListener listener;
    /**
     * Stays at -1 until a tap or setSelected changes it.
     */
    int selected_position = RecyclerView.NO_POSITION;


    public ShaderRecyclerAdepter(Activity context, String[] imageArr) {
        this.context = context;
        this.imageArr = imageArr;

        inflater = LayoutInflater.from(context);
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);


            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(getLayoutPosition());
                    selected_position = getLayoutPosition();
                    // A full rebind is needed because both the old and the new highlighted items
                    // change background.
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public ShaderRecyclerAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_shader, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShaderRecyclerAdepter.ViewHolder holder, final int position) {

        if (position == 0) {
            // Item 0 always gets a transparent background, whatever selected_position holds.
            holder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
            try {
                // getIdentifier looks up a drawable by name in this app's package and returns 0
                // when no resource matches.
                int id = context.getResources().getIdentifier(imageArr[position], "drawable", context.getPackageName());

                // With caches off, each bind reloads the resource; no_image shows while loading
                // and when the load fails.
                Glide.with(context).load(id)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(holder.image);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            if (selected_position == position) {
                holder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
            }

            try {
                // Glide receives whatever decryptResourceJNI returns for the name; any exception
                // is caught and logged, leaving the previous image in place.
                Glide.with(context).load(JniUtils.decryptResourceJNI(context, imageArr[position]))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(holder.image);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    /**
     * Passing NO_POSITION clears the highlight; position 0 never shows one even when selected.
     */
    public void setSelected(int position) {
        selected_position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count includes item 0, so a one-entry array shows only that item.
        return imageArr.length;
    }

    public interface OnItemClickListener {
        void onImageClick(int position);
    }
}
