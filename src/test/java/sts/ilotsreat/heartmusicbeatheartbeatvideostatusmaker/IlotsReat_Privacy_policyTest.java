/*
 * Checks that the privacy screen's web view loads the page named by the privacy string and that
 * this page ships in the app's assets.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class IlotsReat_Privacy_policyTest {

    @Test
    public void loadsThePolicyPageShippedWithTheApp() throws Exception {
        IlotsReat_Privacy_policy privacy = Robolectric.setupActivity(IlotsReat_Privacy_policy.class);
        String url = privacy.getString(R.string.privacy);
        assertEquals(url, shadowOf((WebView) privacy.findViewById(R.id.web)).getLastLoadedUrl());
        String asset = url.substring("file:///android_asset/".length());
        try (InputStream page = privacy.getAssets().open(asset)) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Privacy Policy"));
        }
    }
}
