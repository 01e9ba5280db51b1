/*
 * Presenter for the second registration step, adding nothing to BasePresenter beyond binding this
 * step's view.
 */
package cr.legend.renascenca.ui.main.profile.user.register.two

import android.content.Context

import cr.legend.base.framework.BasePresenter

class RegisterSecondStepPresenter(ctx: Context?, view: RegisterSecondStepContract.View) :
    BasePresenter<RegisterSecondStepContract.View>(ctx, view),
    RegisterSecondStepContract.Presenter {

    companion object {
        private const val TAG = "RegisterSecondStepPresenter"
    }
}
