/*
 * Presenter for the first registration step. It holds a UserDAO that is fetched from its context
 * only when first read, and it adds no operations of its own.
 */
package cr.legend.renascenca.ui.main.profile.user.register.one

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.renascenca.dao.UserDAO

class RegisterFirstStepPresenter(ctx: Context?, view: RegisterFirstStepContract.View) :
    BasePresenter<RegisterFirstStepContract.View>(ctx, view),
    RegisterFirstStepContract.Presenter {

    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }

    companion object {
        private const val TAG = "RegisterFirstStepPresenter"
    }
}
