package com.welrolin.periodtracker.ui.statistics.history;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.Menstruation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Picks the year shown by the period history: the years that have recorded period days, stepped
 * through with previous/next buttons. The latest year is selected at first.
 */
public final class PeriodHistoryYearsView extends LinearLayout {
    private static final int NO_YEAR = 0;

    /** Years with recorded period days, oldest first. */
    private final List<Integer> years = new ArrayList<>();
    private final Button previousButton;
    private final Button nextButton;
    private final TextView yearView;
    private int selectedYear = NO_YEAR;
    private Function1<? super Integer, Unit> onYearChangedListener;

    public PeriodHistoryYearsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        previousButton = new Button(context);
        previousButton.setText("<");
        addView(previousButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        yearView = new TextView(context);
        yearView.setGravity(Gravity.CENTER);
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(yearView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        nextButton = new Button(context);
        nextButton.setText(">");
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = years.indexOf(selectedYear);
                if (index > 0) {
                    selectYear(years.get(index - 1));
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = years.indexOf(selectedYear);
                if (index >= 0 && index < years.size() - 1) {
                    selectYear(years.get(index + 1));
                }
            }
        });

        // The years are read when the owner sets its listener.
        updateViews();
    }

    /**
     * Reloads the years, then tells the new listener the selected year so the history shows it.
     * PeriodHistoryView calls this again after each period change.
     */
    public final void setOnYearChangedListener(Function1<? super Integer, Unit> listener) {
        this.onYearChangedListener = listener;
        reloadYears();
        if (listener != null && selectedYear != NO_YEAR) {
            listener.invoke(selectedYear);
        }
    }

    /**
     * Reads the years from the recorded periods. The selection stays when its year still has
     * periods, otherwise it moves to the latest year.
     */
    public final void reloadYears() {
        TreeSet<Integer> found = new TreeSet<>();
        for (Menstruation menstruation : AppDatabase.getInstance().menstruationDao().findLatest(Integer.MAX_VALUE)) {
            for (int year = menstruation.getFromDate().getYear(); year <= menstruation.getToDate().getYear(); year++) {
                found.add(year);
            }
        }
        years.clear();
        years.addAll(found);
        if (!years.contains(selectedYear)) {
            selectedYear = years.isEmpty() ? NO_YEAR : years.get(years.size() - 1);
        }
        updateViews();
    }

    public final List<Integer> getYears() {
        return Collections.unmodifiableList(years);
    }

    /**
     * The selected year, or 0 when no period is recorded.
     */
    public final int getSelectedYear() {
        return selectedYear;
    }

    /**
     * Selects one of the listed years; the listener runs when the selection changes.
     */
    public final void selectYear(int year) {
        if (!years.contains(year) || year == selectedYear) {
            return;
        }
        selectedYear = year;
        updateViews();
        Function1<? super Integer, Unit> listener = onYearChangedListener;
        if (listener != null) {
            listener.invoke(year);
        }
    }

    private void updateViews() {
        int index = years.indexOf(selectedYear);
        yearView.setText(selectedYear == NO_YEAR ? "" : String.valueOf(selectedYear));
        previousButton.setEnabled(index > 0);
        nextButton.setEnabled(index >= 0 && index < years.size() - 1);
    }
}
