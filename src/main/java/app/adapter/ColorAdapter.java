/*
 * Shows a row of color swatches from an int array and keeps one highlighted position. Each bind
 * paints the border with the accent color when its position equals selectedPosition, or
 * transparent otherwise, then fills the swatch with the array value. The selection changes through
 * setSelectedPosition or through a tap in the holder. A tap reports the position to the listener
 * and then redraws every item, so setListener must be called before any tap.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    Activity context;
    LayoutInflater inflater;
    int[] colors;
    /**
     * NO_POSITION (-1) matches no adapter index, so no border is highlighted until a selection is
     * made.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public ColorAdapter(Activity context, int[] colors) {
        this.context = context;
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_coloradapter, viewGroup, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int i) {
        if (selectedPosition == i) {
            colorViewHolder.borderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            colorViewHolder.borderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
        }

        try {
            // An index past the array's end is caught and printed, and the swatch then keeps the
            // color the recycled view already had.
            colorViewHolder.colorView.setBackgroundColor(colors[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding every item is what clears the border of the previously selected swatch.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorView;
        public RelativeLayout borderLayout;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.image);
            borderLayout = (RelativeLayout) itemView.findViewById(R.id.lay_border);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the position as currently drawn, and the listener
                    // receives it before selectedPosition changes.
                    listener.onColorSelected(getLayoutPosition());
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }

    }

    private ColorSelectListener listener;

    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }
}
