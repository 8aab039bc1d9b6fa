package com.welrolin.periodtracker.services.events

/**
 * Delivers each posted event synchronously, on the posting thread, to every listener registered
 * for that event.
 */
object EventBus {

    private val listeners = LinkedHashMap<EventListener, MutableSet<String>>()

    /**
     * Registering the same listener again adds the new events to the ones it already has.
     */
    @Synchronized
    fun register(listener: EventListener, vararg events: String) {
        listeners.getOrPut(listener) { LinkedHashSet() }.addAll(events)
    }

    @Synchronized
    fun unregister(listener: EventListener) {
        listeners.remove(listener)
    }

    /**
     * Works on a copy of the listeners, so a listener may register or unregister during delivery.
     * A listener unregistered by an earlier one in the same delivery is not called.
     */
    fun post(event: String) {
        val receivers = synchronized(this) {
            listeners.filter { it.value.contains(event) }.keys.toList()
        }
        for (listener in receivers) {
            if (isRegistered(listener, event)) {
                listener.onEvent(event)
            }
        }
    }

    @Synchronized
    private fun isRegistered(listener: EventListener, event: String): Boolean {
        return listeners[listener]?.contains(event) == true
    }
}
