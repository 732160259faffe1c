/*
 * Builds whatever activity the package manager returns as the launcher intent and finds its two
 * fragments by tag: "pictures" is showing at first and "designs" is hidden. Each tab button is
 * expected to show its own fragment and hide the other. The create-new button is expected to start
 * TemplateActivity, which the test reads from the started intent.
 */
package com.torrolin.textoverphoto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.torrolin.textoverphoto.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

  @Test
  public void launcherOpensBothTabsAndCreateNewOpensThePicker() throws Exception {
    // Resolving the launcher intent, rather than naming a class, tests whatever the manifest
    // really launches.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity home = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();
    SavedPicturesFragment pictures =
        (SavedPicturesFragment) home.getFragmentManager().findFragmentByTag("pictures");
    SavedTemplatesFragment designs =
        (SavedTemplatesFragment) home.getFragmentManager().findFragmentByTag("designs");
    assertTrue(pictures.isVisible());
    assertFalse(designs.isVisible());

    home.findViewById(R.id.tab_designs).performClick();
    assertTrue(designs.isVisible());
    assertFalse(pictures.isVisible());
    home.findViewById(R.id.tab_pictures).performClick();
    assertTrue(pictures.isVisible());

    home.findViewById(R.id.btn_create_new).performClick();
    assertEquals(TemplateActivity.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }
}
