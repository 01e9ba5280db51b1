/*
 * Keeps a ConstraintLayout child inside a CoordinatorLayout at a fixed top offset and, as an app
 * bar or nested scroll view changes, shrinks an image inside that child and keeps the scroll
 * view's top padding in step with it. The image id comes from the layout attributes read in init.
 * The app bar sets the image's scale, and the scroll view reads that scale back, so the padding
 * follows the image. Nothing is updated unless setEnable(true) was called or the image is still
 * scaled.
 */
package cr.legend.renascenca.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout

import cr.legend.renascenca.R

class ExpandedPlayerImageBehavior(private val mContext: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<ConstraintLayout>() {
    private var enabled: Boolean = false
    private var mTargetViewId: Int = -1
    private val scrollPaddingTop = mContext.resources.getDimensionPixelOffset(R.dimen.player_expanded_scroll_padding_top)
    private val anchorViewMarginTop = mContext.resources.getDimension(R.dimen.player_expanded_scroll_resume_anchor_margin_top)

    init {
        if (attrs != null) {
            val a = mContext.obtainStyledAttributes(attrs, R.styleable.ExpandedPlayerImageBehavior)
            mTargetViewId = a.getResourceId(R.styleable.ExpandedPlayerImageBehavior_targetViewId, -1)
            // Without an id, the lookup in onDependentViewChanged has nothing to find, so
            // construction fails. When attrs is null this check is skipped and the id stays -1.
            if (mTargetViewId == -1) {
                throw IllegalAccessException("targetViewId must be defined in behavior.")
            }
            a.recycle()
        }
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: ConstraintLayout,
        dependency: View
    ): Boolean {
        return dependency is AppBarLayout || dependency is NestedScrollView
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: ConstraintLayout,
        dependency: View
    ): Boolean {
        // The child's y is recomputed from its top on every change, so the margin is applied once
        // rather than added up over repeated calls.
        child.y = child.top + anchorViewMarginTop
        val targetView = child.findViewById<ImageView>(mTargetViewId)
        // The scale test keeps updates running after disabling until the image is back at full
        // size.
        if (enabled || targetView.scaleY != 1f) {
            when (dependency) {
                is AppBarLayout -> {
                    updateTargetView(dependency, targetView)
                }
                is NestedScrollView -> {
                    updatePadding(dependency, targetView)
                }
            }
        }
        return false
    }

    private fun updatePadding(dependency: NestedScrollView, targetView: ImageView) {
        // The top padding scales with the image: 200 px at scale 0.75 gives 150 px.
        dependency.setPadding(
            dependency.paddingLeft,
            (scrollPaddingTop * targetView.scaleY).toInt(),
            dependency.paddingRight,
            dependency.paddingBottom
        )
    }

    private fun updateTargetView(dependency: AppBarLayout, targetView: ImageView?) {
        val thresSize = dependency.totalScrollRange.toFloat()
        // The app bar's y runs from 0 to -totalScrollRange as it collapses, so the scale goes
        // linearly from 1 to 0.5. With a range of 400 and y of -200, the scale is 1 - 0.25 = 0.75.
        val scaleVal = 1 - (-dependency.y / thresSize * .5f)
        targetView?.let {
            it.pivotX = (it.width / 2).toFloat()
            // The pivot is at top centre, so the image shrinks upward toward its top edge and
            // stays horizontally centred.
            it.pivotY = 0f
            it.scaleX = scaleVal
            it.scaleY = scaleVal
        }
    }

    fun setEnable(enable: Boolean) {
        enabled = enable
    }

}
