/*
 * Handles taps on links in a TextView so that web links go to an optional LinkHandler. When the
 * finger lifts, it maps the touch point to a character offset, looks for a URLSpan there and
 * dispatches by scheme prefix. Mailto links and touches that miss every link fall through to
 * LinkMovementMethod.
 */
package cr.legend.renascenca.utils.webview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import cr.legend.renascenca.ui.webview.LinkHandler

class GigyaLinkClickHandler(var linkHandler: LinkHandler? = null) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Moves the point from view coordinates into layout coordinates: padding is removed
            // and the scroll offset added, so the hit test matches the visible text.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // A span is found only if it covers the exact character offset under the finger.
            val link = buffer.getSpans(off, off, URLSpan::class.java)

            if (link.isNotEmpty()) {
                // When spans overlap, the first one returned is used.
                val uri = link[0].url

                if (uri.startsWith(PREFIX_HTTP)) {
                    linkHandler?.openLink(uri)
                } else if (uri.startsWith(PREFIX_HTTPS)) {
                    linkHandler?.openLink(uri)
                } else if(uri.startsWith(PREFIX_MAILTO)) {
                    return super.onTouchEvent(widget, buffer, event)
                }

                // A link with any other scheme is consumed without action, and so is a web link
                // while linkHandler is null.
                return true
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        const val PREFIX_HTTP = "http"
        const val PREFIX_HTTPS = "https"
        const val PREFIX_MAILTO = "mailto"
    }
}
