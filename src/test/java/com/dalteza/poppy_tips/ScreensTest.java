/*
 * Screen-by-screen tests of the app's navigation, config-driven visibility, update dialog, banners
 * and interstitial flow. Most tests first call openApp so that Config.jsonData holds the sample
 * config, then open a screen directly, click a view and check the intent that the click started.
 * The last three tests skip openApp and run with the config null, as the base setup leaves it. Two
 * helpers replace the IronSource interstitial listener to steer what the screens hear from an ad.
 */
package com.dalteza.poppy_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteza.poppy_tips.activity.AppsActivity;
import com.dalteza.poppy_tips.activity.DetailsActivity;
import com.dalteza.poppy_tips.activity.MainActivity;
import com.dalteza.poppy_tips.activity.PrivacyActivity;
import com.dalteza.poppy_tips.activity.SelectLanguageActivity;
import com.dalteza.poppy_tips.activity.SplashActivity;
import com.dalteza.poppy_tips.activity.StartActivity;
import com.dalteza.poppy_tips.activity.ThreeActivity;
import com.dalteza.poppy_tips.activity.TipsActivity;
import com.dalteza.poppy_tips.activity.TwoActivity;
import com.dalteza.poppy_tips.activity.WebViewActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends AppTest {

    /** Takes the ready interstitial away, so that the next click goes on at once. */
    static void useUpInterstitial() {
        // A proxy that answers every listener call with null replaces the screen's listener, so
        // the callbacks of this show move no screen; afterwards the screen's own listener is no
        // longer registered.
        IronSource.setInterstitialListener((InterstitialListener) Proxy.newProxyInstance(
                InterstitialListener.class.getClassLoader(), new Class<?>[]{InterstitialListener.class}, (proxy, method, args) -> null));
        IronSource.showInterstitial("DefaultInterstitial");
    }

    /** Makes the next interstitial fail to show: the screen's listener hears only the failure. */
    static void failNextShow() throws Exception {
        Field field = IronSource.class.getDeclaredField("interstitialListener");
        field.setAccessible(true);
        // Read before it is replaced, so the proxy can forward to the screen that registered last;
        // call this only after that screen is open.
        InterstitialListener screen = (InterstitialListener) field.get(null);
        IronSource.setInterstitialListener((InterstitialListener) Proxy.newProxyInstance(
                InterstitialListener.class.getClassLoader(), new Class<?>[]{InterstitialListener.class}, (proxy, method, args) -> {
                    // Every other callback, the close included, is swallowed, so only the failure
                    // can move the screen on.
                    if (method.getName().equals("onInterstitialAdOpened")) screen.onInterstitialAdShowFailed(new IronSourceError());
                    return null;
                }));
    }

    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // nextStarted takes the oldest started intent not yet taken, so earlier starts must
        // already be taken for this to be the click's own; null means the click started nothing.
        return nextStarted();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Needs an intent with an explicit component, and compares only class names, not extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * With the default sample config, button 1 supplies the play label and a remote icon, and the
     * start screen hides its back button.
     */
    @Test
    public void startScreenShowsButtonOneAndGoesOn() {
        StartActivity start = open(StartActivity.class, openApp(Config.configUrl));
        assertEquals("Play now", ((TextView) start.findViewById(R.id.text_btn_play)).getText().toString());
        ImageView icon = start.findViewById(R.id.image_btn_play);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, start.findViewById(R.id.btn_back).getVisibility());

        // With an interstitial ready, the play click still lands on TwoActivity; once
        // useUpInterstitial has run, the start button goes there too.
        assertTrue(IronSource.isInterstitialReady());
        assertOpens(TwoActivity.class, click(start, R.id.btn_play));
        useUpInterstitial();
        assertOpens(TwoActivity.class, click(start, R.id.btn_start));

        // The end button opens button 1's URL as a view intent, through Utils.setToolbar.
        Intent link = click(start, R.id.btn_end);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/play", link.getDataString());
    }

    /**
     * Turning off button_state for button1 in a served copy hides the play button.
     */
    @Test
    public void buttonOneOffIsHidden() throws Exception {
        String url = serve("config.json", json -> config(json).getJSONObject("buttons").getJSONObject("button1").put("button_state", false));
        StartActivity start = open(StartActivity.class, openApp(url));
        assertEquals(View.GONE, start.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void shareSendsStoreLinkOrSaysNoApp() {
        StartActivity start = open(StartActivity.class, openApp(Config.configUrl));
        // With no app able to take a text share, the click starts nothing and a toast says so;
        // after a handler is registered for ACTION_SEND with text/plain, the share goes out as a
        // plain ACTION_SEND whose text begins with the app name and ends with this package's store
        // page.
        assertNull(click(start, R.id.btn_share));
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(send, new ResolveInfo());
        Intent shared = click(start, R.id.btn_share);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(start.getString(R.string.app_name)));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.dalteza.poppy_tips"));
    }

    /**
     * Runs once with the dialog closable and once without; each round clears Config.jsonData so
     * that openApp waits for that round's config.
     */
    @Test
    public void updateDialogFromSplashOnly() throws Exception {
        for (boolean closable : new boolean[]{true, false}) {
            String url = serve("config.json", json -> config(json).getJSONObject("update")
                    .put("update_state", true).put("enable_update_closed", closable));
            Config.jsonData = null;
            StartActivity start = open(StartActivity.class, openApp(url));
            // The dialog shows on the start screen reached from the splash, with its texts from
            // the sample's update block, and Update opens update_action.
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertEquals("New version", ((TextView) update.findViewById(R.id.title)).getText().toString());
            assertEquals("A new version of the app is out.", ((TextView) update.findViewById(R.id.msg)).getText().toString());
            assertEquals(closable ? View.VISIBLE : View.GONE, update.findViewById(R.id.btn_close).getVisibility());
            update.findViewById(R.id.btn_update).performClick();
            assertEquals("https://example.com/update", nextStarted().getDataString());
        }
        // After the dialog record is reset, a start screen opened with a plain intent instead of
        // the splash's shows no dialog.
        ShadowDialog.reset();
        open(StartActivity.class, new Intent(app(), StartActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * TwoActivity's next button leads to ThreeActivity and its privacy button to PrivacyActivity,
     * whose WebView loads the policy page.
     */
    @Test
    public void twoGoesOnToThreeAndPrivacy() {
        openApp(Config.configUrl);
        TwoActivity two = open(TwoActivity.class, new Intent());
        assertOpens(ThreeActivity.class, click(two, R.id.btn_next));
        Intent privacy = click(two, R.id.btn_privacy_policy);
        assertOpens(PrivacyActivity.class, privacy);
        WebView page = open(PrivacyActivity.class, privacy).findViewById(R.id.privacyWV);
        assertEquals("https://app-policy.example/1101/App4", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * ThreeActivity leads to the language choice, and English leads to MainActivity.
     */
    @Test
    public void threeOpensLanguageAndLanguageOpensHome() {
        openApp(Config.configUrl);
        assertOpens(SelectLanguageActivity.class, click(open(ThreeActivity.class, new Intent()), R.id.btn_select_language));
        assertOpens(MainActivity.class, click(open(SelectLanguageActivity.class, new Intent()), R.id.btn_english));
    }

    /**
     * Button 2 opens its URL inside WebViewActivity, button 3 passes its URL as the url extra,
     * button 1 opens its URL as a view intent, and the tips button opens TipsActivity.
     */
    @Test
    public void homeOpensPagesAndTips() {
        openApp(Config.configUrl);
        MainActivity home = open(MainActivity.class, new Intent());
        Intent games = click(home, R.id.btn_play_trending_games);
        assertOpens(WebViewActivity.class, games);
        WebView page = open(WebViewActivity.class, games).findViewById(R.id.web_view);
        assertEquals("https://example.com/games", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://example.com/live", click(home, R.id.btn_live_tv).getStringExtra("url"));
        assertEquals("https://example.com/play", click(home, R.id.btn_play).getDataString());
        assertOpens(TipsActivity.class, click(home, R.id.btn_tips));
    }

    @Test
    public void homeButtonsOffAreHiddenAndEmptyUrlOpensNothing() throws Exception {
        openApp(serve("config.json", json -> {
            config(json).getJSONObject("buttons").getJSONObject("button2").put("button_state", false);
            config(json).getJSONObject("buttons").getJSONObject("button3").put("button_url", "");
        }));
        MainActivity home = open(MainActivity.class, new Intent());
        assertEquals(View.GONE, home.findViewById(R.id.btn_play_trending_games).getVisibility());
        assertNull(click(home, R.id.btn_live_tv));

        // Cleared so that the second openApp waits for the new config instead of returning at once
        // with the first.
        Config.jsonData = null;
        String off = serve("config.json", json -> config(json).getJSONObject("buttons").getJSONObject("button3").put("button_state", false));
        openApp(off);
        assertEquals(View.GONE, open(MainActivity.class, new Intent()).findViewById(R.id.btn_live_tv).getVisibility());
    }

    /**
     * Turning on local_offer_state makes the splash go to the offers screen, whose continue button
     * starts StartActivity with the splash flag set.
     */
    @Test
    public void offersGoOnToStart() throws Exception {
        String url = serve("config.json", json -> config(json).getJSONObject("local_offer").put("local_offer_state", true));
        AppsActivity offers = open(AppsActivity.class, openApp(url));
        Intent start = click(offers, R.id.btn_continue);
        assertOpens(StartActivity.class, start);
        assertTrue(start.getBooleanExtra(SplashActivity.INTENT_SPLASH, false));
    }

    @Test
    public void backFinishesTheScreen() {
        openApp(Config.configUrl);
        // One intent carries every extra that any listed screen reads: DetailsActivity's three
        // keys, with an image served by the stub server, and the url that WebViewActivity needs.
        Intent details = new Intent().putExtra("text_title", "").putExtra("text_write", "").putExtra("image_url", BASE + "tip1.png");
        List<Class<? extends Activity>> screens = Arrays.asList(TwoActivity.class, ThreeActivity.class, SelectLanguageActivity.class,
                MainActivity.class, PrivacyActivity.class, WebViewActivity.class, AppsActivity.class, TipsActivity.class, DetailsActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // new Intent(details) copies the intent, so each screen gets its own.
            Activity activity = open(screen, new Intent(details).putExtra("url", "https://example.com/games"));
            activity.findViewById(R.id.btn_back).performClick();
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    /**
     * Each screen's banner container holds one ad view across a pause and resume and is empty
     * after destroy.
     */
    @Test
    public void bannerStaysAfterPauseAndGoesAtDestroy() {
        openApp(Config.configUrl);
        List<Class<? extends Activity>> screens = Arrays.asList(StartActivity.class, TwoActivity.class, ThreeActivity.class,
                SelectLanguageActivity.class, MainActivity.class, TipsActivity.class);
        for (Class<? extends Activity> screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            ViewGroup banner = controller.get().findViewById(R.id.bannerContainerMain);
            controller.pause().resume();
            assertEquals(screen.getName(), 1, banner.getChildCount());
            controller.pause().stop().destroy();
            assertEquals(screen.getName(), 0, banner.getChildCount());
        }
    }

    /**
     * Runs without openApp, so the config is null. TwoActivity is paused behind ThreeActivity; the
     * front screen's click goes to its own target, not TwoActivity's, and once ThreeActivity is
     * gone and TwoActivity resumes, TwoActivity's own click leads on again.
     */
    @Test
    public void adClosesGoOnFromTheScreenInFront() {
        ActivityController<TwoActivity> two = Robolectric.buildActivity(TwoActivity.class).setup().pause();
        ActivityController<ThreeActivity> three = Robolectric.buildActivity(ThreeActivity.class).setup();
        assertOpens(SelectLanguageActivity.class, click(three.get(), R.id.btn_select_language));
        three.pause().stop().destroy();
        two.resume();
        assertOpens(ThreeActivity.class, click(two.get(), R.id.btn_next));
    }

    @Test
    public void adThatFailsToShowStillGoesOn() throws Exception {
        // The screen must be open before failNextShow so that its listener is the one captured.
        TwoActivity two = open(TwoActivity.class, new Intent());
        failNextShow();
        assertOpens(ThreeActivity.class, click(two, R.id.btn_next));
    }

    /**
     * With no config loaded, the end button's click check in Utils.setToolbar starts nothing.
     */
    @Test
    public void endButtonWithoutConfigOpensNothing() {
        for (Class<? extends Activity> screen : Arrays.asList(SelectLanguageActivity.class, ThreeActivity.class)) {
            assertNull(click(open(screen, new Intent()), R.id.btn_end));
        }
    }
}
