/*
 * Static helpers shared by the screens: a network check, the config's update dialog, the saved
 * list of free tips and the common toolbar. The dialog and the toolbar read the global
 * Config.jsonData, so they belong after the splash has loaded it; setToolbar copes with null,
 * while showDialogUpdate needs the value set.
 */
package com.dalteza.poppy_tips.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteza.poppy_tips.Config;
import com.dalteza.poppy_tips.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Utils {

    /**
     * 0 when no network is connected, else 1 for Wi-Fi, 2 for mobile data and 3 for any other
     * kind.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as none.
        if (info == null || !info.isConnected()) return 0;
        // Any type other than Wi-Fi or mobile, for instance Ethernet, falls to 3.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * The update notice of the config. Update opens update_action; the dialog can be closed only
     * when enable_update_closed is true.
     */
    public static void showDialogUpdate(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // Back and outside taps do nothing, so the close button is the only way out of the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = dialog.findViewById(R.id.title);
        TextView msg = dialog.findViewById(R.id.msg);
        Button btnUpdate = dialog.findViewById(R.id.btn_update);
        Button btnClose = dialog.findViewById(R.id.btn_close);

        title.setText(Config.jsonData.getUpdateTitle());
        msg.setText(Config.jsonData.getUpdateMsg());
        btnClose.setVisibility(Config.jsonData.isEnableUpdateClosed() ? View.VISIBLE : View.GONE);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the opened page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.jsonData.getUpdateAction())));
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Positions in the tips list of the tips stored as made free; empty when none is stored.
     */
    public static List<String> loadArray(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("PrefTips", Context.MODE_PRIVATE);
        // The empty default gives an empty list when nothing was saved; copying into a new
        // ArrayList keeps callers away from the set that the preferences return, and the order of
        // the values is not defined.
        return new ArrayList<>(preferences.getStringSet("prefFreeTips", new HashSet<String>()));
    }

    /**
     * The common toolbar: back finishes the screen, the end button shows button 1's icon and
     * opens its URL.
     */
    public static void setToolbar(final Activity activity) {
        // Both ids must exist in the activity's current layout, so call this after setContentView.
        ImageView backButton = activity.findViewById(R.id.btn_back);
        ImageView endButton = activity.findViewById(R.id.btn_end);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The layout's own image stays unless a config is loaded, button 1 is on and its icon
        // string is non-empty.
        if (Config.jsonData != null && Config.jsonData.isButton1State()) {
            String icon = Config.jsonData.getButton1Icon();
            if (!icon.isEmpty()) {
                if (icon.contains("https://") || icon.contains("http://"))
                    Picasso.get().load(icon).placeholder(R.drawable.progress_animation).fit().centerInside().into(endButton);
                else endButton.setImageResource(Integer.parseInt(icon));
            }
        }
        // Config.jsonData is read when the button is clicked, not when the toolbar is set up, so a
        // config that loads later still takes effect; with no config, or with an empty URL, the
        // click does nothing.
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Config.jsonData != null && !Config.jsonData.getButton1Url().isEmpty()) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.jsonData.getButton1Url())));
                }
            }
        });
    }
}
