package cr.legend.renascenca.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The margins a view had before any insets were applied.
 */
data class InitialMargins(val left: Int, val top: Int, val right: Int, val bottom: Int)

/**
 * Runs [block] each time window insets reach the view, with the margins it started with, and asks
 * for the insets once the view is attached.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, InitialMargins) -> Unit) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    val initial = InitialMargins(params?.leftMargin ?: 0, params?.topMargin ?: 0,
        params?.rightMargin ?: 0, params?.bottomMargin ?: 0)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        block(view, insets, initial)
        insets
    }
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}
