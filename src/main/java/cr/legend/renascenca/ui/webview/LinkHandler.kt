package cr.legend.renascenca.ui.webview

/**
 * Opens the web links a text hands on.
 */
interface LinkHandler {
    fun openLink(url: String)
}
