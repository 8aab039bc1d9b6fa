/*
 * Republishes the app's R.id values under one class, so other code can refer to view ids as plain
 * constants in a single place. Both classes have private constructors and only static members.
 * Each field copies the R.id entry of the same name, so a view id removed from the layouts makes
 * this file fail to build instead of failing at run time.
 */
package com.welrolin.periodtracker;

/**
 * View ids of the app's layouts, read as ResourceIds.ViewIds.NAME. Each one is the R.id of the
 * same name.
 */
public final class ResourceIds {
    /**
     * Private constructor: the class is only a namespace and is never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * Fields are sorted by character code, so capitals come before underscores; for example
     * cycleSelector comes before cycle_day.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        /**
         * Each value equals its R.id, so findViewById(ViewIds.x) and findViewById(R.id.x) find the
         * same view.
         */
        public static final int addNotesFab = R.id.addNotesFab;
        public static final int agreementCheckBox = R.id.agreementCheckBox;
        public static final int agreementView = R.id.agreementView;
        public static final int alarmsLayout = R.id.alarmsLayout;
        public static final int avgDataView = R.id.avgDataView;
        public static final int babyTrackerAppCard = R.id.babyTrackerAppCard;
        public static final int backButton = R.id.backButton;
        public static final int backupView = R.id.backupView;
        public static final int bannerContainer = R.id.bannerContainer;
        public static final int calendarButton = R.id.calendarButton;
        public static final int calendarContainer = R.id.calendarContainer;
        public static final int calendarFab = R.id.calendarFab;
        public static final int chartLeftLabelView = R.id.chartLeftLabelView;
        public static final int chartLeftValueView = R.id.chartLeftValueView;
        public static final int chartRightLabelView = R.id.chartRightLabelView;
        public static final int chartRightValueView = R.id.chartRightValueView;
        public static final int closeButton = R.id.closeButton;
        public static final int cycleSelector = R.id.cycleSelector;
        /**
         * Names with underscores keep the resource spelling unchanged, matching the R.id field
         * they copy.
         */
        public static final int cycle_day = R.id.cycle_day;
        public static final int date = R.id.date;
        public static final int dateView = R.id.dateView;
        public static final int detailed_date = R.id.detailed_date;
        /**
         * done and doneButton are two separate ids, and both are listed.
         */
        public static final int done = R.id.done;
        public static final int doneButton = R.id.doneButton;
        public static final int featuresView = R.id.featuresView;
        public static final int feedbackView = R.id.feedbackView;
        public static final int fertilityLegend = R.id.fertilityLegend;
        public static final int firstDayOfWeekView = R.id.firstDayOfWeekView;
        public static final int headerTitleView = R.id.headerTitleView;
        public static final int headerView = R.id.headerView;
        public static final int helpButton = R.id.helpButton;
        public static final int historyView = R.id.historyView;
        public static final int historyViewContainer = R.id.historyViewContainer;
        public static final int historyYearSelectorView = R.id.historyYearSelectorView;
        public static final int intimacy = R.id.intimacy;
        public static final int intimacyChartView = R.id.intimacyChartView;
        public static final int intimacyLegend = R.id.intimacyLegend;
        public static final int intimacyStatistics = R.id.intimacyStatistics;
        public static final int intimacyText = R.id.intimacyText;
        public static final int loadMoreButton = R.id.loadMoreButton;
        public static final int menstruationSelector = R.id.menstruationSelector;
        public static final int noDataTextButton = R.id.noDataTextButton;
        public static final int noDataView = R.id.noDataView;
        public static final int noIntimacyDataView = R.id.noIntimacyDataView;
        public static final int noResultsFoundView = R.id.noResultsFoundView;
        public static final int note = R.id.note;
        public static final int noteText = R.id.noteText;
        public static final int notesTextView = R.id.notesTextView;
        public static final int notificationsView = R.id.notificationsView;
        public static final int otherAppsView = R.id.otherAppsView;
        public static final int ovulationLegend = R.id.ovulationLegend;
        public static final int period = R.id.period;
        public static final int periodText = R.id.periodText;
        public static final int periodsChart = R.id.periodsChart;
        public static final int personalSettingsView = R.id.personalSettingsView;
        public static final int pinView = R.id.pinView;
        public static final int pregnancyAppCard = R.id.pregnancyAppCard;
        public static final int pregnancy_chance = R.id.pregnancy_chance;
        public static final int privacyView = R.id.privacyView;
        public static final int rateUsView = R.id.rateUsView;
        public static final int removeButton = R.id.removeButton;
        public static final int searchCloseButton = R.id.searchCloseButton;
        public static final int searchInputView = R.id.searchInputView;
        public static final int searchView = R.id.searchView;
        public static final int sendFeedbackText = R.id.sendFeedbackText;
        public static final int simple_date = R.id.simple_date;
        public static final int statisticsList = R.id.statisticsList;
        public static final int tabsLayout = R.id.tabsLayout;
        public static final int timelineDateView = R.id.timelineDateView;
        public static final int timelineItemView = R.id.timelineItemView;
        public static final int timelineListView = R.id.timelineListView;
        public static final int timelineTextView = R.id.timelineTextView;
        public static final int timelineView = R.id.timelineView;
        public static final int verticalLineView = R.id.verticalLineView;
        public static final int viewpager = R.id.viewpager;
    }
}
