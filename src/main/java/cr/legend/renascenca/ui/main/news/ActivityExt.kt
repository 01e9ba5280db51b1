package cr.legend.renascenca.ui.main.news

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * The Nonio flag used when no MainActivity can be reached.
 */
const val isNonioFeatureEnabledDefaultValue: Boolean = false

/**
 * The activity a view is shown in, or null.
 */
val View.activity: Activity?
    get() = context.getActivityFromContext<Activity>()

/**
 * The first [T] activity found unwrapping this context, or null.
 */
inline fun <reified T : Activity> Context.getActivityFromContext(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is T) return context
        context = context.baseContext
    }
    return null
}
