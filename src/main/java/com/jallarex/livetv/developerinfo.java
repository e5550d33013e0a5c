/*
 * Shows a static developer screen with the status bar tinted to the primary color; tapping the
 * back image finishes the activity, returning to whatever launched it, such as the main drawer's
 * about item.
 */
package com.jallarex.livetv;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class developerinfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        setContentView(R.layout.activity_developerinfo);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                developerinfo.this.finish();
            }
        });

    }
}
