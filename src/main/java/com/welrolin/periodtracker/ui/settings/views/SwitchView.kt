/*
 * A settings row made of a label and a switch, inflated into this RelativeLayout, that reports
 * user changes through onSwitchChanged. Tapping the switch or the row container ends in the
 * checked-change listener. The isChecked setter and toggle() instead change the state silently by
 * detaching the listeners first.
 */
package com.welrolin.periodtracker.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.welrolin.periodtracker.R

class SwitchView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Default row-click handler. It flips the switch itself, so onSwitchChanged is called for it
     * as for a tap on the switch.
     */
    var onSwitchClicked: () -> Unit = { findViewById<SwitchCompat>(R.id.switchView).toggle() }
    /**
     * Read each time the listener fires, so a handler assigned after bind replaces the default
     * no-op for later changes.
     */
    var onSwitchChanged: (check: Boolean) -> Unit = { }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.settings_switch_item, this, true)
        attachListeners()
    }

    /**
     * Sets the switch directly while the listeners are attached, so the current onSwitchChanged
     * runs if the state actually changes.
     */
    fun bind(title: String, check: Boolean) {
        findViewById<TextView>(R.id.labelView).text = title
        findViewById<SwitchCompat>(R.id.switchView).isChecked = check
    }

    /**
     * Goes through the isChecked setter, so unlike a row click it fires no callback.
     */
    fun toggle() {
        isChecked = isChecked.not()
    }

    // Listeners are detached while the state is set so that no callback fires for it
    var isChecked: Boolean
        get() = findViewById<SwitchCompat>(R.id.switchView).isChecked
        set(value) {
            clearListeners()
            findViewById<SwitchCompat>(R.id.switchView).isChecked = value
            attachListeners()
        }

    private fun clearListeners() {
        findViewById<LinearLayout>(R.id.switchContainer).setOnClickListener(null)
        findViewById<SwitchCompat>(R.id.switchView).setOnCheckedChangeListener(null)
    }

    private fun attachListeners() {
        findViewById<SwitchCompat>(R.id.switchView).setOnCheckedChangeListener { _, checked -> onSwitchChanged(checked) }
        findViewById<LinearLayout>(R.id.switchContainer).setOnClickListener { onSwitchClicked() }
    }
}
