package com.welrolin.periodtracker.ui.statistics.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.Menstruation;

import java.util.Arrays;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * One year of period history: a row per month with a cell per day, recorded period days in red
 * and the other days light grey. The days are read again from the database after setYear and
 * after every invalidate().
 */
public final class PeriodHistoryCanvasView extends View {
    private static final int MONTHS = 12;
    private static final int DAYS = 31;

    private int year = new LocalDate().getYear();
    private final boolean[][] periodDays = new boolean[MONTHS][DAYS];
    // Cleared by invalidate() (also when the framework calls it during construction)
    private boolean loaded;

    private final Paint periodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private final String[] monthLabels = new String[MONTHS];

    public PeriodHistoryCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        periodPaint.setColor(ContextCompat.getColor(context, R.color.period_red));
        dayPaint.setColor(ContextCompat.getColor(context, R.color.divider));
        labelPaint.setColor(ContextCompat.getColor(context, R.color.text_secondary));
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        for (int month = 0; month < MONTHS; month++) {
            monthLabels[month] = new LocalDate(2000, month + 1, 1).monthOfYear().getAsShortText(Locale.getDefault());
        }
    }

    public final void setYear(int year) {
        this.year = year;
        this.loaded = false;
    }

    public final int getYear() {
        return year;
    }

    /**
     * Whether the day (month 1-12, day 1-31) of the shown year is a recorded period day.
     */
    public final boolean isPeriodDay(int month, int day) {
        if (month < 1 || month > MONTHS || day < 1 || day > DAYS) {
            return false;
        }
        ensureLoaded();
        return periodDays[month - 1][day - 1];
    }

    @Override
    public void invalidate() {
        loaded = false;
        super.invalidate();
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        for (boolean[] month : periodDays) {
            Arrays.fill(month, false);
        }
        if (!isInEditMode()) {
            LocalDate first = new LocalDate(year, 1, 1);
            LocalDate last = new LocalDate(year, 12, 31);
            for (Menstruation menstruation : AppDatabase.getInstance().menstruationDao().findBetween(first, last)) {
                LocalDate from = menstruation.getFromDate().isBefore(first) ? first : menstruation.getFromDate();
                LocalDate to = menstruation.getToDate().isAfter(last) ? last : menstruation.getToDate();
                for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
                    periodDays[date.getMonthOfYear() - 1][date.getDayOfMonth() - 1] = true;
                }
            }
        }
        loaded = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        int wanted = Math.round(MONTHS * rowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureLoaded();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float labelWidth = 0f;
        for (String label : monthLabels) {
            labelWidth = Math.max(labelWidth, labelPaint.measureText(label));
        }
        labelWidth += labelPaint.getTextSize() / 2;
        float cellWidth = (width - labelWidth) / DAYS;
        float cellHeight = height / MONTHS;
        float gap = Math.min(cellWidth, cellHeight) * 0.15f;
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float textOffset = -(metrics.ascent + metrics.descent) / 2;

        for (int month = 0; month < MONTHS; month++) {
            float rowTop = top + month * cellHeight;
            canvas.drawText(monthLabels[month], left, rowTop + cellHeight / 2 + textOffset, labelPaint);
            int daysInMonth = new LocalDate(year, month + 1, 1).dayOfMonth().getMaximumValue();
            for (int day = 0; day < daysInMonth; day++) {
                float cellLeft = left + labelWidth + day * cellWidth;
                cell.set(cellLeft + gap / 2, rowTop + gap / 2, cellLeft + cellWidth - gap / 2, rowTop + cellHeight - gap / 2);
                canvas.drawRect(cell, periodDays[month][day] ? periodPaint : dayPaint);
            }
        }
    }
}
