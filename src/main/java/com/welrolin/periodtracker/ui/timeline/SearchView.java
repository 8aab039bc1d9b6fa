/*
 * A search bar view that inflates the search_view layout into itself and wires up the input field
 * and the close button. Each text change shows or hides the close button and passes the whole
 * current text to the query change listener, which does nothing until one is set. The cursor stays
 * hidden until the input is clicked, and it is hidden again whenever hideKeyboard runs, from the
 * keyboard's search action or from clearing. Input clicks, the search action and clearing each log
 * a named analytics event.
 */
package com.welrolin.periodtracker.ui.timeline;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker;
import com.welrolin.periodtracker.util.CalendarUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchView extends FrameLayout {
    /**
     * Created on the first findCachedViewById call and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;
    private final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    /**
     * Called with the full input text on every change; starts as the no-op listener.
     */
    private Function1<? super String, Unit> queryChangeListener = NoOpQueryListener.INSTANCE;
    private View contentView;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing true attaches the layout to this view, so contentView is this view and lookups
        // on it search the layout's children.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.search_view, this, true);

        ((EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView)).addTextChangedListener(new QueryTextWatcher());
        ((EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView)).setOnEditorActionListener((v, actionId, event) -> handleEditorAction(actionId));
        ((EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView)).setOnClickListener(v -> onInputClick());
        EditText inputView = (EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView);
        // The cursor starts hidden; onInputClick shows it.
        inputView.setCursorVisible(false);
        ((FrameLayout) contentView.findViewById(ResourceIds.ViewIds.searchCloseButton)).setOnClickListener(v -> clearQuery());
    }

    public final Function1<String, Unit> getOnQueryChangeListener() {
        return (Function1<String, Unit>) queryChangeListener;
    }

    public final void setOnQueryChangeListener(Function1<? super String, Unit> queryChangeListener) {
        this.queryChangeListener = queryChangeListener;
    }

    public final void hideKeyboard() {
        CalendarUtils.INSTANCE.hideKeyboard(getRootView(), getContext());

        EditText inputView = (EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView);
        inputView.setCursorVisible(false);
    }

    public final boolean handleEditorAction(int actionId) {
        // Only the keyboard's search action is consumed; returning false for any other action lets
        // the default editor handling run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            AnalyticsTracker.logEvent$default(tracker, "text_search_keyboard_search_action", null, 2, null);
            return true;
        }
        return false;
    }

    public final void clearQuery() {
        ((EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView)).setText("");
        hideKeyboard();
        AnalyticsTracker.logEvent$default(tracker, "text_search_close_button", null, 2, null);
    }

    private void onInputClick() {
        EditText inputView = (EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView);
        inputView.setCursorVisible(true);
        AnalyticsTracker.logEvent$default(tracker, "text_search_input_click", null, 2, null);
    }

    // Looks views up by id once and keeps them for later calls.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup result is stored too, but this null check repeats the lookup on the next
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private final class QueryTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The close button shows only while there is text, so typing one letter shows it and
            // deleting it hides it again; INVISIBLE keeps its layout space.
            if (s.toString().length() == 0) {
                FrameLayout closeButton = (FrameLayout) findCachedViewById(ResourceIds.ViewIds.searchCloseButton);
                closeButton.setVisibility(INVISIBLE);
            } else {
                FrameLayout closeButton = (FrameLayout) findCachedViewById(ResourceIds.ViewIds.searchCloseButton);
                closeButton.setVisibility(VISIBLE);
            }

            EditText inputView = (EditText) contentView.findViewById(ResourceIds.ViewIds.searchInputView);
            // Reads the field's text rather than s, so the listener always gets the whole query.
            queryChangeListener.invoke(inputView.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
