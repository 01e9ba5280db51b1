/*
 * Drives the notification preferences screen and keeps a local list of the channel ids the user
 * has switched on. On resume it pushes the stored global on/off state to the view. If the user has
 * become logged in since the locked layout was shown, it also requests settings for the user's uid
 * and email. Results arrive later as EventBus events handled on the main thread: settings fill the
 * view and rebuild the channel list, and a successful subscribe result queues push registration
 * work.
 */
package cr.legend.renascenca.ui.main.profile.user.notifications

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.MiscelaneousDAO
import cr.legend.renascenca.dao.NotificationConsentAuxiliaryDAO
import cr.legend.renascenca.dao.NotificationsConsentDAO
import cr.legend.renascenca.dao.RestNotificationsConsentDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.ChannelsSubscribeEvent
import cr.legend.renascenca.dao.events.NotificationsSettingsEvent
import cr.legend.renascenca.dao.models.NotificationCategoryModel
import cr.legend.renascenca.notifications.PushRegistrationIntentService

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationsPreferencesPresenter(ctx: Context, view: NotificationsPreferencesContract.View) :
        BasePresenter<NotificationsPreferencesContract.View>(ctx, view),
        NotificationsPreferencesContract.Presenter {

    companion object {
        const val DIALOG_TAG = "NotificationsPreferences"
        const val DIALOG_TAG_SUCCESS = "Pref.Dialog.Success"
        const val DIALOG_TAG_FAILURE = "Pref.Dialog.Failure"
    }

    private val miscelaneousDAO: MiscelaneousDAO by lazy { MiscelaneousDAO.getInstance(context) }
    private val notificationsDAO: RestNotificationsConsentDAO by lazy { NotificationsConsentDAO.getInstance(context) }
    private val auxNotificationsDAO: NotificationConsentAuxiliaryDAO by lazy { NotificationConsentAuxiliaryDAO.getInstance(context) }
    private val userDAO: UserDAO by lazy { UserDAO.getInstance(context) }
    private val activeChannels: MutableList<Int> = mutableListOf()
    /**
     * Starts true, so the first resume with a logged-in user triggers a fetch; after that it holds
     * whether the previous resume saw locked content.
     */
    private var presentingLockedLayout: Boolean = true

    /**
     * @return true when the user is not logged in and the locked layout is shown
     */
    fun isContentLocked(): Boolean = !(userDAO.isUserLoggedIn)

    override fun resume() {
        super.resume()
        checkNotificationsState()

        // A fetch happens only on a locked-to-unlocked transition, for example after logging in,
        // so later resumes keep the user's unsaved toggles in activeChannels.
        if ((presentingLockedLayout && !isContentLocked())) {
            view.showLoading()
            getNotificationsSettings()
        }
        // Must run after the check above; recording the state first would make the transition test
        // always compare the state with itself.
        presentingLockedLayout = isContentLocked()
    }

    private fun checkNotificationsState() = view.onNotificationsStateChanged(miscelaneousDAO.notificationsState)

    override fun setNotificationsState(checked: Boolean) = miscelaneousDAO.setNotificationsState(checked)

    override fun setNotificationsSubscription() {
        var user = userDAO.getUserInfo()

        // A blank uid or email counts as no user, so no request is sent.
        if (user == null || user.uid.isBlank() || user.email.isBlank()) {
            user = null
        }

        user?.let {
            // Channel ids are sent as one comma-joined string, for example [3, 7] becomes "3,7".
            auxNotificationsDAO.setNotificationsSubscription(activeChannels.joinToString(","),
                    it.uid,
                    it.email)
        }
    }

    override fun userIsLoggedIn() = userDAO.isUserLoggedIn

    override fun setChannelValue(channelId: Int, value: Boolean) {
        if (value) {

            // Guards against duplicates, so switching the same channel on twice still sends its id
            // once.
            if (activeChannels.find { it == channelId } == null) {
                activeChannels.add(channelId)
            }
        } else {
            // Removes every occurrence; an id that is not in the list leaves it unchanged.
            activeChannels.removeAll { it == channelId }
        }
    }

    /**
     * Gets the Notifications Settings
     */
    fun getNotificationsSettings() {
        var user = userDAO.getUserInfo()

        if (user == null || user.uid.isBlank() || user.email.isBlank()) {
            user = null
        }

        // The reply comes back asynchronously as a NotificationsSettingsEvent.
        user?.let { notificationsDAO.getNotificationsSettings(it.uid, it.email) }
    }

    /**
     * Called when notification settings result was sent
     * @param event holds observer objects
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationsSettingsEvent) {
        if (event.isSuccess) {
            if (event.isContentEmpty) {
                view.showEmptyView()
            } else {
                view.setCategories(event.categories)
                // The channel list is rebuilt only for a non-empty success; an empty or failed
                // result leaves the previous ids in place.
                populateActiveChannels(event.categories)
                view.showContent()
            }
        } else {
            processError(event.error)
        }
    }

    /**
     * Called when the channels subscription result was sent
     * @param event holds observer objects
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChannelsSubscribeEvent) {
        if (event.isSuccess) {
            // Queues a refresh of categories through the push registration service before telling
            // the view.
            PushRegistrationIntentService.enqueueWork(context, PushRegistrationIntentService.ACTION_GET_CATEGORIES)
            view.channelsSubscribed(event.isSuccess)
        } else {
            view.showGenericErrorView(context.getString(R.string.notification_preferences_error))
        }
    }

    /**
     * When warning alert dialog buttons are handled
     * @param event warning alert dialog command
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SharedWarningDialogButtonPressedEvent) {
        // Both the sender and the tag must match, so the failure tag and other screens' dialogs
        // are ignored.
        if (DIALOG_TAG == event.sender &&
                (DIALOG_TAG_SUCCESS == event.tag)) {

            view.closeScreen()
        }
    }

    /**
     * populate current selected channels
     */
    private fun populateActiveChannels(categories: List<NotificationCategoryModel>?) {
        // Cleared first so that ids from an earlier load don't linger; null categories leave the
        // list empty.
        activeChannels.clear()

        categories?.forEach {
            it.channels
                    .filter { chn -> chn.isSubscribed }
                    .forEach { chn -> activeChannels.add(chn.id) }
        }
    }
}
