/*
 * Pairs a first-step view, which is only a BaseView, with a memberless presenter.
 */
package cr.legend.renascenca.ui.main.profile.user.register.one

import cr.legend.base.framework.BaseView

interface RegisterFirstStepContract {

    interface View : BaseView

    interface Presenter
}
