/*
 * Keeps, for each listener, the set of event names it wants; post walks that map and calls onEvent
 * on each listener whose set holds the name.
 */
package com.welrolin.periodtracker.services.events

/**
 * Delivers each posted event synchronously, on the posting thread, to every listener registered
 * for that event.
 */
object EventBus {

    /**
     * The LinkedHashMap's insertion order fixes delivery order: listeners are called in the order
     * they first registered.
     */
    private val listeners = LinkedHashMap<EventListener, MutableSet<String>>()

    /**
     * Registering the same listener again adds the new events to the ones it already has.
     */
    fun register(listener: EventListener, vararg events: String) {
        listeners.getOrPut(listener) { LinkedHashSet() }.addAll(events)
    }

    fun unregister(listener: EventListener) {
        listeners.remove(listener)
    }

    /**
     * Works on a copy of the listeners, so a listener may register or unregister during delivery.
     */
    fun post(event: String) {
        // Because of the snapshot, a listener that an earlier one unregisters during the same post
        // still receives this event.
        for (listener in listeners.filter { it.value.contains(event) }.keys.toList()) {
            listener.onEvent(event)
        }
    }
}
