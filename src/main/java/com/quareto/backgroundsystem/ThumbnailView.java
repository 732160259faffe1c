/*
 * Serves as one grid cell. It sizes itself to one column of the screen width using the item's
 * height-to-width ratio, then lets Glide load the image URL into itself.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ThumbnailView extends AppCompatImageView
{
    Context context;

    public ThumbnailView(Context context)
    {
        super(context);
        this.context=context;
        // This drawable shows until Glide finishes, and stays visible through any transparent
        // parts of the image.
        setBackgroundResource(DrawableRes.ic_trans_background);
    }

    /**
     * Example: a 1080 px screen, spanCount 2 and a 4 px margin on each side give itemWidth 532. A
     * 400x600 item then gets height 798. spanCount 0 throws ArithmeticException.
     */
    public void loadThumbnail(String imgUrl, GridItem item, int spanCount)
    {
        int margin=ImageUtils.dpToPx(context,2);
        float aspectRatio=item.getHeight()/(float)item.getWidth();
        int itemWidth=ImageUtils.getScreenWidth()/spanCount-2*margin;
        ViewGroup.MarginLayoutParams marginLayoutParams=new RecyclerView.LayoutParams(itemWidth, (int) (itemWidth*aspectRatio));

        marginLayoutParams.setMargins(margin,margin,margin,margin);
        setLayoutParams(marginLayoutParams);
        // FIT_XY stretches the image to fill the box. The box already matches the GridItem's
        // proportions, so the image keeps its shape only when those dimensions match the real
        // image.
        setScaleType(ScaleType.FIT_XY);
        Glide.with(this.context).load(imgUrl).into(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
