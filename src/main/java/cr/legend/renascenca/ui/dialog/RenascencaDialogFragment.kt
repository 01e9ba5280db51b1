package cr.legend.renascenca.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.databinding.DialogWarningBinding
import org.greenrobot.eventbus.EventBus

/**
 * The app's message dialog. On dismiss it posts a SharedWarningDialogButtonPressedEvent with the
 * button pressed (OK only for the OK button), the pop-up tag and the sender tag, so the sender's
 * presenter can react.
 */
class RenascencaDialogFragment : DialogFragment() {

    private var okButtonPressed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogWarningBinding.inflate(inflater, container, false)
        val args = requireArguments()
        binding.dialogTopText.text = args.getString(DISPLAY_TEXT)
        args.getString(POSITIVE_TEXT)?.let { binding.okButton.text = it }
        binding.okButton.setOnClickListener {
            okButtonPressed = true
            dismiss()
        }
        if (args.getBoolean(SHOW_CANCEL)) {
            binding.cancelButton.setOnClickListener { dismiss() }
        } else {
            binding.cancelButton.visibility = View.GONE
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val button = if (okButtonPressed) SharedWarningDialogButtonPressedEvent.Button.OK_BUTTON
        else SharedWarningDialogButtonPressedEvent.Button.CANCEL_BUTTON
        EventBus.getDefault().post(SharedWarningDialogButtonPressedEvent(button,
            requireArguments().getString(POPUP_TAG), requireArguments().getString(SENDER_TAG)))
    }

    companion object {
        private const val DISPLAY_TEXT = "RenascencaDialogFragment:DisplayText"
        private const val SHOW_CANCEL = "RenascencaDialogFragment:ShowCancel"
        private const val POSITIVE_TEXT = "RenascencaDialogFragment:PositiveText"
        private const val POPUP_TAG = "RenascencaDialogFragment:PopupTag"
        private const val SENDER_TAG = "RenascencaDialogFragment:SenderTag"

        fun newInstance(displayText: String, showCancel: Boolean, positiveText: String, popUpTag: String,
                        senderTag: String) = RenascencaDialogFragment().apply {
            arguments = Bundle().apply {
                putString(DISPLAY_TEXT, displayText)
                putBoolean(SHOW_CANCEL, showCancel)
                putString(POSITIVE_TEXT, positiveText)
                putString(POPUP_TAG, popUpTag)
                putString(SENDER_TAG, senderTag)
            }
        }
    }
}
