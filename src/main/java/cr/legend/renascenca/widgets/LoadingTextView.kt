package cr.legend.renascenca.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * A text button of the locked and login layouts.
 */
class LoadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val progress = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(currentTextColor)
    }

    /**
     * Shows a spinner beside the text and takes no clicks until hideLoading.
     */
    fun showLoading() {
        isEnabled = false
        progress.setBounds(0, 0, progress.intrinsicWidth, progress.intrinsicHeight)
        setCompoundDrawables(null, null, progress, null)
        progress.start()
    }

    fun hideLoading() {
        progress.stop()
        setCompoundDrawables(null, null, null, null)
        isEnabled = true
    }
}
