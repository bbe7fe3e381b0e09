/*
 * Robolectric tests of the tips list and its VIP lock. openTips starts the app with a config, then
 * opens TipsActivity and waits for loading to end. clickTip taps a row and returns the next
 * started intent, which is null when a dialog opened instead. assertDetails checks that an intent
 * goes to DetailsActivity with the expected text_title extra. The sample data has three tips: row
 * 0 is free, and rows 1 and 2 are VIP.
 */
package com.dalteza.poppy_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.poppy_tips.activity.DetailsActivity;
import com.dalteza.poppy_tips.activity.TipsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

public class TipsActivityTest extends AppTest {

    /** Opens the tips screen with the given config and waits for the list. */
    static TipsActivity openTips(String configUrl) {
        // Goes through the app start with this config first, before the tips screen opens.
        openApp(configUrl);
        TipsActivity tips = open(TipsActivity.class, new Intent());
        // The loading spinner turning GONE marks the list as filled.
        waitFor(() -> tips.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        return tips;
    }

    static Intent clickTip(TipsActivity tips, int position) {
        RecyclerView list = tips.findViewById(R.id.recycler_tips);
        // RecyclerView lays out its rows later, so the test waits until the row's holder exists
        // before clicking it.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted();
    }

    static void assertDetails(String title, Intent intent) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("text_title"));
    }

    @Test
    public void listShowsEveryTip() {
        TipsActivity tips = openTips(Config.configUrl);
        RecyclerView list = tips.findViewById(R.id.recycler_tips);
        // All three tips are listed. Only the VIP row 1 shows its lock label.
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor(() -> list.getChildCount() == 3);
        View vip = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Save your grab", ((TextView) vip.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.text_locked).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_locked).getVisibility());
    }

    @Test
    public void freeTipOpensDetails() {
        Intent intent = clickTip(openTips(Config.configUrl), 0);
        assertDetails("Know the map", intent);
        DetailsActivity details = open(DetailsActivity.class, intent);
        assertEquals("Know the map", ((TextView) details.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Walk every room once before you solve anything.", ((TextView) details.findViewById(R.id.text_write)).getText().toString());
        ImageView image = details.findViewById(R.id.image_tips);
        // The image is fetched in the background, and a BitmapDrawable marks it as loaded.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void vipTipAsksToUnlock() {
        TipsActivity tips = openTips(Config.configUrl);
        // A VIP tap starts nothing and shows the unlock dialog instead.
        assertNull(clickTip(tips, 1));
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        // clear_dialog only closes the dialog; no details screen opens.
        unlock.findViewById(R.id.clear_dialog).performClick();
        assertFalse(unlock.isShowing());
        assertNull(nextStarted());

        assertNull(clickTip(tips, 1));
        // The same dialog object is shown again on the second tap.
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.btn_unlock).performClick();
        assertFalse(unlock.isShowing());
        assertDetails("Save your grab", nextStarted());
    }

    @Test
    public void rewardedModeOffOrStoredFreeOpensVipDirectly() throws Exception {
        // With mode_ads_rewarded set to "0", a VIP tip (row 2) opens directly, without the unlock
        // dialog.
        String url = serve("config.json", json -> config(json).put("mode_ads_rewarded", "0"));
        assertDetails("Listen first", clickTip(openTips(url), 2));

        Config.jsonData = null;
        // A stored position past the end of the list is skipped.
        app().getSharedPreferences("PrefTips", Context.MODE_PRIVATE).edit()
                .putStringSet("prefFreeTips", new HashSet<>(Arrays.asList("2", "5"))).commit();
        // Back on the default config, stored position "2" opens directly, while row 1, which is
        // not stored, still asks to unlock.
        TipsActivity tips = openTips(BASE + "config.json");
        assertDetails("Listen first", clickTip(tips, 2));
        assertNull(clickTip(tips, 1));
    }

    @Test
    public void tipsFileWithKeyMissingLeavesListEmpty() throws Exception {
        // Removing "state" from a single tip leaves the list with no adapter at all, rather than a
        // shorter list.
        Config.tipsUrl = serve("tips.json", json -> json.getJSONArray("popp_y").getJSONObject(1).remove("state"));
        TipsActivity tips = openTips(Config.configUrl);
        assertNull(((RecyclerView) tips.findViewById(R.id.recycler_tips)).getAdapter());
    }
}
