/*
 * Builds a dialog that lists one on/off switch per stored alarm, each labelled by its type. The
 * constructor reads every alarm from the repository once and sorts them by type. It drops
 * fertility and ovulation alarms when the fertility setting is off, and adds a row for each
 * remaining alarm to the inflated layout. Each row's switch writes the new enabled flag back
 * through the repository and logs an analytics event. show() only logs and displays the dialog
 * already built, so the rows reflect the alarms as they were when the dialog was constructed.
 */
package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.AlarmRepository;
import com.welrolin.periodtracker.db.dao.SettingsDao;
import com.welrolin.periodtracker.db.model.Alarm;
import com.welrolin.periodtracker.db.model.AlarmType;
import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;

import java.util.Comparator;
import java.util.Iterator;

public final class NotificationsDialog {
    private final Context context;
    private final androidx.appcompat.app.AlertDialog dialog;

    /**
     * Shared with the row listeners made in createAlarmRow, which use this tracker and the alarm
     * repository below.
     */
    private final AnalyticsTracker eventTracker = AnalyticsTracker.getInstance();
    private final AlarmRepository alarmRepository = AppDatabase.Companion.getInstance().alarmRepository();

    private final SettingsDao settingsRepository = AppDatabase.Companion.getInstance().settingsDao();

    public NotificationsDialog(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.notifications_view, (ViewGroup) null, false);

        // fertility stuff is disabled entirely, if the user didn't enable it in the settings
        boolean fertility_allowed = this.settingsRepository.getSetting(CycleEvent.FERTILITY).isEnabled();

        // Alarms are read only here, so an alarm stored later does not appear until a new dialog
        // is built.
        Iterable alarms = (Iterable) alarmRepository.getAll();
        // Sorting by type ordinal keeps rows grouped by type, and sortedWith is stable, so alarms
        // of the same type keep the repository's order.
        Iterator iterator = ((Iterable) CollectionsKt.sortedWith(alarms, (Comparator) (new AlarmTypeComparator()))).iterator();

        while (iterator.hasNext()) {
            Alarm alarm = (Alarm) iterator.next();
            // Fertility and ovulation alarms are only hidden here, and their stored enabled flag
            // is left as it is.
            if (!fertility_allowed
                    && (alarm.getType() == AlarmType.FERTILITY || alarm.getType() == AlarmType.OVULATION)) {
                continue;
            }

            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            ((LinearLayout) view.findViewById(ResourceIds.ViewIds.alarmsLayout)).addView(this.createAlarmRow(alarm));
        }

        // The OK button has no listener, so pressing it only dismisses the dialog, which
        // AlertDialog does by default.
        AlertDialog createdDialog = (new AlertDialog.Builder(this.context)).setPositiveButton((CharSequence) this.context.getString(R.string.app_ok), (DialogInterface.OnClickListener) null).setView(view).create();
        Intrinsics.checkExpressionValueIsNotNull(createdDialog, "AlertDialog.Builder(cont…                .create()");
        this.dialog = createdDialog;
    }

    public static final AlarmRepository getAlarmRepository(NotificationsDialog notificationsDialog) {
        return notificationsDialog.alarmRepository;
    }

    
    public static final AnalyticsTracker getEventTracker(NotificationsDialog notificationsDialog) {
        return notificationsDialog.eventTracker;
    }

    /**
     * The switch starts from alarm.isEnabled(). Each toggle sets the flag on this same Alarm
     * object, saves it through update, and logs an event. For example, switching a period alarm
     * off logs the name "enable_alarm PERIOD" with the value "false".
     */
    private final View createAlarmRow(final Alarm alarm) {
        String label = this.getTypeLabel(alarm.getType());
        SwitchView switchView = new SwitchView(this.context, (AttributeSet) null);
        switchView.bind(label, alarm.isEnabled());
        switchView.setOnSwitchChanged((Function1<Boolean, Unit>) (new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean checked) {
                onAlarmToggled(((Boolean) checked).booleanValue());
                return Unit.INSTANCE;
            }

            public final void onAlarmToggled(boolean status) {
                alarm.setEnabled(status);
                alarmRepository.update((Persistable) alarm);
                eventTracker.logEvent("enable_alarm " + alarm.getType(),
                        String.valueOf(alarm.isEnabled()));
            }
        }));
        return (View) switchView;
    }

    // Orders alarms by the declaration order of their type
    private static final class AlarmTypeComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T first, T second) {
            // compareValues on the two ordinals returns a negative, zero or positive result, and
            // the casts mean only Alarm elements can be compared.
            return ComparisonsKt.compareValues((Comparable) Integer.valueOf(((Alarm) first).getType().ordinal()), (Comparable) Integer.valueOf(((Alarm) second).getType().ordinal()));
        }
    }

    /**
     * Any AlarmType other than the four listed reaches the default branch and throws, so a new
     * type needs its own case here before the constructor can build a row for it.
     */
    private final String getTypeLabel(AlarmType type) {
        String label;
        switch (type) {
            case PERIOD:
                label = this.context.getString(R.string.app_period);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.app_period)");
                break;
            case PERIOD_DELAY:
                label = this.context.getString(R.string.settings_notifications_period_delay);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.stri…tifications_period_delay)");
                break;
            case FERTILITY:
                label = this.context.getString(R.string.app_fertility);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.app_fertility)");
                break;
            case OVULATION:
                label = this.context.getString(R.string.app_ovulation);
                Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.app_ovulation)");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return label;
    }

    public final void show() {
        // Each call logs only the event name, leaving the value to the tracker's default, and then
        // shows the same dialog instance.
        AnalyticsTracker.logEvent$default(this.eventTracker, "notification_dialog", (String) null, 2, (Object) null);
        this.dialog.show();
    }
}
