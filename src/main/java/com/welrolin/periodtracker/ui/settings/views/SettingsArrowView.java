package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A settings row: a title and an arrow. Clicking anywhere on the row runs the action given to
 * setOnArrowClick.
 */
public final class SettingsArrowView extends LinearLayout {
    private final TextView titleView;
    private Function0<Unit> onArrowClick;

    public SettingsArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = SettingsRows.setUpClickableRow(this);

        TextView arrowView = new TextView(context);
        arrowView.setText(">");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function0<Unit> action = SettingsArrowView.this.onArrowClick;
                if (action != null) {
                    action.invoke();
                }
            }
        });
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setOnArrowClick(Function0<Unit> onArrowClick) {
        this.onArrowClick = onArrowClick;
    }
}
