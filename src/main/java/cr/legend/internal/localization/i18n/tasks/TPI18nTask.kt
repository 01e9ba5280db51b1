/*
 * Collects listeners under one lock until setResult or setException completes the task. Completion
 * posts each matching listener, and every complete listener, to the main looper. Listeners added
 * after completion are posted at once, so none runs synchronously on the caller's thread.
 */
package cr.legend.internal.localization.i18n.tasks

import android.os.Handler
import android.os.Looper

/**
 * A pending result. Listeners run on the main thread, also when added after completion.
 */
class TPI18nTask<T> internal constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val successListeners = mutableListOf<(T) -> Unit>()
    private val failureListeners = mutableListOf<(Exception) -> Unit>()
    private val completeListeners = mutableListOf<(TPI18nTask<T>) -> Unit>()
    private var complete = false
    private var result: T? = null
    private var exception: Exception? = null

    @Synchronized
    fun setOnSuccessListener(listener: (T) -> Unit) = apply {
        // After a failure the result stays null, so a success listener added then is never called;
        // a failure listener added after success is likewise never called.
        if (complete) result?.let { r -> mainHandler.post { listener(r) } } else successListeners.add(listener)
    }

    @Synchronized
    fun setOnFailureListener(listener: (Exception) -> Unit) = apply {
        if (complete) exception?.let { e -> mainHandler.post { listener(e) } } else failureListeners.add(listener)
    }

    @Synchronized
    fun setOnCompleteListener(listener: (TPI18nTask<T>) -> Unit) = apply {
        if (complete) mainHandler.post { listener(this) } else completeListeners.add(listener)
    }

    @Synchronized
    internal fun setResult(value: T) {
        result = value
        complete = true
        successListeners.forEach { l -> mainHandler.post { l(value) } }
        completeListeners.forEach { l -> mainHandler.post { l(this) } }
    }

    @Synchronized
    internal fun setException(e: Exception) {
        exception = e
        complete = true
        failureListeners.forEach { l -> mainHandler.post { l(e) } }
        completeListeners.forEach { l -> mainHandler.post { l(this) } }
    }
}
