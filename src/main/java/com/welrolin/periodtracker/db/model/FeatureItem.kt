package com.welrolin.periodtracker.db.model

/**
 * A feature and whether it is on. Kotlin reads `enabled`; Java calls isEnabled()/setEnabled().
 */
class FeatureItem(val cycleEvent: CycleEvent, @get:JvmName("isEnabled") var enabled: Boolean)
