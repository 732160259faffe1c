/*
 * Shows a row of color swatches and tracks one highlighted item. A tap on a swatch reports its
 * position to the registered listener, records it as selected and rebinds every item so the accent
 * border moves. setSelected does the same without calling the listener, for a selection made from
 * code. Each bind paints the selected item's border with the accent color and every other border
 * transparent.
 */
package com.torrolin.textoverphoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;

/**
 * Color swatch list. colorArr holds color ints, one per item, and selected_position marks the
 * highlighted item, with -1 meaning none.
 */
public class ColorRecyclerAdepter extends RecyclerView.Adapter<ColorRecyclerAdepter.ViewHolder> {
    Activity context;
    LayoutInflater inflater;
    int[] colorArr;
    private OnItemClickListener listener;
    int selected_position = RecyclerView.NO_POSITION;


    public ColorRecyclerAdepter(Activity context, int []colorArr) {
        this.context = context;
        this.colorArr = colorArr;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be set before any swatch is tapped, since the click handler calls the listener
     * directly.
     */
    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passing RecyclerView.NO_POSITION clears the highlight; a full notifyDataSetChanged rebinds
     * both the old and the new highlighted items.
     */
    public void setSelected(int position) {
        selected_position = position;
        notifyDataSetChanged();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public RelativeLayout lay_border;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            lay_border = (RelativeLayout) itemView.findViewById(R.id.lay_border);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read when the tap happens, not captured at bind time,
                    // so the reported position stays correct after the holder is recycled.
                    listener.onImageClick(getLayoutPosition());
                    selected_position = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public ColorRecyclerAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coloradapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorRecyclerAdepter.ViewHolder holder, final int position) {

        // Both branches set a color, so a recycled holder never keeps a previous item's highlight.
        if (selected_position==position) {
            holder.lay_border.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        }else {
            holder.lay_border.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
        }
        try {
            // An index outside colorArr is caught here and the swatch keeps its previous color.
            holder.image.setBackgroundColor(colorArr[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The item count follows the array length; an empty array shows no swatches.
        return colorArr.length;
    }

    public interface OnItemClickListener {
        void onImageClick(int position);
    }
}
