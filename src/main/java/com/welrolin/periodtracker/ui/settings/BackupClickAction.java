/*
 * Click handler for the settings backup row. Each invocation builds a fresh BackupLauncher from
 * the activity and fragment manager captured at setup, then starts it at once.
 */
package com.welrolin.periodtracker.ui.settings;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.welrolin.periodtracker.ui.settings.backup.BackupLauncher;

final class BackupClickAction implements Function0<Unit> {
    final FragmentActivity activity;
    /**
     * Taken from the fragment when the row is set up, not looked up again on click.
     */
    final FragmentManager fragmentManager;

    @Override
    public Unit invoke() {
        launchBackup();
        return Unit.INSTANCE;
    }

    public final void launchBackup() {
        new BackupLauncher((Context)this.activity, this.fragmentManager).start();
    }

    BackupClickAction(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
