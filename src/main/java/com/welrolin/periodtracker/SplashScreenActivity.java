/*
 * Forwards straight to MainActivity and finishes, so the splash does not stay on the back stack;
 * its instance-state override is left empty, and no state gets saved.
 */
package com.welrolin.periodtracker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        launchMainActivity();
    }

    private final void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle bundle) {
        // Deliberately skips the default instance state saving.
    }
}
