/*
 * Shows a paged, staggered grid of image thumbnails for one category, fetched as JSON over HTTP
 * with Volley, and hands a chosen image path back to its caller. onCreate sets the span count,
 * calls resetGrid, reads the category and package from the launching intent and requests page 1.
 * Reaching the bottom of the grid calls loadNextPage, which the loading flag and totalPages gate.
 * Each response appends to three parallel lists that ImageAdapter shows. A tap either returns the
 * large URL at once or opens DisplayImageActivity, whose OK result onActivityResult passes on.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseBackgroundsActivity extends Activity {
    ImageAdapter adapter;
    /**
     * Parallel lists filled in step by loadPage: index i of each describes the same hit, and taps
     * read them by position, so they must keep the same length and order.
     */
    ArrayList<String> thumbnailUrls = new ArrayList<>();
    ArrayList<String> largeImageUrls = new ArrayList<>();
    ArrayList<GridItem> imageDimensions = new ArrayList<>();
    String packageName;
    String categoryName;
    /**
     * Next page to request; loadPage advances it only after a response that holds at least one
     * hit.
     */
    int pageNo = 1;
    int perPage = 150;
    /**
     * Starts at 1 so the first request passes loadNextPage before totalHits is known; only a
     * page-1 response sets it.
     */
    int totalPages = 1;
    int spanCount = AppSettings.getSpanCount();
    /**
     * True from the moment a request is queued until either callback runs; loadNextPage starts
     * nothing while it is set.
     */
    boolean loading = false;
    StaggeredGridLayoutManager layoutManager;
    RecyclerView recyclerView;
    int scrollX = 0, scrollY = 0;
    int requestCode = 999;

    /**
     * Makes a new layout manager with the current spanCount, 2 dp padding and a new adapter, and
     * sets pageNo back to 1. totalPages and loading keep their values, and the adapter is not
     * attached here; loadPage attaches it when page 1 arrives.
     */
    public void resetGrid() {
        pageNo = 1;
        largeImageUrls.clear();
        thumbnailUrls.clear();
        imageDimensions.clear();
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = ImageUtils.dpToPx(BrowseBackgroundsActivity.this, 2);
        recyclerView.setPadding(spacing, spacing, spacing, spacing); // spacing around the outer edges
        adapter = new ImageAdapter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is forwarded: the ImagePath extra goes back to this
        // activity's caller and the activity closes. Any other result leaves the grid open.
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
            // Makes the layout manager spread the items already laid out over the new number of
            // columns.
            layoutManager.invalidateSpanAssignments();
        }
        // adapter is not null here, because resetGrid in onCreate creates it even before page 1 is
        // attached.
        adapter.setData(thumbnailUrls, imageDimensions, spanCount);
        adapter.notifyDataSetChanged();
        recyclerView.scrollTo(scrollX, scrollY);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_browsebackgrounds);

        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setHasFixedSize(true);
        //landscape uses the larger span count
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = AppSettings.getLargeSpanCount();
        }

        // recyclerView and the final spanCount must both be set before resetGrid, which builds the
        // layout manager from them.
        resetGrid();
        if (getIntent() != null) {
            categoryName = getIntent().getStringExtra("DisplayCategoryName");
            packageName = getIntent().getStringExtra("packageName");

            loadNextPage(packageName, categoryName);
            TextView headerText = findViewById(IdRes.header_text);
            headerText.setText(categoryName);
        }


        //handling onclick
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String largeImageUrl = largeImageUrls.get(position);

                // Opens the preview with the ratio of width to height that ImageUtils.computeFittedSize
                // takes, e.g. 640 wide by 960 high gives 0.67. This is float division, so a zero
                // height yields Infinity or NaN instead of throwing.
                if (AppSettings.isPreviewEnabled()) {
                    GridItem item = imageDimensions.get(position);
                    float largeImageRatio = (float) item.getWidth() / item.getHeight();
                    Intent intent = new Intent(BrowseBackgroundsActivity.this, DisplayImageActivity.class);
                    intent.putExtra("largeImageUrl", largeImageUrl);
                    intent.putExtra("largeImageRatio", largeImageRatio);
                    startActivityForResult(intent, requestCode);
                } else {
                    // With preview off, the large image URL itself is returned as ImagePath and
                    // the activity closes.
                    Intent intent = new Intent();
                    intent.putExtra("ImagePath",  largeImageUrl);
                    BrowseBackgroundsActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom, or when the content is too short
                // to scroll. This fires on each scroll state change there, and loadNextPage drops
                // the calls made while a request runs or after the last page.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage(packageName, categoryName);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollX = dx;
                scrollY = dy;
            }

        });
    }


    /**
     * Worked case: with 4 total pages, pageNo is 5 after page 4 loads, so 5 <= 4 fails and no
     * further request goes out.
     */
    public void loadNextPage(String packageName, String categoryName) {
        if ((pageNo <= totalPages) && !loading) {
            loadPage(packageName, categoryName, pageNo);
        }
    }

    //load image thumbnail urls from the given category
    public void loadPage(String packageName, String categoryName, final int page) {
        // Set before queuing and cleared in both callbacks, which Volley runs on the main thread.
        loading = true;
        // Spaces in the category become %20, while other characters and packageName go into the
        // query as they are. Each call creates a new request queue.
        Volley.newRequestQueue(BrowseBackgroundsActivity.this).add(new StringRequest(Request.Method.GET, AppSettings.getServerUrl() + "/ads/webservices/BackgroundSystem/GetBackgrounds.php" + "?Category=" + categoryName.replaceAll(" ", "%20") + "&PackageName=" + packageName + "&PageNo=" + page + "&per_page=" + perPage, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject jsonResponse = new JSONObject(data);
                    // A missing hits array gives null and a missing totalHits gives 0; the null
                    // makes length() throw, and the catch below reports it.
                    JSONArray jsonArray = jsonResponse.optJSONArray("hits");
                    int total = jsonResponse.optInt("totalHits");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            thumbnailUrls.add(jsonObject.optString("webformatURL"));
                            largeImageUrls.add(jsonObject.optString("largeImageURL"));
                            // Width and height arrive as strings; a value that is not a whole
                            // number throws NumberFormatException, which the catch below handles.
                            imageDimensions.add(new GridItem(Integer.parseInt(jsonObject.optString("webformatWidth")), Integer.parseInt(jsonObject.optString("webformatHeight"))));
                        }
                        // Page 1 attaches the adapter and sets totalPages; later pages refresh the
                        // adapter already attached.
                        if (page == 1) {

                            adapter.setData(thumbnailUrls, imageDimensions, spanCount);
                            recyclerView.setAdapter(adapter);
                            // An empty hits array skips this whole block, so pageNo stays the same
                            // and the next bottom scroll asks for the same page again.
                            pageNo = page + 1;
                            totalPages = (total / perPage) + ((total % perPage > 0) ? 1 : 0); // one more page for the remainder, e.g. 515 items at 150 per page give 4 pages
                        } else {

                            adapter.setData(thumbnailUrls, imageDimensions, spanCount);
                            adapter.notifyDataSetChanged();
                            pageNo = page + 1;
                        }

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
                // A failed request leaves pageNo unchanged, so the next bottom scroll retries the
                // same page.
                TextView textView = findViewById(IdRes.textView);
                textView.setText(getResources().getString(StringRes.error) + " " + error.getClass().getSimpleName() + ". " + getResources().getString(StringRes.tryagain));
                findViewById(IdRes.progressBar).setVisibility(View.GONE);
                loading = false;
            }
        }));

        //display the progressbar while loading more pages
        findViewById(IdRes.display_rel).setVisibility(View.VISIBLE);
        // These run right after the request is queued, before either callback, and both callbacks
        // hide the progress bar again.
        findViewById(IdRes.progressBar).setVisibility(View.VISIBLE);
    }
}
