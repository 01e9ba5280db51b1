package cr.legend.renascenca.ui.main

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.base.framework.utils.text.CustomTypefaceSpan

/**
 * Like the size-only variant, but it also applies the given typeface to every bottom-navigation
 * title.
 */
internal class ScaleMenuTitlesWithTypeface(
        val bottomNavigationView: BottomNavigationView
) : (Typeface) -> Unit {
    override fun invoke(typeface: Typeface) {
        with(bottomNavigationView.menu) {
            for (i in 0 until size()) {
                val item = getItem(i)
                item.title = SpannableStringBuilder().apply {
                    val ralSpan = RelativeSizeSpan(0.9f)
                    val ralStart = length
                    val ctfSpan = CustomTypefaceSpan("", typeface)
                    // Both spans cover the whole title, from 0 to its length. Existing spans are
                    // copied by append, so running this again stacks another 0.9 size span and
                    // another typeface span.
                    val ctfStart = length
                    append(item.title)
                    setSpan(ctfSpan, ctfStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(ralSpan, ralStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }.let { builder -> SpannedString(builder) }
            }
        }
    }
}
