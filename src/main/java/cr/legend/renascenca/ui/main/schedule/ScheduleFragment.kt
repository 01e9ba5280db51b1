package cr.legend.renascenca.ui.main.schedule

import androidx.fragment.app.Fragment

class ScheduleFragment : Fragment() {

    companion object {
        const val TAG = "ScheduleFragment"
        fun newInstance() = ScheduleFragment()
    }

    private var onAirTooltipClickListener: (() -> Unit)? = null

    fun setOnAirTooltipClickListener(l: () -> Unit) {
        onAirTooltipClickListener = l
    }

    fun setOnAirTooltipTitle(title: String?) {
    }

    fun setOnAirTooltipVisibility(show: Boolean, arrowDown: Boolean) {
    }
}
