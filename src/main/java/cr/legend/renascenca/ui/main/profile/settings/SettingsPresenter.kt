package cr.legend.renascenca.ui.main.profile.settings

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.dao.MiscelaneousDAO
import cr.legend.renascenca.dao.UserDAO

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @param hasParent whether the page sits inside a parent page rather than on its own
 */
class SettingsPresenter(ctx: Context?, view: SettingsContract.View, hasParent: Boolean) :
    BasePresenter<SettingsContract.View>(ctx, view),
    SettingsContract.Presenter {

    private val miscelaneousDAO: MiscelaneousDAO by lazy { MiscelaneousDAO.getInstance(context) }
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }

    /**
     * Each time the page shows, it gets the session and the notifications state again, as both may
     * have changed on other screens.
     */
    override fun resume() {
        super.resume()
        view.setUserHasSession(userDAO.isUserLoggedIn)
        view.onNotificationsStateChanged(miscelaneousDAO.notificationsState)
    }

    override fun setNotificationsState(checked: Boolean) {
        miscelaneousDAO.setNotificationsState(checked)
        view.onNotificationsStateChanged(checked)
    }

    override fun logout() {
        userDAO.logout()
        view.setUserHasSession(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SharedWarningDialogButtonPressedEvent) {
        view.onDialogButtonPressed(event.button, event.tag ?: "", event.sender ?: "")
    }

    companion object {
        private const val TAG = "SettingsPresenter"
    }
}
