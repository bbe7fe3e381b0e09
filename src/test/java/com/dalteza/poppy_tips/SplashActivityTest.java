/*
 * Robolectric tests of where the splash screen sends the user: the first-launch notice dialog, the
 * remote config's mode_off_version block, offline and broken-config retries, and the offer flags
 * that lead to AppsActivity instead of StartActivity. All tests share the static Config fields.
 * Each pass sets Config.jsonData to null before launching so that the splash fetches the config
 * again, and it points Config.configUrl at a served copy when the config has to differ. Waiting on
 * Config.jsonData turning non-null marks a finished load.
 */
package com.dalteza.poppy_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalteza.poppy_tips.activity.AppsActivity;
import com.dalteza.poppy_tips.activity.SplashActivity;
import com.dalteza.poppy_tips.activity.StartActivity;
import com.dalteza.poppy_tips.utils.PrivacyPolicy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashActivityTest extends AppTest {

    @Test
    public void importantNoticeLeadsToStartAndShowsAgainUntilTicked() {
        // The first pass leaves "show again" unticked, so the notice comes back on the second
        // pass. The second pass ticks it, so the launch after the loop shows no new notice.
        for (boolean ticked : new boolean[]{false, true}) {
            Config.jsonData = null;
            SplashActivity splash = launch();
            // Shown dialogs add up within one test, so the count is 1 on the first pass and 2 on
            // the second.
            waitFor(() -> ShadowDialog.getShownDialogs().size() == (ticked ? 2 : 1));
            Dialog notice = ShadowDialog.getLatestDialog();
            // The dialog shows PrivacyPolicy.getImportant() as parsed HTML, so the check compares
            // the rendered text and not the raw markup.
            assertEquals(Html.fromHtml(PrivacyPolicy.getImportant(), Html.FROM_HTML_MODE_LEGACY).toString(),
                    ((TextView) notice.findViewById(R.id.msg)).getText().toString());
            ((CheckBox) notice.findViewById(R.id.checkbox_show_again)).setChecked(ticked);
            notice.findViewById(R.id.btn_ok).performClick();

            Intent next = nextStarted();
            assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
            // StartActivity is told it was opened from the splash through the INTENT_SPLASH extra.
            assertTrue(next.getBooleanExtra(SplashActivity.INTENT_SPLASH, false));
            assertTrue(splash.isFinishing());
        }
        Config.jsonData = null;
        launch();
        // No notice appears after a ticked box, so the test waits on the config load instead. The
        // count still being 2 below proves that no third dialog was shown.
        waitFor(() -> Config.jsonData != null);
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void modeOffVersionBlocksAllOrThisBuildOnly() throws Exception {
        // The build's own versionCode as a string, because mode_off_version is matched as text.
        String versionCode = String.valueOf(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        // "all" blocks every build, while the build's own code blocks only this build.
        for (String off : new String[]{"all", versionCode}) {
            Config.jsonData = null;
            Config.configUrl = serve("config.json", json -> config(json).getJSONObject("app").put("mode_off_version", off));
            SplashActivity splash = launch();
            waitFor(() -> Config.jsonData != null);
            // A blocked build shows the no-wifi layout with try-again disabled and starts nothing,
            // so there is no way past the block.
            assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_no_wifi).getVisibility());
            assertFalse(splash.findViewById(R.id.btn_try_again).isEnabled());
            assertNull(nextStarted());
        }
        Config.jsonData = null;
        // Appending "1" gives a different code (5 becomes "51"), so this build is not blocked and
        // reaches StartActivity.
        String other = serve("config.json", json -> config(json).getJSONObject("app").put("mode_off_version", versionCode + "1"));
        assertEquals(StartActivity.class.getName(), openApp(other).getComponent().getClassName());
    }

    @Test
    public void offlineWaitsForTryAgain() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        skipNotice();
        SplashActivity splash = launch();
        // After 500 ms of idling the config is still null: while offline the splash waits for
        // try-again and does not fetch.
        idle(500);
        assertNull(Config.jsonData);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_no_wifi).getVisibility());
        assertTrue(splash.findViewById(R.id.btn_try_again).isEnabled());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected Wi-Fi network is set, try-again reloads and the splash moves on.
        splash.findViewById(R.id.btn_try_again).performClick();
        waitFor(splash::isFinishing);
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void configUnreachableOrWithKeyMissingShowsTryAgain() throws Exception {
        skipNotice();
        // There are two failure cases: an address with no file behind it, and a config without the
        // local_offer key. Both must leave Config.jsonData null and offer try-again.
        for (String url : new String[]{BASE + "none.json", serve("config.json", json -> config(json).remove("local_offer"))}) {
            Config.configUrl = url;
            SplashActivity splash = launch();
            waitFor(() -> splash.findViewById(R.id.layout_no_wifi).getVisibility() == View.VISIBLE);
            assertTrue(splash.findViewById(R.id.btn_try_again).isEnabled());
            assertNull(Config.jsonData);

            // Points back at the unmodified config so that the retry succeeds.
            Config.configUrl = BASE + "config.json";
            splash.findViewById(R.id.btn_try_again).performClick();
            waitFor(splash::isFinishing);
            assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
            Config.jsonData = null;
        }
    }

    @Test
    public void anyOfferFlagOpensOffers() throws Exception {
        // Each pair names a config section and its state flag. Setting any single one of them to
        // true is enough to route to AppsActivity.
        String[][] flags = {{"cpabuild", "cpabuild_offer_state"}, {"ogads", "ogads_offer_state"}, {"local_offer", "local_offer_state"}};
        for (String[] flag : flags) {
            Config.jsonData = null;
            String url = serve("config.json", json -> config(json).getJSONObject(flag[0]).put(flag[1], true));
            assertEquals(AppsActivity.class.getName(), openApp(url).getComponent().getClassName());
        }
    }
}
