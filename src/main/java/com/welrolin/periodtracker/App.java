/*
 * Sets up the database and settings singletons once per process, before any activity, service or
 * widget runs, because AppDatabase.getInstance() throws until init has run.
 */
package com.welrolin.periodtracker;

import android.app.Application;

import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.services.AppSettings;

/**
 * Creates the app-wide singletons before any activity, fragment or the home widget runs. The
 * analytics tracker is created on its first getInstance() call.
 */
public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The database goes first; every DAO call reaches it through AppDatabase.getInstance().
        AppDatabase.init(this);
        AppSettings.init(this);
    }
}
