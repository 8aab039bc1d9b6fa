package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A settings row that shows a title and the selected item. Clicking it opens a single-choice
 * list; picking a different item calls the listener with that item's index.
 */
public final class SettingsDropdownView extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;
    private String title = "";
    private String[] items = new String[0];
    private int selected = -1;
    private Function1<? super Integer, Unit> onItemSelected;

    public SettingsDropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = SettingsRows.setUpClickableRow(this);

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    public final void setUp(String title, String[] items, int selected) {
        this.title = title;
        this.items = items;
        this.selected = selected;
        titleView.setText(title);
        valueView.setText(selected >= 0 && selected < items.length ? items[selected] + " \u25BE" : "\u25BE");
    }

    public final void setOnItemSelected(Function1<? super Integer, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    /**
     * Opens the single-choice list with the current item checked.
     */
    public final AlertDialog showChoices() {
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        select(which);
                    }
                })
                .show();
    }

    /**
     * Selects the item as if the user picked it; the listener runs only when the index changes.
     */
    public final void select(int index) {
        if (index < 0 || index >= items.length || index == selected) {
            return;
        }
        setUp(title, items, index);
        Function1<? super Integer, Unit> listener = onItemSelected;
        if (listener != null) {
            listener.invoke(index);
        }
    }
}
