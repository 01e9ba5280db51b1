package cr.legend.renascenca.ui.main

/**
 * Implemented by the tab fragments: a reselected bottom-navigation tab asks its fragment to scroll
 * back to the top. Returns true when the fragment handled the request.
 */
interface RequestScrollToTopListener {
    fun onRequestScrollToTop(): Boolean
}
