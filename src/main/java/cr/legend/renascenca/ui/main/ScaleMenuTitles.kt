/*
 * Shrinks every bottom navigation item title to 90% of its size by wrapping it in a
 * RelativeSizeSpan and replacing the title with an immutable SpannedString.
 */
package cr.legend.renascenca.ui.main

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import com.google.android.material.bottomnavigation.BottomNavigationView

internal class ScaleMenuTitles(
        val bottomNavigationView: BottomNavigationView
) : () -> Unit {
    override fun invoke() {
        with(bottomNavigationView.menu) {
            for (i in 0 until size()) {
                val item = getItem(i)
                item.title = SpannableStringBuilder().apply {
                    val sizeSpan = RelativeSizeSpan(0.9f)
                    // The builder is new, so sizeStart is 0 and the span covers the whole appended
                    // title.
                    val sizeStart = length
                    append(item.title)
                    setSpan(sizeSpan, sizeStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }.let { builder -> SpannedString(builder) }
            }
        }
    }
}
