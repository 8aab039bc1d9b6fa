/*
 * The callback that EventBus.post invokes synchronously for each matching registration.
 */
package com.welrolin.periodtracker.services.events;

/**
 * Receives the events it was registered for on EventBus. The argument is one of the EventSource
 * strings.
 */
public interface EventListener {
    void onEvent(String event);
}
