/*
 * Starts ActionBarActivity through its static start helper from a plain caller activity, takes the
 * intent that Robolectric recorded, and builds the real screen from it. The test checks the title,
 * that the given fragment class sits in R.id.container, that the up flag follows showBack, and
 * that the home item finishes the screen.
 */
package com.norrenia.core.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norrenia.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    /** The app's own fragment that the screen hosts. */
    public static class OrdersFragment extends Fragment {
    }

    private static ActionBarActivity start(boolean showBack) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBarActivity.start(caller, showBack, "Orders", OrdersFragment.class);
        // Robolectric does not launch started activities; it records them, so the intent is read
        // back here and used to build the activity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ActionBarActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleAndTheFragmentAndGoesBack() {
        ActionBarActivity activity = start(true);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Orders", bar.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OrdersFragment);
        // Masking isolates the up flag from the other display options, so with showBack false the
        // same expression gives 0.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Clicking the home item id is the up-arrow press that must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        assertEquals(0, start(false).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
