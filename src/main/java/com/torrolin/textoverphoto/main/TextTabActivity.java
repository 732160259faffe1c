/*
 * Hosts the two saved-content tabs as fragments in one container and switches between them by
 * showing one and hiding the other rather than replacing either, so both keep their state. The tab
 * labels' alpha mirrors which fragment is hidden. onResume consumes the change flags, so each
 * flagged save triggers one perform call on the matching tab.
 */
package com.torrolin.textoverphoto.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
    SavedTemplatesFragment templatesFragment;
    TextView picturesTab, designsTab;
    SharedPreferences prefs;
    /**
     * init in onCreate and dispose in onDestroy tie its use to this activity's lifetime.
     */
    BillingManager billingManager = new BillingManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_tab);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        billingManager.init(this);

        // After a recreation the fragment manager restores both fragments under these tags, so
        // they are looked up first and not added twice.
        picturesFragment = (SavedPicturesFragment) getFragmentManager().findFragmentByTag("pictures");
        templatesFragment = (SavedTemplatesFragment) getFragmentManager().findFragmentByTag("designs");
        // Both fragments are added in one transaction, so testing one of them tells whether both
        // exist.
        if (picturesFragment == null) {
            picturesFragment = new SavedPicturesFragment();
            templatesFragment = new SavedTemplatesFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.tab_container, picturesFragment, "pictures")
                    .add(R.id.tab_container, templatesFragment, "designs")
                    .hide(templatesFragment)
                    .commit();
            // Runs the commit now so the designs fragment already reports isHidden when
            // highlightTab reads it below; showTab does the same before its own highlightTab call.
            getFragmentManager().executePendingTransactions();
        }

        picturesTab = findViewById(R.id.tab_pictures);
        designsTab = findViewById(R.id.tab_designs);
        picturesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(picturesFragment, templatesFragment);
            }
        });
        designsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(templatesFragment, picturesFragment);
            }
        });
        highlightTab();

        findViewById(R.id.btn_create_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TextTabActivity.this, TemplateActivity.class));
            }
        });
    }

    private void showTab(Fragment shown, Fragment hidden) {
        getFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        getFragmentManager().executePendingTransactions();
        highlightTab();
    }

    private void highlightTab() {
        // Half alpha marks the tab whose fragment is hidden.
        picturesTab.setAlpha(picturesFragment.isHidden() ? 0.5f : 1f);
        designsTab.setAlpha(templatesFragment.isHidden() ? 0.5f : 1f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity sets these after a save; the tab concerned reloads once.
        if (prefs.getBoolean("isChangedImage", false)) {
            // The flag is cleared before perform so a later resume does not reload again.
            prefs.edit().putBoolean("isChangedImage", false).commit();
            picturesFragment.perform();
        }
        if (prefs.getBoolean("isChangedDesign", false)) {
            prefs.edit().putBoolean("isChangedDesign", false).commit();
            templatesFragment.perform();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass tears the activity down.
        billingManager.dispose();
        super.onDestroy();
    }
}
