package cr.legend.renascenca.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Holds a narrow ViewPager whose neighbour pages show at its sides: a swipe anywhere in this
 * container moves the pager.
 */
class ViewPagerTouchAreaIncrease @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean = getChildAt(0)?.dispatchTouchEvent(event) ?: false
}
