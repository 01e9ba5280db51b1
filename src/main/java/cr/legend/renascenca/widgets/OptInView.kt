/*
 * Builds its switch in code. setOptions writes stored choices into the switches, and getOptions
 * reads them back as OptInHandler.Options. Only changes made while a listener is set, and outside
 * setOptions, reach that listener.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import cr.legend.renascenca.R
import cr.legend.renascenca.ui.optin.OptInHandler

/**
 * One switch per opt-in choice. A change by the user is reported with all the choices.
 */
class OptInView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val userTracking = SwitchCompat(context).apply { setText(R.string.opt_in_user_tracking) }
    /**
     * A single listener slot; onOptionChanged replaces whatever was there.
     */
    private var onOptionChanged: ((OptInHandler.Options) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(userTracking, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Any change rebuilds the full Options from the switches rather than passing the one flag
        // that changed.
        userTracking.setOnCheckedChangeListener { _, _ -> onOptionChanged?.invoke(getOptions()) }
    }

    fun setOptions(options: OptInHandler.Options) {
        // The listener is detached while the switch is set, so loading saved choices is not
        // reported as a change.
        val listener = onOptionChanged
        onOptionChanged = null
        userTracking.isChecked = options.userTracking
        onOptionChanged = listener
    }

    fun getOptions() = OptInHandler.Options(userTracking.isChecked)

    fun onOptionChanged(listener: (OptInHandler.Options) -> Unit) {
        onOptionChanged = listener
    }
}
