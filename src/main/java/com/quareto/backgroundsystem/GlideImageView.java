package com.quareto.backgroundsystem;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class GlideImageView extends AppCompatImageView {
    Context context;
    String url;

    public GlideImageView(Context context) {
        super(context);
        this.context = context;
        setBackgroundResource(R.drawable.ic_trans_background);
    }

    /**
     * Sizes the cell from the screen width split across spanCount columns, less a 2dp margin on
     * each side, and keeps the image's height-to-width ratio. With a 1080px screen, 3 spans and a
     * 6px margin, the width is 348; a 2:1 tall image gets a height of 696. spanCount must be nonzero.
     */
    public void setUrlandSize(String url, Size size, int spanCount) {
        this.url = url;
        int margin = Utils.dpToPx(context, 2);
        float ratio = (float) size.getHeigth() / (float) size.getWidth();
        int width = Utils.getScreenWidth() / spanCount;
        width -= 2 * margin;
        int height = (int) ((float) width * ratio);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);

        // FIT_XY stretches the image to fill the box, and the box already follows the image's
        // ratio.
        setScaleType(ScaleType.FIT_XY);
        Glide.with(context).load(url).into(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
