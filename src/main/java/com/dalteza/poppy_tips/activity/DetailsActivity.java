/*
 * Fills three views from the launching intent's extras. The title and body text are set directly,
 * and Picasso loads the image at image_url, fitted inside the view, with a placeholder until the
 * image arrives.
 */
package com.dalteza.poppy_tips.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalteza.poppy_tips.R;
import com.dalteza.poppy_tips.utils.Utils;
import com.squareup.picasso.Picasso;

/**
 * One tip: its title, text and image, as TipsActivity passes them.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // getExtras returns null for an intent without extras, so this screen must be started with
        // the three keys set.
        Bundle bundle = getIntent().getExtras();
        TextView textTitle = findViewById(R.id.text_title);
        TextView textWrite = findViewById(R.id.text_write);
        ImageView imageTips = findViewById(R.id.image_tips);

        textTitle.setText(bundle.getString("text_title"));
        textWrite.setText(bundle.getString("text_write"));
        Picasso.get().load(bundle.getString("image_url"))
                .placeholder(R.drawable.progress_animation)
                .fit().centerInside()
                .into(imageTips);

        // Runs after setContentView because setToolbar looks up the toolbar views in this layout.
        Utils.setToolbar(this);
    }
}
