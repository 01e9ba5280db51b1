/*
 * Works like ScaleMenuTitles, but also applies the given typeface to each bottom navigation title
 * through a CustomTypefaceSpan. Both spans cover the full title, and each title is replaced with
 * an immutable SpannedString.
 */
package cr.legend.renascenca.ui.main

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import com.google.android.material.bottomnavigation.BottomNavigationView
import cr.legend.base.framework.utils.text.CustomTypefaceSpan

internal class ScaleMenuTitlesWithTypeface(
        val bottomNavigationView: BottomNavigationView
) : (Typeface) -> Unit {
    override fun invoke(typeface: Typeface) {
        with(bottomNavigationView.menu) {
            for (i in 0 until size()) {
                val item = getItem(i)
                item.title = SpannableStringBuilder().apply {
                    val sizeSpan = RelativeSizeSpan(0.9f)
                    val sizeStart = length
                    val typefaceSpan = CustomTypefaceSpan("", typeface)
                    // Both start offsets are read before the append, so both are 0. Both spans
                    // then run from 0 to the title length.
                    val typefaceStart = length
                    append(item.title)
                    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start would take on the
                    // spans, while text added at the end would not.
                    setSpan(typefaceSpan, typefaceStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(sizeSpan, sizeStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }.let { builder -> SpannedString(builder) }
            }
        }
    }
}
