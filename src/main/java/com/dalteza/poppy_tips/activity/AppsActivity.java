/*
 * Screen between the splash and the start screen. Besides wiring the shared toolbar, its continue
 * button starts StartActivity with the splash flag set to true and closes this screen.
 */
package com.dalteza.poppy_tips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalteza.poppy_tips.R;
import com.dalteza.poppy_tips.utils.Utils;

/**
 * Offers screen, opened by the splash when an offer flag of the config is on. The offer networks
 * are not part of the app; its one control goes on to StartActivity as the splash would.
 */
public class AppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        Utils.setToolbar(this);

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppsActivity.this, StartActivity.class);
                // The same extra the splash uses, so StartActivity receives this hand-off as if it
                // came from the splash.
                intent.putExtra(SplashActivity.INTENT_SPLASH, true);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so back from StartActivity
                // does not return here.
                finish();
            }
        });
    }
}
