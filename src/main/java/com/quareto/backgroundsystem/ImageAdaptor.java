/*
 * Feeds a RecyclerView grid of remote images. setData supplies parallel lists of URLs and Sizes
 * plus a column count, and each bound cell is a GlideImageView that is sized and loaded from the
 * matching pair. setData must run before the adapter reports its item count, because mDataset
 * starts out null.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ImageAdaptor extends
        RecyclerView.Adapter<ImageAdaptor.MyViewHolder> {

    private ArrayList<String> mDataset;
    private ArrayList<Size> mSizeData;
    Context mContext;
    /**
     * Default column count taken from BGS until setData replaces it; each cell divides the screen
     * width by it.
     */
    int spanCount = BGS.getVerticalSpanCount();


    public ImageAdaptor(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<String> mDataset, ArrayList<Size> sizes, int spanCount) {
        this.mDataset = mDataset;
        this.mSizeData = sizes;
        this.spanCount = spanCount;

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public GlideImageView imageView;

        public MyViewHolder(GlideImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {

        GlideImageView view = new GlideImageView(mContext);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // mSizeData is read at the same index, so it must hold at least as many entries as
        // mDataset.
        String imageUrl = mDataset.get(position);
        Size size = mSizeData.get(position);
        holder.imageView.setUrlandSize(imageUrl, size, spanCount);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();

    }
}
