package com.welrolin.periodtracker.ui.settings.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import c.f.a.b_2;
import c.f.b.g;
import c.f.b.j;
import c.i_2;
import c.r;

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

/**
 * Dialog with one switch per stored alarm, ordered by AlarmType declaration order. Fertility and
 * ovulation rows are left out while the fertility setting is off.
 */
public final class NotificationsDialog {
    private final Context context;
    private final androidx.appcompat.app.AlertDialog dialog;

    private final AnalyticsTracker eventTracker = AnalyticsTracker.AnalyticsHolder.getInstance();
    private final AlarmRepository alarmRepository = AppDatabase.Companion.getInstance().alarmRepository();

    private final SettingsDao settingsRepository = AppDatabase.Companion.getInstance().settingsDao();

    public NotificationsDialog(Context context) {
        j.b(context, "context");
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.notifications_view, (ViewGroup) null, false);

        // fertility stuff is disabled entirely, if the user didn't enable it in the settings
        boolean fertility_allowed = this.settingsRepository.get(CycleEvent.FERTILITY).isEnabled();

        // Alarms are read once, here, on the calling thread. The rows show the state at
        // construction and are not refreshed later.
        Iterable alarms = (Iterable) alarmRepository.getAll();
        Iterator iterator = ((Iterable) c.a.j.a(alarms, (Comparator) (new AlarmTypeComparator()))).iterator();

        while (iterator.hasNext()) {
            Alarm alarm = (Alarm) iterator.next();
            // Only FERTILITY and OVULATION rows depend on the setting. PERIOD and PERIOD_DELAY
            // rows are always added.
            if (!fertility_allowed
                    && (alarm.getType() == AlarmType.FERTILITY || alarm.getType() == AlarmType.OVULATION)) {
                continue;
            }

            j.a(view, "view");
            ((LinearLayout) view.findViewById(ResourceIds.ViewIds.alarmsLayout)).addView(this.createAlarmRow(alarm));
        }

        // Only an OK button, with no listener. Each toggle is saved as soon as it happens, so
        // closing the dialog discards nothing.
        AlertDialog createdDialog = (new AlertDialog.Builder(this.context)).a((CharSequence) this.context.getString(R.string.app_ok), (DialogInterface.OnClickListener) null).b(view).b();
        j.a(createdDialog, "AlertDialog.Builder(cont…                .create()");
        this.dialog = createdDialog;
    }

    public static final AlarmRepository getAlarmRepository(NotificationsDialog notificationsDialog) {
        return notificationsDialog.alarmRepository;
    }

    
    public static final AnalyticsTracker getEventTracker(NotificationsDialog notificationsDialog) {
        return notificationsDialog.eventTracker;
    }

    /**
     * The switch starts from the alarm's stored enabled flag. Each toggle updates and saves this
     * same Alarm object.
     */
    private final View createAlarmRow(final Alarm alarm) {
        String label = this.getTypeLabel(alarm.getType());
        SwitchView switchView = new SwitchView(this.context, (AttributeSet) null, 2, (g) null);
        switchView.bind(label, alarm.isEnabled());
        switchView.setOnSwitchChanged((b_2) (new b_2() {
            @Override
            public Object a(Object checked) {
                onAlarmToggled(((Boolean) checked).booleanValue());
                return r.a;
            }

            public final void onAlarmToggled(boolean status) {
                alarm.setEnabled(status);
                alarmRepository.update((Persistable) alarm);
                // Event name is "enable_alarm " plus the type's string form. The value is "true"
                // or "false".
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
            return c.b.a_2.a((Comparable) Integer.valueOf(((Alarm) first).getType().ordinal()), (Comparable) Integer.valueOf(((Alarm) second).getType().ordinal()));
        }
    }

    /**
     * Every AlarmType needs a case here. A type without one reaches the default branch, which
     * throws, and the constructor fails for any stored alarm of that type.
     */
    private final String getTypeLabel(AlarmType type) {
        String label;
        switch (type) {
            case PERIOD:
                label = this.context.getString(R.string.app_period);
                j.a(label, "context.getString(R.string.app_period)");
                break;
            case PERIOD_DELAY:
                label = this.context.getString(R.string.settings_notifications_period_delay);
                j.a(label, "context.getString(R.stri…tifications_period_delay)");
                break;
            case FERTILITY:
                label = this.context.getString(R.string.app_fertility);
                j.a(label, "context.getString(R.string.app_fertility)");
                break;
            case OVULATION:
                label = this.context.getString(R.string.app_ovulation);
                j.a(label, "context.getString(R.string.app_ovulation)");
                break;
            default:
                throw new i_2();
        }

        return label;
    }

    public final void show() {
        // Logged on every show, not once per dialog.
        AnalyticsTracker.logEvent$default(this.eventTracker, "notification_dialog", (String) null, 2, (Object) null);
        this.dialog.show();
    }
}
