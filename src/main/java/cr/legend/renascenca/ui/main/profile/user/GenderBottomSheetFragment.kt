/*
 * A bottom sheet offering three gender options. newInstance stores the current gender and the
 * listener in fields. onCreateView highlights the option that matches the current gender and makes
 * each option report its gender, then close the sheet.
 */
package cr.legend.renascenca.ui.main.profile.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.databinding.BottomSheetGenderSelectionBinding

/**
 * Lets the user pick a gender; the choice goes to the listener and the sheet closes.
 */
class GenderBottomSheetFragment : BottomSheetDialogFragment() {

    interface OnGenderSelectedListener {
        fun onGenderSelected(gender: Gender?)
    }

    /**
     * Kept in fields, not in the arguments bundle. A sheet recreated by the system therefore has
     * no listener and no current gender, and a tap then only closes it.
     */
    private var listener: OnGenderSelectedListener? = null
    private var currentGender: Gender? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetGenderSelectionBinding.inflate(inflater, container, false)
        mapOf(
            binding.dialogGenderMale to Gender.MALE,
            binding.dialogGenderFemale to Gender.FEMALE,
            binding.dialogGenderUndefined to Gender.UNDEFINED
        ).forEach { (view, gender) ->
            view.isActivated = gender == currentGender
            view.setOnClickListener {
                listener?.onGenderSelected(gender)
                // The sheet closes after reporting, even when there is no listener.
                dismiss()
            }
        }
        return binding.root
    }

    companion object {
        fun newInstance(currentGender: Gender?, listener: OnGenderSelectedListener) =
            GenderBottomSheetFragment().apply {
                this.currentGender = currentGender
                this.listener = listener
            }
    }
}
