/*
 * Fills every home-screen widget instance with the current cycle day, an icon for today's state,
 * and a countdown to the next event. onUpdate hands each id to updateWidget. updateWidget reads
 * the database singleton and a fresh CycleCalculator, then builds RemoteViews and pushes them to
 * the manager. The fertile windows for the next 100 days feed both the today icon and the fertile
 * countdown. The next-event text is chosen in this order: delayed period, then a fertile
 * countdown, then a period countdown.
 */
package com.welrolin.periodtracker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.RemoteViews;

import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.dao.MenstruationDao;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.services.CycleCalculator;
import com.welrolin.periodtracker.util.CalendarUtils;

import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public final class MyWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int length = appWidgetIds.length;
        int i = 0;
        while (i < length) {
            int appWidgetId = appWidgetIds[i];
            i++;
            // Each id is refreshed on its own, and an empty array updates nothing.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Tapping anywhere on the widget root opens MainActivity.
        PendingIntent openAppIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setOnClickPendingIntent(R.id.app_widget, openAppIntent);
        MenstruationDao menstruationDao = AppDatabase.getInstance().menstruationDao();
        SettingsDao settingsDao = AppDatabase.getInstance().settingsDao();
        CycleCalculator cycleCalculator = new CycleCalculator();
        LocalDate today = new LocalDate();
        String dayNumberText = getDayNumberText(cycleCalculator.getCycleDay(today), context);
        // With no period countdown, the text stays "-" and both icons end up transparent;
        // otherwise the red dot marks the coming period unless the fertile branch swaps it.
        int nextStatusImage = R.drawable.circle_red;
        int currentStatusImage = R.color.transparent;
        String nextStatusText = "-";
        Integer daysUntilPeriod = cycleCalculator.getDaysUntilPeriod(today);
        if (daysUntilPeriod != null) {
            // get(0) needs at least one stored period whenever a countdown exists, and the
            // projection starts from the later of today and that period's end date.
            LocalDate to = menstruationDao.findLatest(1).get(0).getToDate();
            LocalDate referenceDate = CalendarUtils.INSTANCE.laterOf(today, to);
            LocalDate expectedPeriodDate = cycleCalculator.projectedPeriodStart(referenceDate);
            // Only the first two windows of this 100-day range are ever examined below.
            List<Pair<LocalDate, LocalDate>> fertileWindows = cycleCalculator.getFertileWindows(today, today.plusDays(100));
            currentStatusImage = getStatusIcon(settingsDao, menstruationDao, fertileWindows);
            int daysUntilFertile = daysUntilFertile(fertileWindows, today);
            if (isDelayed(expectedPeriodDate, today)) {
                nextStatusText = context.getString(R.string.widget_delayed);
            } else if (daysUntilFertile > 0 && daysUntilFertile <= daysUntilPeriod.intValue() && settingsDao.getSetting(CycleEvent.FERTILITY).isEnabled()) {
                nextStatusImage = R.drawable.circle_yellow;
                nextStatusText = getDaysText(context, daysUntilFertile);
            } else {
                nextStatusText = getStatusText(daysUntilPeriod, context);
            }
        } else {
            nextStatusImage = R.color.transparent;
        }
        remoteViews.setTextViewText(R.id.next_status, nextStatusText);
        remoteViews.setTextViewText(R.id.current_status, dayNumberText);
        remoteViews.setImageViewResource(R.id.next_status_image, nextStatusImage);
        remoteViews.setImageViewResource(R.id.current_status_image, currentStatusImage);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    private final String getDaysText(Context context, int days) {
        return context.getResources().getQuantityString(R.plurals.widgetNumberOfDays, days, Integer.valueOf(days));
    }

    private final String getStatusText(Integer daysUntilPeriod, Context context) {
        String string;
        // A countdown of 0 shows the "today" string; any other count goes through the plural
        // resource, so 1 and 5 can get different wording.
        if (daysUntilPeriod != null && daysUntilPeriod.intValue() == 0) {
            string = context.getString(R.string.widget_today);
        } else {
            string = getDaysText(context, daysUntilPeriod.intValue());
        }
        return string;
    }

    private final String getDayNumberText(Integer cycleDay, Context context) {
        String string;
        if (cycleDay != null) {
            string = String.format(context.getString(R.string.widget_day_number), cycleDay);
        } else {
            string = context.getString(R.string.widget_day_empty);
        }
        return string;
    }

    private final int getStatusIcon(SettingsDao settingsDao, MenstruationDao menstruationDao, List<? extends Pair<LocalDate, LocalDate>> fertileWindows) {
        // A recorded period today outranks fertility, and green appears only when neither applies.
        if (menstruationDao.hasPeriodOn(new LocalDate())) {
            return R.drawable.circle_red;
        }
        if (hasFertileDayToday(fertileWindows) && settingsDao.getSetting(CycleEvent.FERTILITY).isEnabled()) {
            return R.drawable.circle_yellow;
        }
        return R.drawable.circle_green;
    }

    private final boolean hasFertileDayToday(List<? extends Pair<LocalDate, LocalDate>> fertileWindows) {
        if (fertileWindows.size() > 0) {
            LocalDate today = new LocalDate();
            LocalDate first = fertileWindows.get(0).first;
            LocalDate second = fertileWindows.get(0).second;
            // Both window ends are inclusive, so the first and last fertile days both count.
            if (!today.isBefore(first) && !today.isAfter(second)) {
                return true;
            }
        }
        return false;
    }

    private final boolean isDelayed(LocalDate expectedDate, LocalDate today) {
        // With no expected date the period is never delayed; lateness starts the day after the
        // expected date, so an expected Jan 10 is delayed from Jan 11.
        if (expectedDate == null || !today.isAfter(expectedDate)) {
            return false;
        }
        return true;
    }

    private final int daysUntilFertile(List<? extends Pair<LocalDate, LocalDate>> fertileWindows, LocalDate today) {
        if (fertileWindows.size() == 0) {
            return -1;
        }
        LocalDate fertileStart = fertileWindows.get(0).first;
        // A first window that began before today, even one still running, is passed over for the
        // following window.
        if (fertileStart.isBefore(today)) {
            // With no later window there is nothing to count down to.
            if (fertileWindows.size() < 2) {
                return -1;
            }
            fertileStart = fertileWindows.get(1).first;
        }
        // For example, today Jan 10 and a window starting Jan 14 gives 4, while a start equal to
        // today gives 0.
        return Days.daysBetween(today, fertileStart).getDays();
    }
}
