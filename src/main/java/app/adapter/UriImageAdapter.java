/*
 * Shows a grid of images given as Uris, using the same cell layout and sizing as ImageAdapter,
 * plus a text mark set to the view string. Each bind sizes the cell to itemWidth plus the
 * edit-strip height, shows the container, hides the freestyle button, and passes the Uri's string
 * form to Glide. Taps and long taps go to a single UriClickListener, which must be set before use.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.textoverphoto.R;

import java.util.List;

public class UriImageAdapter extends RecyclerView.Adapter<UriImageAdapter.UriViewHolder> {
    Activity context;
    LayoutInflater inflater;
    List<Uri> uris;
    float itemWidth;

    public UriImageAdapter(Activity context, List<Uri> uris, float itemWidth) {
        this.context = context;
        this.uris = uris;
        this.itemWidth = itemWidth;
        inflater = LayoutInflater.from(context);
        context.getResources().getStringArray(R.array.template_array);
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_mainview, viewGroup, false);
        return new UriViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UriViewHolder uriViewHolder, int i) {
        uriViewHolder.layImage.getLayoutParams().width = (int) itemWidth;
        // Width and dimension are truncated to int separately, so 200.9 and 40.5 give a height of
        // 240.
        uriViewHolder.layImage.getLayoutParams().height = (int) itemWidth +  (int) context.getResources().getDimension(R.dimen.item_edit_height);
        uriViewHolder.markText.setText(context.getResources().getString(R.string.view));
        uriViewHolder.imageContainer.setVisibility(View.VISIBLE);
        uriViewHolder.freestyleButton.setVisibility(View.GONE);

        Uri item = uris.get(i);
        // Unlike ImageAdapter, this load has no surrounding try, so an exception here propagates
        // out of onBindViewHolder.
        RequestBuilder<Drawable> request = Glide.with(context).load(item.toString());
        // With no disk or memory caching, each bind reloads from the Uri. A 0.1 thumbnail request
        // runs alongside, and no_image shows while loading and on error.
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(0.1f);
        request.dontAnimate();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(uriViewHolder.imageView);

    }


    @Override
    public int getItemCount() {
        return uris.size();
    }

    public class UriViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout freestyleButton;

        public RelativeLayout layImage;

        TextView markText;

        public RelativeLayout imageContainer;

        public UriViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            freestyleButton = (RelativeLayout) itemView.findViewById(R.id.btn_freestyle);
            layImage = (RelativeLayout) itemView.findViewById(R.id.lay_image);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.image_container);
            markText = (TextView) itemView.findViewById(R.id.txt_mark);

            layImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the item's current place in
                    // the list.
                    listener.onItemClick(getLayoutPosition());
                }
            });

            layImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(getLayoutPosition());
                    // True marks the long press as handled, so no click is delivered as well.
                    return true;
                }
            });
        }
    }

    public interface UriClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private UriClickListener listener;

    public void setListener(UriClickListener listener) {
        this.listener = listener;
    }

}
