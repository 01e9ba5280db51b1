package cr.legend.renascenca.ui.optin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cr.legend.renascenca.databinding.FragmentDialogOptInBinding

/**
 * Asks for the opt-in choices. OK saves them; cancel leaves them unanswered, so the user is asked
 * again on the next start.
 */
class OptInDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDialogOptInBinding.inflate(inflater, container, false)
        binding.optIn.setOptions(OptInHandler.getOptInState(requireContext()))
        binding.okButton.setOnClickListener {
            OptInHandler.saveOptInState(requireContext(), binding.optIn.getOptions(), true)
            dismiss()
        }
        binding.cancelButton.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        const val TAG = "OptInDialogFragment"
    }
}
