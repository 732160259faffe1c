/*
 * Lists the templates from DensityUtils.templates in a two-column grid and opens MainActivity in
 * free-style or template mode for the tapped item. onCreate sizes the cells from the screen width.
 * onResume loads the banner unless isAdsDisabled is set, and onDestroy releases it under the same
 * check.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MainViewAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrolin.textoverphoto.R;

public class TemplateActivity extends Activity {
    private RecyclerView templateList;
    AdView adView;
    SharedPreferences prefs;
    float itemWidth;

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        templateList = findViewById(R.id.recycle_template);
        templateList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        templateList.setLayoutManager(gridLayoutManager);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Two columns share the screen width minus three gaps of grid_padding (left, middle and
        // right). The arithmetic is integer, so a 1081 px screen with 16 px padding gives (1081 -
        // 48) / 2 = 516.
        itemWidth = (displaymetrics.widthPixels - ((int) getResources().getDimension(R.dimen.grid_padding) * 3)) / 2;

        MainViewAdapter mainAdapter  = new MainViewAdapter(this, DensityUtils.templates, itemWidth);
        templateList.setAdapter(mainAdapter);
        mainAdapter.setListener(new MainViewAdapter.OnMainItemClickListener() {
            @Override
            public void onMainItemClick(int position) {
                // Position 0 is the free-style entry and opens the editor with templateId -1; any
                // other position opens it with that position as the template id.
                if (position == 0){
                    Intent intent = new Intent(TemplateActivity.this, MainActivity.class);
                    intent.putExtra("openFrom", "freeStyle");
                    intent.putExtra("templateId", -1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TemplateActivity.this, MainActivity.class);
                    intent.putExtra("openFrom", "Template");
                    intent.putExtra("templateId", position);
                    startActivity(intent);
                }
            }
        });

        ImageButton back = findViewById(R.id.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner only when ads are enabled, and relies on onResume having already
        // assigned adView.
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner view is looked up again and, when ads are enabled, a fresh request is loaded
        // on every resume rather than once in onCreate.
        adView = findViewById(R.id.adView);

        if (!prefs.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (!isOnline()) {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
