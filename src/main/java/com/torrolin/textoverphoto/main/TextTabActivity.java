package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.torrolin.textoverphoto.R;

/**
 * The home screen: a saved-pictures tab and a saved-designs tab, and the create-new button that
 * opens the template picker. After the editor saved something (prefs "isChangedImage",
 * "isChangedDesign") the tab concerned reloads on resume.
 */
public class TextTabActivity extends Activity {
    SavedPicturesFragment picturesFragment;
    TextView picturesTab, designsTab;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_tab);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        picturesFragment = (SavedPicturesFragment) getFragmentManager().findFragmentByTag("pictures");
        if (picturesFragment == null) {
            picturesFragment = new SavedPicturesFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.tab_container, picturesFragment, "pictures")
                    .commit();
        }

        picturesTab = findViewById(R.id.tab_pictures);
        designsTab = findViewById(R.id.tab_designs);
        // The designs tab and the create-new button join when the editor's classes build.
        designsTab.setVisibility(View.GONE);
        findViewById(R.id.btn_create_new).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity sets these after a save; the tab concerned reloads once.
        if (prefs.getBoolean("isChangedImage", false)) {
            prefs.edit().putBoolean("isChangedImage", false).commit();
            picturesFragment.perform();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
