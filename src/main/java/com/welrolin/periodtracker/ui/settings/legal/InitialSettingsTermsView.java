package com.welrolin.periodtracker.ui.settings.legal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.LocalesManager;

/**
 * The terms sentence of the first-run screen. showAgreementError marks it red and shows an error
 * line until the agreement box is checked. Where the locale needs no agreement, the sentence and
 * the box are hidden, matching InitialSettingsFragment, which checks the box only then.
 */
public final class InitialSettingsTermsView extends LinearLayout {
    private final TextView termsView;
    private final TextView errorView;
    private final int normalColor;
    private final int errorColor;

    public InitialSettingsTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        termsView = new TextView(context);
        termsView.setText(R.string.terms_agreement_text);
        termsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        normalColor = termsView.getCurrentTextColor();
        errorColor = ContextCompat.getColor(context, R.color.error_red);
        addView(termsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorView = new TextView(context);
        errorView.setText(R.string.terms_agreement_error);
        errorView.setTextColor(errorColor);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void showAgreementError() {
        termsView.setTextColor(errorColor);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void hideAgreementError() {
        termsView.setTextColor(normalColor);
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The agreement box sits beside this view in initial_settings_fragment.
        View found = getRootView().findViewById(ResourceIds.ViewIds.agreementCheckBox);
        CheckBox checkBox = found instanceof CheckBox ? (CheckBox) found : null;
        if (!isInEditMode() && !LocalesManager.getInstance(getContext()).requiresTermsAgreement()) {
            setVisibility(View.GONE);
            if (checkBox != null) {
                checkBox.setVisibility(View.GONE);
            }
            return;
        }
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        hideAgreementError();
                    }
                }
            });
        }
    }
}
