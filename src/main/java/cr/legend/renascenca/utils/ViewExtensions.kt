package cr.legend.renascenca.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until the view's next animation frame.
 */
suspend fun View.awaitAnimationFrame() = suspendCancellableCoroutine<Unit> { continuation ->
    val runnable = Runnable { continuation.resume(Unit) }
    continuation.invokeOnCancellation { removeCallbacks(runnable) }
    postOnAnimation(runnable)
}

/**
 * Loads a font resource asynchronously and hands it to [onLoaded]; a failed load is ignored.
 */
fun Context.getFont(@FontRes id: Int, onLoaded: (Typeface) -> Unit) {
    ResourcesCompat.getFont(this, id, object : ResourcesCompat.FontCallback() {
        override fun onFontRetrieved(typeface: Typeface) = onLoaded(typeface)

        override fun onFontRetrievalFailed(reason: Int) = Unit
    }, null)
}
