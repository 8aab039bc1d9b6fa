/*
 * Wraps a WebView that loads a given URL inside an AlertDialog with a close button.
 */
package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import com.welrolin.periodtracker.R;

public final class WebPageDialog {
    private final androidx.appcompat.app.AlertDialog dialog;

    public WebPageDialog(Context context, String url) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        WebView webPage = new WebView(context);
        // Loading starts when the dialog is constructed, not when show() is called, so the page
        // may already be loaded by the time it is displayed.
        webPage.loadUrl(url);
        AlertDialog createdDialog = (new AlertDialog.Builder(context))
                .setPositiveButton((CharSequence) context.getString(R.string.app_close), (DialogInterface.OnClickListener) null).setView((View) webPage).create();
        Intrinsics.checkExpressionValueIsNotNull(createdDialog, "AlertDialog.Builder(cont…                .create()");
        this.dialog = createdDialog;
    }

    /**
     * Each call shows the same dialog and WebView, so the page that is already loaded stays in
     * place.
     */
    public final void show() {
        this.dialog.show();
    }
}
