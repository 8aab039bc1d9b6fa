// Stand-in for the supads ad SDK's about/terms screen: shows the app's name and a short terms text.
package com.dorderix.supads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
        setTitle(appName);

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(padding, padding, padding, padding);
        text.setText(appName + "\n\n"
                + "This app shows advertising to pay for its development. Ads may be chosen using "
                + "your device's advertising identifier unless personalised ads are turned off in "
                + "the settings. By using the app you agree to these terms.");

        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
