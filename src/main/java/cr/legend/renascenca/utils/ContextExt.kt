/*
 * Wraps the callback-based font loading of ResourcesCompat in a suspend function so that
 * coroutines can await a font.
 */
package cr.legend.renascenca.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Loads a font resource without blocking, resuming once it is ready.
 */
suspend fun Context.awaitFont(@FontRes id: Int): Typeface = suspendCancellableCoroutine { continuation ->
    ResourcesCompat.getFont(this, id, object : ResourcesCompat.FontCallback() {
        // The callbacks are posted through a main-looper Handler, so either one runs on the main
        // thread.
        override fun onFontRetrieved(typeface: Typeface) = continuation.resume(typeface)

        // The failure reason code is kept in the message. If the coroutine was cancelled first,
        // this late resume is ignored.
        override fun onFontRetrievalFailed(reason: Int) =
            continuation.resumeWithException(IllegalStateException("Font $id could not be loaded: $reason"))
    }, Handler(Looper.getMainLooper()))
}
