package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(dp(48));
        setClickable(true);
        setFocusable(true);
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            setBackgroundResource(outValue.resourceId);
        }

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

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

    public final String getTitle() {
        return titleView.getText().toString();
    }

    public final void setOnArrowClick(Function0<Unit> onArrowClick) {
        this.onArrowClick = onArrowClick;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
