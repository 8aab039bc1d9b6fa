package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A title with a number and minus/plus buttons. The buttons keep the number within
 * [minValue, maxValue], and each change is passed to the listener.
 */
public final class NumberSelectorView extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;
    private final Button minusButton;
    private final Button plusButton;
    private int value;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private Function1<? super Integer, Unit> onValueChangedListener;

    public NumberSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SettingsRows.dp(this, 16);
        setPadding(padding, SettingsRows.dp(this, 8), padding, SettingsRows.dp(this, 8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        minusButton = new Button(context);
        minusButton.setText("\u2212");
        addView(minusButton, new LayoutParams(SettingsRows.dp(this, 48), LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, new LayoutParams(SettingsRows.dp(this, 48), LayoutParams.WRAP_CONTENT));

        plusButton = new Button(context);
        plusButton.setText("+");
        addView(plusButton, new LayoutParams(SettingsRows.dp(this, 48), LayoutParams.WRAP_CONTENT));

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(value - 1);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(value + 1);
            }
        });
        updateViews();
    }

    /**
     * Shows the title and the stored value; the listener is not called.
     */
    public final void bind(String title, int value) {
        titleView.setText(title);
        this.value = value;
        updateViews();
    }

    public final void setMinValue(int minValue) {
        this.minValue = minValue;
        updateViews();
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateViews();
    }

    public final void setOnValueChangedListener(Function1<? super Integer, Unit> listener) {
        this.onValueChangedListener = listener;
    }

    private void changeTo(int requested) {
        // A stored value outside the range is brought back to the nearest bound.
        int newValue = Math.max(minValue, Math.min(maxValue, requested));
        if (newValue == value) {
            return;
        }
        value = newValue;
        updateViews();
        Function1<? super Integer, Unit> listener = onValueChangedListener;
        if (listener != null) {
            listener.invoke(newValue);
        }
    }

    private void updateViews() {
        valueView.setText(String.valueOf(value));
        minusButton.setEnabled(value > minValue);
        plusButton.setEnabled(value < maxValue);
    }
}
