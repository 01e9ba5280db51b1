/*
 * Pairs a second-step view, which is only a BaseView, with a memberless presenter.
 */
package cr.legend.renascenca.ui.main.profile.user.register.two

import cr.legend.base.framework.BaseView

interface RegisterSecondStepContract {

    interface View : BaseView

    interface Presenter
}
