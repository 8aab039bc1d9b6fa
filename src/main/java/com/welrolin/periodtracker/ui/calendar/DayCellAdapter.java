/*
 * Draws each day of a Caldroid month grid from a precomputed map of DayState per date. getView
 * converts the grid's date4j DateTime to a Joda LocalDate, works out whether the day is in the
 * shown month and inside Caldroid's allowed range, and hands all of it to DayCellView.bind, which
 * rebuilds the cell's background, texts, markers and alpha. Nothing is computed per cell beyond
 * this lookup, so the map must already hold every state the grid should show.
 */
package com.welrolin.periodtracker.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.util.CalendarUtils;

import java.util.HashMap;
import java.util.SortedMap;

import hirondelle.date4j.DateTime;

import org.joda.time.LocalDate;

/**
 * The calendar's day cells. Each cell shows the day number and the day's DayState: a recorded
 * period (red), a predicted period (pink), ovulation (orange), a fertile day (yellow), today (bold
 * number with a frame), a note (pencil mark), intimacy (heart mark) and the cycle day (small
 * number). Days of the neighbouring months are faded, and days outside Caldroid's min/max dates
 * or among its disabled dates are greyed; Caldroid itself ignores clicks on those.
 */
public final class DayCellAdapter extends CaldroidGridAdapter {
    /**
     * Shared with the caller and read on each getView; a date with no entry gets a null state and
     * draws as a plain day.
     */
    private final SortedMap<LocalDate, CalendarDayModel.DayState> dayStates;

    public DayCellAdapter(
            FragmentActivity activity,
            int month,
            int year,
            HashMap<String, Object> caldroidData,
            HashMap<String, Object> extraData,
            SortedMap<LocalDate, CalendarDayModel.DayState> dayStates
    ) {
        super(activity, month, year, caldroidData, extraData);
        this.dayStates = dayStates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell only when it is a DayCellView; bind resets every property it
        // draws, so nothing carries over from the previous day.
        DayCellView cell = convertView instanceof DayCellView
                ? (DayCellView) convertView
                : new DayCellView(context);
        DateTime dateTime = datetimeList.get(position);
        // date4j and Joda both number months 1 to 12, so year, month and day pass straight
        // through.
        LocalDate date = new LocalDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
        boolean inMonth = dateTime.getMonth() == month;
        // The bound tests are strict, so the min and max dates themselves stay enabled; a null
        // bound or a null disabled list restricts nothing.
        boolean enabled = !(minDateTime != null && dateTime.lt(minDateTime))
                && !(maxDateTime != null && dateTime.gt(maxDateTime))
                && !(disableDates != null && disableDates.contains(dateTime));
        cell.bind(date, dayStates.get(date), inMonth, enabled);
        return cell;
    }

    /**
     * A square day cell.
     */
    public static final class DayCellView extends FrameLayout {
        private final TextView dayView;
        private final TextView cycleDayView;
        private final TextView noteMarker;
        private final TextView intimacyMarker;
        /**
         * Colours are resolved once per cell here rather than on every bind.
         */
        private final int periodColor;
        private final int predictedColor;
        private final int ovulationColor;
        private final int fertileColor;
        private final int todayColor;
        private final int textColor;
        private final int secondaryColor;

