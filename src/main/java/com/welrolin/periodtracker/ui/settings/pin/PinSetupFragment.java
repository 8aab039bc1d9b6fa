package com.welrolin.periodtracker.ui.settings.pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.services.AppSettings;
import com.welrolin.periodtracker.services.events.EventBus;
import com.welrolin.periodtracker.services.events.EventSource;
import com.welrolin.periodtracker.util.CalendarUtils;
import com.welrolin.periodtracker.util.navigation.FragmentNavigator;

/**
 * PIN screen with two modes. Setup (no arguments, opened from settings with FragmentNavigator):
 * the PIN typed twice plus a recovery question and answer; Save stores them and closes. Prompt
 * (newPinPrompt(), shown by MainActivity at start): the stored PIN, or the answer to the stored
 * question, opens the app through the host's PinPromptListener.
 */
public final class PinSetupFragment extends Fragment {
    private static final String ARG_PIN_PROMPT = "pinPrompt";

    private final AppSettings settings = AppSettings.getInstance();

    /**
     * Implemented by the activity that shows the start prompt.
     */
    public interface PinPromptListener {
        void onPinAccepted();
    }

    public static PinSetupFragment newPinPrompt() {
        PinSetupFragment fragment = new PinSetupFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_PIN_PROMPT, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    public final boolean isPinPrompt() {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(ARG_PIN_PROMPT, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pin_setup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.pinTitleView);
        TextView messageView = view.findViewById(R.id.pinMessageView);
        Button saveButton = view.findViewById(R.id.pinSaveButton);
        Button cancelButton = view.findViewById(R.id.pinCancelButton);

        if (isPinPrompt()) {
            titleView.setText(R.string.pin_prompt_title);
            messageView.setText(R.string.pin_prompt_message);
            view.findViewById(R.id.pinConfirmInput).setVisibility(View.GONE);
            view.findViewById(R.id.pinQuestionInput).setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            saveButton.setText(R.string.pin_prompt_unlock);
            String question = settings.getPinQuestion();
            if (question != null && settings.getPinAnswer() != null) {
                TextView questionView = view.findViewById(R.id.pinQuestionView);
                questionView.setText(getString(R.string.pin_prompt_recovery, question));
                questionView.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.pinAnswerInput).setVisibility(View.GONE);
            }
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPin();
                }
            });
        } else {
            titleView.setText(R.string.pin_setup_title);
            messageView.setText(R.string.pin_setup_message);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePin();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    FragmentNavigator.close(PinSetupFragment.this);
                }
            });
        }
    }

    /**
     * Setup mode: stores the PIN with its recovery pair, tells listeners (the settings PIN switch)
     * and closes; any invalid input shows an error and stores nothing.
     */
    public final void savePin() {
        String pin = inputText(R.id.pinInput);
        String confirmation = inputText(R.id.pinConfirmInput);
        String question = inputText(R.id.pinQuestionInput).trim();
        String answer = inputText(R.id.pinAnswerInput).trim();
        if (!pin.matches("\\d{4}")) {
            showError(R.string.pin_setup_error_digits);
        } else if (!pin.equals(confirmation)) {
            showError(R.string.pin_setup_error_mismatch);
        } else if (question.isEmpty() || answer.isEmpty()) {
            showError(R.string.pin_setup_error_recovery);
        } else {
            settings.setPin(pin);
            settings.setPinQuestion(question);
            settings.setPinAnswer(answer);
            EventBus.INSTANCE.post(EventSource.INSTANCE.settingsChanged());
            hideKeyboard();
            FragmentNavigator.close(this);
        }
    }

    /**
     * Prompt mode: the stored PIN or the recovery answer (case and outer spaces ignored) opens the
     * app; anything else shows an error.
     */
    public final void checkPin() {
        String pin = inputText(R.id.pinInput);
        String answer = inputText(R.id.pinAnswerInput).trim();
        String storedAnswer = settings.getPinAnswer();
        boolean pinMatches = pin.equals(settings.getPin());
        boolean answerMatches = !answer.isEmpty() && storedAnswer != null
                && answer.equalsIgnoreCase(storedAnswer.trim());
        if (!pinMatches && !answerMatches) {
            ((EditText) requireView().findViewById(R.id.pinInput)).setText("");
            showError(R.string.pin_prompt_error_wrong);
            return;
        }
        hideKeyboard();
        FragmentActivity activity = getActivity();
        if (activity instanceof PinPromptListener) {
            ((PinPromptListener) activity).onPinAccepted();
        }
    }

    private String inputText(int id) {
        EditText input = requireView().findViewById(id);
        return input.getText().toString();
    }

    private void showError(int messageId) {
        TextView errorView = requireView().findViewById(R.id.pinErrorView);
        errorView.setText(messageId);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        CalendarUtils.INSTANCE.hideKeyboard(getView(), getContext());
    }
}
