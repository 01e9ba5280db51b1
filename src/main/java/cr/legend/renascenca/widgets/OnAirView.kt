/*
 * A text view styled in code as a white label on the accent colour. The init block sets its text,
 * colours and padding.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cr.legend.renascenca.R

/**
 * The "on air" badge of a schedule row.
 */
class OnAirView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Text set in the layout XML is kept; only an empty label falls back to the default
        // string.
        if (text.isNullOrEmpty()) setText(R.string.on_air_label)
        // These colours are set after the XML attributes are applied, so they replace any colours
        // given there.
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
        val padding = resources.getDimensionPixelSize(R.dimen.on_air_label_padding)
        // Vertical padding is half the horizontal: with 8 px, the sides get 8 and the top and
        // bottom get 4.
        setPadding(padding, padding / 2, padding, padding / 2)
    }
}
