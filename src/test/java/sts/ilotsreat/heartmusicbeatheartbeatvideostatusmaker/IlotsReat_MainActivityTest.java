/*
 * Checks that the launcher opens the home screen and that each of its three entries is visible and
 * starts its own screen.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_MainActivityTest {

    @Test
    public void launcherStartsHomeWhoseThreeEntriesOpenTheirScreens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that answers the launcher intent for this package must be the home
        // screen.
        assertEquals(IlotsReat_MainActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);

        IlotsReat_MainActivity home = Robolectric.setupActivity(IlotsReat_MainActivity.class);
        int[] entries = {R.id.create, R.id.my_creation, R.id.privacy};
        Class<?>[] screens = {IlotsReat_VideoSelectActivity.class, IlotsReat_CreationActivity.class,
                IlotsReat_Privacy_policy.class};
        // entries and screens are parallel arrays, so the button at index i must start the screen
        // at index i, and getNextStartedActivity takes each started intent in turn.
        for (int i = 0; i < entries.length; i++) {
            View entry = home.findViewById(entries[i]);
            assertTrue(entry.isShown());
            entry.performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
