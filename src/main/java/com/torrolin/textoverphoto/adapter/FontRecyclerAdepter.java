/*
 * Lists font samples, one per asset path in fontArr, and tracks a single selected item. Each bind
 * gives the selected position the accent background and every other position gray, then loads the
 * typeface from assets. A tap on the text reports the position to the listener, stores it as
 * selected and rebinds all items. setSelected does the same from code without the callback.
 */
package com.torrolin.textoverphoto.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.textoverphoto.R;

public class FontRecyclerAdepter extends RecyclerView.Adapter<FontRecyclerAdepter.ViewHolder> {
    Activity context;
    LayoutInflater inflater;
    String[] fontArr;
    private OnItemClickListener listener;
    /**
     * NO_POSITION (-1) means no font is highlighted until a tap or setSelected sets one.
     */
    int selected_position = RecyclerView.NO_POSITION;

    public FontRecyclerAdepter(Activity context, String[] fontArr) {
        this.context = context;
        this.fontArr = fontArr;

        inflater = LayoutInflater.from(context);
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_font;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_font = (TextView) itemView.findViewById(R.id.txt_font);


            txt_font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time so it stays correct for recycled holders;
                    // the full rebind updates both the old and the new highlighted rows.
                    listener.onImageClick(getLayoutPosition());
                    selected_position = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public FontRecyclerAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (selected_position==position){
            holder.txt_font.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        }else {
            holder.txt_font.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        }
        try {
            // The font file is read from assets on every bind; if createFromAsset throws, the
            // catch logs it and the text keeps the typeface it had before.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontArr[position]);
            holder.txt_font.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Passing NO_POSITION clears the highlight.
     */
    public void setSelected(int position) {
        selected_position = position;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return fontArr.length;
    }

    public interface OnItemClickListener {
        void onImageClick(int position);
    }
}
