/*
 * Marker types: View extends BaseView, and Presenter declares nothing.
 */
package cr.legend.renascenca.ui.webview

import cr.legend.base.framework.BaseView

interface GigyaWebViewContract {

    interface View : BaseView

    interface Presenter
}
