/*
 * Shows the activity_launch layout and starts GifMainActivity each time the view with id gif is
 * tapped.
 */
package latest.bird_live.photo_editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import latest.bird_live.photo_editor.R;

/**
 * The launcher screen: its one button opens GifMainActivity.
 */
public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        findViewById(R.id.gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen does not finish, so it stays under the GIF screens.
                startActivity(new Intent(LaunchActivity.this, GifMainActivity.class));
            }
        });
    }
}