        public DayCellView(Context context) {
            super(context);
            periodColor = ContextCompat.getColor(context, R.color.period_red);
            predictedColor = ContextCompat.getColor(context, R.color.primary_light);
            ovulationColor = ContextCompat.getColor(context, R.color.ovulation_orange);
            fertileColor = ContextCompat.getColor(context, R.color.fertile_yellow);
            todayColor = ContextCompat.getColor(context, R.color.text_primary);
            textColor = ContextCompat.getColor(context, R.color.text_primary);
            secondaryColor = ContextCompat.getColor(context, R.color.text_secondary);
            int padding = dp(2);
            setPadding(padding, padding, padding, padding);

            dayView = new TextView(context);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dayView.setGravity(Gravity.CENTER);
            addView(dayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // The markers sit in the corners of the FrameLayout and, because they are added after
            // dayView, draw on top of it.
            cycleDayView = marker(context, Gravity.TOP | Gravity.START, 9, secondaryColor);
            noteMarker = marker(context, Gravity.BOTTOM | Gravity.START, 10,
                    ContextCompat.getColor(context, R.color.colorAccent));
            noteMarker.setText("\u270E");
            intimacyMarker = marker(context, Gravity.BOTTOM | Gravity.END, 10,
                    ContextCompat.getColor(context, R.color.chart_intimacy_color));
            intimacyMarker.setText("\u2665");
        }

        private TextView marker(Context context, int gravity, int textSizeSp, int color) {
            TextView marker = new TextView(context);
            marker.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            marker.setTextColor(color);
            // With font padding off and only a small padding, the small text fits into a corner of
            // the cell.
            marker.setIncludeFontPadding(false);
            marker.setPadding(dp(3), dp(1), dp(3), dp(1));
            // Markers start hidden; bind shows each one only when its state asks for it.
            marker.setVisibility(View.GONE);
            addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
            return marker;
        }

        final void bind(LocalDate date, CalendarDayModel.DayState state, boolean inMonth, boolean enabled) {
            boolean today = state != null && state.isToday();
            boolean darkFill = false;
            int fillColor;
            // Only one fill is drawn, chosen in this order: recorded period, predicted period,
            // ovulation, fertile. Example: a day that is both predicted and fertile shows pink.
            if (state != null && state.isPeriod()) {
                fillColor = periodColor;
                // darkFill marks the red and orange fills, on which the day and cycle-day text
                // turn white.
                darkFill = true;
            } else if (state != null && state.isPredictedPeriod()) {
                fillColor = predictedColor;
            } else if (state != null && state.isOvulation()) {
                fillColor = ovulationColor;
                darkFill = true;
            } else if (state != null && state.isFertileDay()) {
                fillColor = fertileColor;
            } else {
                fillColor = Color.TRANSPARENT;
            }

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(dp(6));
            shape.setColor(fillColor);
            // Today is known only through the state, so a date missing from the map is never
            // framed.
            if (today) {
                shape.setStroke(dp(2), todayColor);
            }
            // The 1dp inset leaves a gap between the backgrounds of neighbouring cells.
            setBackground(new InsetDrawable(shape, dp(1)));

            dayView.setText(String.valueOf(date.getDayOfMonth()));
            dayView.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
            // A disabled day keeps the secondary colour even on a dark fill.
            dayView.setTextColor(!enabled ? secondaryColor : darkFill ? Color.WHITE : textColor);

            Integer cycleDay = state != null ? state.getCycleDay() : null;
            // The text is cleared as well as hidden, so a recycled cell keeps no old number.
            cycleDayView.setText(cycleDay != null ? String.valueOf(cycleDay) : "");
            cycleDayView.setTextColor(darkFill ? Color.WHITE : secondaryColor);
            cycleDayView.setVisibility(cycleDay != null ? View.VISIBLE : View.GONE);
            noteMarker.setVisibility(state != null && state.hasNote() ? View.VISIBLE : View.GONE);
            intimacyMarker.setVisibility(state != null && state.isIntimacy() ? View.VISIBLE : View.GONE);

            // Disabled fading wins over month fading: a disabled day of a neighbouring month gets
            // 0.3, not 0.45.
            setAlpha(!enabled ? 0.3f : inMonth ? 1f : 0.45f);
        }

        /**
         * Passing the width spec as the height makes the cell as tall as its column is wide.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Square cells, as Caldroid's own square cells
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        private int dp(int value) {
            // Rounds the converted value to the nearest whole pixel.
            return Math.round(CalendarUtils.INSTANCE.dpToPx(value, getResources()));
        }
    }
}
