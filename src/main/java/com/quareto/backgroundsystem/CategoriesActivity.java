/*
 * Lists the background categories for one package as a staggered grid of thumbnails and titles,
 * fetched in a single Volley request. Tapping a category opens BrowseBackgroundsActivity for a
 * result, and an OK ImagePath from it is passed up to this activity's own caller. onCreate sets
 * the span count, reads packageName, clears the lists through setupGrid and starts loadCategories.
 * The response fills two parallel lists that a CategoryAdapter reads directly. Scroll offsets are
 * summed so onConfigurationChanged can restore the position after swapping in a new adapter for
 * the new span count.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesActivity extends Activity {
    CategoryAdapter adapter;
    /**
     * Parallel lists: the adapter is given these same list objects, not copies, so anything added
     * or cleared here shows in the adapter.
     */
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<String> categoryThumbs = new ArrayList<>();
    String packageName;
    StaggeredGridLayoutManager layoutManager;
    private boolean loading = false;
    RecyclerView recyclerView;
    int spanCount = AppSettings.getSpanCount();
    /**
     * Running sums of every onScrolled delta since the last reset, i.e. how far the grid has
     * scrolled.
     */
    int scrollX = 0, scrollY = 0;
    int requestCode = 999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes an OK ImagePath result from BrowseBackgroundsActivity on to this activity's
        // caller and closes; any other result leaves the list open.
        if ((requestCode == this.requestCode) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            String imagePath = data.getStringExtra("ImagePath");
            Intent intent = new Intent();
            intent.putExtra("ImagePath", imagePath);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = AppSettings.getLargeSpanCount();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = AppSettings.getSpanCount();
        }
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            layoutManager.invalidateSpanAssignments();
        }
        // spanCount is read only when view holders are created, so existing items keep their old
        // width; a new adapter over the same lists makes the grid create fresh holders. Before the
        // response arrives, this attaches an adapter over the still empty lists.
        adapter = new CategoryAdapter(getApplicationContext(), categoryNames, categoryThumbs);
        adapter.setSpanCount(spanCount);
        recyclerView.setAdapter(adapter);
        // The new adapter starts at the top, so the grid scrolls back by the offset summed so far
        // (scrollBy adds it to the sums again).
        int offsetX = scrollX, offsetY = scrollY;
        // Worked case: sums of 0 and 1200 are copied out and zeroed, then scrollBy moves 1200 and
        // onScrolled brings the sums back to 1200.
        scrollX = scrollY = 0;
        recyclerView.scrollBy(offsetX, offsetY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_categories);

        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setHasFixedSize(true);
        //landscape uses the larger span count
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = AppSettings.getLargeSpanCount();
        }

        if (getIntent() != null) {
            packageName = getIntent().getStringExtra("packageName");
        }
        // setupGrid needs recyclerView and the final spanCount, so it runs after both are set.
        setupGrid();
        // loading is still false on a new instance, so this always requests the categories.
        if (!loading) {
            loadCategories(packageName);//get display categories
        }


        //handling onclick
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String categoryName = categoryNames.get(position);
                Intent intent = new Intent(CategoriesActivity.this, BrowseBackgroundsActivity.class);
                intent.putExtra("DisplayCategoryName", categoryName);
                intent.putExtra("packageName", packageName);
                // Launched for a result under requestCode so that onActivityResult can pass a
                // picked image back up.
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Added, not replaced, so the sums track the whole offset.
                scrollX += dx;
                scrollY += dy;
            }

        });
    }


    //grid with edge to edge layout and spacing around the outer edges
    public void setupGrid() {
        // Clearing also empties any adapter already built on these lists, since it shares them.
        categoryNames.clear();
        categoryThumbs.clear();
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = ImageUtils.dpToPx(this, 2);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
    }

    //load each category name
    public void loadCategories(String packageName) {
        loading = true;

        // packageName goes into the query unescaped. Each call makes a new request queue, and the
        // whole category list comes in one response.
        Volley.newRequestQueue(CategoriesActivity.this).add(new StringRequest(Request.Method.GET, AppSettings.getServerUrl() + "/ads/webservices/BackgroundSystem/GetCategories.php" + "?PackageName=" + packageName, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonResponse = new JSONObject(data);
                    // A missing data array gives null, so length() throws and the catch shows the
                    // error text.
                    JSONArray jsonArray = jsonResponse.optJSONArray("data");
                    // An empty array attaches no adapter, so the grid stays blank while the
                    // message line is cleared.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            categoryNames.add(jsonObject.optString("DisplayCategoryName"));
                            categoryThumbs.add(jsonObject.optString("CategoryThumb"));
                        }
                        // The adapter is built only after every row has been added, so it starts
                        // with the full lists.
                        adapter = new CategoryAdapter(getApplicationContext(), categoryNames, categoryThumbs);
                        adapter.setSpanCount(spanCount);
                        recyclerView.setAdapter(adapter);
                    }
                    TextView textView = findViewById(IdRes.textView);
                    textView.setText(" ");
                } catch (Exception e) {
                    e.printStackTrace();
                    TextView textView = findViewById(IdRes.textView);
                    textView.setText(getResources().getString(StringRes.error) + " " + e.getClass().getSimpleName() + ". " + getResources().getString(StringRes.tryagain));
                }
                findViewById(IdRes.progressBar).setVisibility(View.GONE);
                loading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is not retried; the error text is shown and the progress bar is
                // hidden.
                TextView textView = findViewById(IdRes.textView);
                textView.setText(getResources().getString(StringRes.error) + " " + error.getClass().getSimpleName() + ". " + getResources().getString(StringRes.tryagain));
                findViewById(IdRes.progressBar).setVisibility(View.GONE);
                loading = false;
            }
        }));

        //display the progressbar while loading
        findViewById(IdRes.display_rel).setVisibility(View.VISIBLE);
        findViewById(IdRes.progressBar).setVisibility(View.VISIBLE);
    }


    /**
     * Binds each position to one name and one thumbnail URL. The count comes from names, so thumbs
     * must be at least as long.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        Context context;
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> thumbs = new ArrayList<>();
        /**
         * Read only in onCreateViewHolder; a value of 0 makes an item nearly the full screen
         * width.
         */
        int spanCount = AppSettings.getSpanCount();

        public CategoryAdapter(Context context, ArrayList<String> categoryNames, ArrayList<String> thumbs) {
            this.context = context;
            this.names = categoryNames;
            this.thumbs = thumbs;
        }

        // holds the thumbnail and title views of one category item
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView title;

            /**
             * Expects the item layout to contain views with the ids imageView and textView.
             */
            public CategoryViewHolder(RelativeLayout view) {
                super(view);
                thumbnail = view.findViewById(IdRes.imageView);
                title = view.findViewById(IdRes.textView);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            String title = names.get(position);
            String thumb = thumbs.get(position);
            holder.title.setText(title);
            // Glide fetches the thumbnail URL and sets it into the ImageView once it has loaded.
            Glide.with(context).load(thumb).into(holder.thumbnail);

        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        @NonNull
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                     int viewType) {

            // The item layout's root must be a RelativeLayout, or this cast throws
            // ClassCastException.
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.category_item, parent, false);

            int gapInDP = 2;
            int gapInPx = ImageUtils.dpToPx(context, gapInDP);
            int itemWidth = ImageUtils.getScreenWidth() - gapInPx;
            // Guards the division below against a zero spanCount, which falls back to the screen
            // width less one gap.
            if (spanCount != 0) {
                // Integer division less the gap on each side, e.g. a 1080 px wide screen, 3 spans
                // and a 6 px gap give 360 - 12 = 348 px.
                itemWidth = (ImageUtils.getScreenWidth() / spanCount) - 2 * gapInPx;
            }
            // The width is used for the height too, so each item is square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // With the gap as margin on all sides, each item takes its width plus two gaps, e.g.
            // 348 + 12 = 360 px, one column of a 1080 px screen.
            params.setMargins(gapInPx, gapInPx, gapInPx, gapInPx);
            itemLayout.setLayoutParams(params);

            return new CategoryAdapter.CategoryViewHolder(itemLayout);
        }

        /**
         * Only view holders created after this call use the new value.
         */
        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }


    }

}
