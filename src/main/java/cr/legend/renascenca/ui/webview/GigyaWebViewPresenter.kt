/*
 * Presenter of the Gigya web view screen; it declares no members beyond what BasePresenter and the
 * contract give it.
 */
package cr.legend.renascenca.ui.webview

import android.content.Context

import cr.legend.base.framework.BasePresenter

class GigyaWebViewPresenter(ctx: Context?, view: GigyaWebViewContract.View) :
    BasePresenter<GigyaWebViewContract.View>(ctx, view),
    GigyaWebViewContract.Presenter
