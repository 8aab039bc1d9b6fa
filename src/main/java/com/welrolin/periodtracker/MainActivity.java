/*
 * Chooses the first screen at launch and switches to the main screen when a start step reports it
 * is done. onCreate reads AppSettings. If setup is not complete it shows InitialSettingsFragment,
 * if a PIN is stored it shows the PIN prompt, and otherwise it goes straight to the main screen.
 * Both start fragments call back through their listener interfaces, and each callback ends in
 * showMainScreen. The header and banner containers are hidden while a start step is shown and made
 * visible with the main screen. After recreation their visibility follows whichever fragment sits
 * in mainContainer.
 */
package com.welrolin.periodtracker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.ui.ActionBarFragment;
import com.welrolin.periodtracker.ui.BannerFragment;
import com.welrolin.periodtracker.ui.MainFragment;
import com.welrolin.periodtracker.ui.settings.InitialSettingsFragment;
import com.welrolin.periodtracker.ui.settings.pin.PinSetupFragment;

/**
 * Hosts the app's screens. On first run it shows the initial settings; when a PIN is stored it
 * asks for it first; then it shows the header, the four tabs and the banner. Screens opened with
 * FragmentNavigator cover all of these in fragmentContainer, and Back closes them.
 */
public final class MainActivity extends AppCompatActivity
        implements InitialSettingsFragment.InitialSettingsFragmentListener, PinSetupFragment.PinPromptListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // After a configuration change the fragment manager restores the fragments itself; only
        // the header and banner visibility has to follow what it restored.
        if (savedInstanceState != null) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // Only MainFragment comes with header and banner, so a restored start step keeps them
            // hidden.
            setMainChromeVisible(current instanceof MainFragment);
            // Returning here keeps the launch logic below from replacing the restored fragments
            // with new ones.
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        if (!settings.isInitialized()) {
            showInMainContainer(new InitialSettingsFragment());
        } else if (settings.getPin() != null) {
            showInMainContainer(PinSetupFragment.newPinPrompt());
        } else {
            showMainScreen();
        }
    }

    @Override
    public void onInitialSettingsFinished() {
        showMainScreen();
    }

    @Override
    public void onPinAccepted() {
        showMainScreen();
    }

    /**
     * Shows a start step (initial settings or the PIN prompt) alone, without header and banner.
     */
    private void showInMainContainer(Fragment fragment) {
        setMainChromeVisible(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, fragment)
                .commit();
    }

    private void showMainScreen() {
        setMainChromeVisible(true);
        // All three replacements go in one transaction, and replacing mainContainer also removes
        // the start step that was shown there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.actionBarContainer, new ActionBarFragment())
                .replace(R.id.mainContainer, new MainFragment())
                .replace(R.id.bannerContainerFrame, new BannerFragment())
                .commit();
    }

    private void setMainChromeVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden containers take up no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.actionBarContainer).setVisibility(visibility);
        findViewById(R.id.bannerContainerFrame).setVisibility(visibility);
    }
}
