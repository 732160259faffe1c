/*
 * Feeds a RecyclerView grid: each position picks a URL from paths and a GridItem from items, and a
 * fresh ThumbnailView sizes itself and loads that URL. setData must run before the RecyclerView
 * first asks for the count, because paths starts null. items must be at least as long as paths.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ThumbnailHolder>
{
	private ArrayList<String> paths;
    private ArrayList<GridItem> items;
    int spanCount=AppSettings.getSpanCount();
    Context context;

    public ImageAdapter(Context context)
    {
        this.context=context;
    }

    public void setData(ArrayList<String> paths, ArrayList<GridItem> items, int spanCount)
    {
        // The lists are stored by reference, and nothing here calls notifyDataSetChanged, so the
        // caller must notify the adapter after changing them.
        this.paths=paths;
        this.items=items;
        this.spanCount=spanCount;
    }

    @Override
    public int getItemCount()
    {
        return paths.size();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup container, int viewType)
    {
        ThumbnailView thumbnail=new ThumbnailView(context);
        return new ThumbnailHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, int position)
    {
        String imgUrl=paths.get(position);
        GridItem gridItem=items.get(position);
        holder.thumbnail.loadThumbnail(imgUrl,gridItem,spanCount);
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder
    {
        public ThumbnailView thumbnail;

        public ThumbnailHolder(ThumbnailView thumbnail)
        {
            super(thumbnail);
            this.thumbnail=thumbnail;
        }
    }

}
