/*
 * Shows font samples as text items, each with a typeface loaded from an asset path in the fonts
 * array. The highlighted item gets the accent background and all others get gray.
 * setSelectedPosition or a tap moves the highlight and rebinds every item. A tap also reports the
 * position to the listener, which must be set first.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    Activity context;
    LayoutInflater inflater;
    String[] fonts;
    int selectedPosition = RecyclerView.NO_POSITION;

    public FontAdapter(Activity context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_font, viewGroup, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder fontViewHolder, int i) {
        if (selectedPosition == i) {
            fontViewHolder.fontText.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            fontViewHolder.fontText.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        }
        try {
            // A new Typeface is created from the asset on each bind. A bad path throws, is
            // printed, and leaves the recycled view with its previous typeface.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fonts[i]);
            fontViewHolder.fontText.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public void setSelectedPosition(int position) {
        // Passing NO_POSITION (-1) clears the highlight.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = (TextView) itemView.findViewById(R.id.txt_font);
            fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is reported before selectedPosition changes, so during the
                    // callback the adapter still holds the old highlight.
                    listener.onFontSelected(getLayoutPosition());
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }

    }

    private FontSelectListener listener;

    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    public void setListener(FontSelectListener listener) {
        this.listener = listener;
    }
}
