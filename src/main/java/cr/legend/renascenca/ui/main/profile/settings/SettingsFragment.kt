/*
 * Drives the settings screen: it inflates a view binding and wires every row to one debounced
 * click listener that dispatches by view id. Notification switch changes and logout confirmations
 * go to a SettingsPresenter, created lazily with whether this fragment is nested. The layout
 * adapts to its host: inside a parent fragment it gets side padding and hides the switch; shown on
 * its own it hides the notifications row, paints its own background and inflates a toolbar whose
 * back button clears the activity's fragments. The presenter calls back through
 * onNotificationsStateChanged and setUserHasSession, which read the binding, so they only work
 * while the view exists.
 */
package cr.legend.renascenca.ui.main.profile.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.inmobi.cmp.ChoiceCmp

import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.event.SharedWarningDialogButtonPressedEvent
import cr.legend.base.framework.fragment.BaseViewFragment
import cr.legend.base.framework.utils.listeners.DebouncedOnClickListener
import cr.legend.renascenca.R
import cr.legend.renascenca.databinding.FragmentSettingsBinding
import cr.legend.base.framework.dialog.SharedWarningDialogFragment
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.profile.user.notifications.NotificationsPreferencesActivity
import cr.legend.renascenca.ui.main.profile.user.protection.DataProtectionActivity
import cr.legend.renascenca.ui.optin.OptInHandler
import cr.legend.renascenca.ui.webview.GigyaWebViewFragment
import cr.legend.renascenca.utils.AppRaterManager
import cr.legend.renascenca.utils.NotificationUtils
import cr.legend.renascenca.utils.analytics.GemiusAudienceImpl
import cr.legend.renascenca.utils.analytics.sendBackEvent
import cr.legend.renascenca.utils.analytics.sendEvent
import cr.legend.renascenca.utils.doOnApplyWindowInsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the contract's View and as its own checked-change listener; onCheckedChanged only reacts
 * to the notification preferences switch.
 */
class SettingsFragment : BaseViewFragment(), SettingsContract.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Built on first use, so every row shares this one instance.
     */
    private val onDebounceClickListener: DebouncedOnClickListener by lazy { generateDebouncedClickListener() }
    /**
     * Lazy, so hasParent is read once, when the presenter is first used. The presenter keeps that
     * Boolean even if the fragment is later nested differently.
     */
    private val settingsPresenter by lazy { SettingsPresenter(context, this, hasParent) }
    /**
     * Recomputed on every read; true when another fragment hosts this one rather than the activity
     * directly.
     */
    private val hasParent get():Boolean { return parentFragment != null }

    /**
     * Set only between onCreateView and onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, does not hold the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun setupPresenter() {
        //Nothing to do
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A null buttonView fails this id check, so nothing reaches the presenter.
        if (buttonView?.id == R.id.notification_preferences_switch) {
            Log.d(TAG, "Check change for notifications: $isChecked")
            settingsPresenter.setNotificationsState(isChecked)
        }
    }

    private fun setupUI() {
        binding.optionTermsAndConditionsSubtitle.text = "1.10.0"

        // All rows share one listener, which tells them apart by view id in onDebouncedClick.
        binding.settingsNotificationsContainer.setOnClickListener(onDebounceClickListener)
        binding.settingsConsentContainer.setOnClickListener(onDebounceClickListener)
        binding.settingsRateApp.setOnClickListener(onDebounceClickListener)
        binding.settingsDataProtection.setOnClickListener(onDebounceClickListener)
        binding.settingsLogout.setOnClickListener(onDebounceClickListener)
        binding.settingsFirstRelatedApp.setOnClickListener(onDebounceClickListener)
        binding.settingsSecondRelatedApp.setOnClickListener(onDebounceClickListener)
        binding.settingsTerms.setOnClickListener(onDebounceClickListener)
        binding.settingsPrivacy.setOnClickListener(onDebounceClickListener)
        binding.settingsPublisherContacts.setOnClickListener(onDebounceClickListener)

        val optIn = binding.optInLayout.optIn
        // The control starts from the saved opt-in state, and each change is saved at once.
        optIn.setOptions(OptInHandler.getOptInState(requireContext()))
        optIn.onOptionChanged {
            OptInHandler.saveOptInState(requireContext(), it, true)
        }

        // Nested case: only side padding is applied and the switch is hidden, so the notifications
        // row stays the way into notification settings.
        if (hasParent) {
            with(resources.getDimensionPixelSize(R.dimen.profile_page_lateral_margin)) {
                // Only the left and right padding change; the top and bottom keep their current
                // values.
                view?.setPadding(this, view!!.paddingTop, this, view!!.paddingBottom)
            }
            binding.notificationPreferencesSwitch.visibility = View.GONE
        } else {
            // Standalone case: the notifications row is hidden and the switch takes its place,
            // with its own background and toolbar.
            binding.settingsNotificationsContainer.visibility = View.GONE
            view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default_window_background))
            inflateToolbar()
            // The switch gets two listeners. A click opens the system notification settings, and a
            // checked change goes through onCheckedChanged to the presenter.
            binding.notificationPreferencesSwitch.also { switch ->
                switch.setOnClickListener {
                    startActivity(NotificationUtils.getOpenSettingsNotificationsIntent(switch.context))
                }
            }.setOnCheckedChangeListener(this)
        }
    }

    private fun inflateToolbar() {
        // Reuses a toolbar already in the view. Otherwise it inflates the stub and prepares the
        // new toolbar from the inflate callback. If neither view is found, nothing happens.
        view?.findViewById<Toolbar>(R.id.toolbar)?.also {
            prepareToolbar(it)
        } ?: view?.findViewById<ViewStub>(R.id.toolbar_stub)?.also {
            // The listener is set before inflate(), because inflate() calls it synchronously with
            // the inflated view.
            it.setOnInflateListener { _, inflated ->
                prepareToolbar(inflated.findViewById(R.id.toolbar))
            }
            it.inflate()
        }
    }

    fun prepareToolbar(toolbar: Toolbar) {
        toolbar.findViewById<TextView>(R.id.toolbar_title)?.setText(R.string.settings_title)
        toolbar.setBackgroundColor(ContextCompat.getColor(toolbar.context, R.color.themeColorPrimary))
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Back sends an analytics back event, then removes all fragments the activity holds. The
        // host must be a MainActivity for the cast to succeed.
        toolbar.setNavigationOnClickListener {
            (activity as MainActivity).also {
                it.sendBackEvent()
                it.removeAllFragments()
            }
        }
        // Moves the toolbar below the system bars. For a top inset of 24 px, the top margin
        // becomes 24 and the other margins stay as they were.
        toolbar.doOnApplyWindowInsets { v, insets, _ ->
            val params = (v.layoutParams as ViewGroup.MarginLayoutParams)
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).top.also {
                params.setMargins(params.leftMargin, it, params.rightMargin, params.bottomMargin)
            }
            // Assigning layoutParams again makes the view pick up the changed margin.
            v.layoutParams = params
        }
    }

    /**
     * The listener is detached while isChecked is assigned, so the state shown is not reported back
     * to the presenter; later toggles of the switch are.
     */
    override fun onNotificationsStateChanged(active: Boolean) {
        binding.notificationPreferencesSwitch.also {
            it.setOnCheckedChangeListener(null)
            it.isChecked = active
            it.setOnCheckedChangeListener(this)
        }

        // The text beside the switch follows the same state, as the localized active or inactive
        // string.
        binding.settingsNotificationsValue.text = if (active) getString(R.string.settings_active) else getString(R.string.settings_inactive)
    }

    //<editor-fold desc="PRESENTER">
    override fun getPresenter(): IPresenter<*> = settingsPresenter
    /**
     * The logout row and the account section show and hide together, following the session state
     * the presenter reports.
     */
    override fun setUserHasSession(userLoggedIn: Boolean) {
        if (userLoggedIn) {
            binding.settingsLogout.visibility = View.VISIBLE
            binding.settingsAccountSection.visibility = View.VISIBLE
        } else {
            binding.settingsLogout.visibility = View.GONE
            binding.settingsAccountSection.visibility = View.GONE
        }
    }
    //</editor-fold>

    override fun readBundle() {
        //Do nothing
    }

    override fun showContent() {
        //Do nothing
    }

    override fun showLoading() {
        //Do nothing
    }

    override fun onDialogButtonPressed(
        button: SharedWarningDialogButtonPressedEvent.Button,
        tag: String, sender: String
    ) {
        // The sender must match the last argument passed to SharedWarningDialogFragment.newInstance
        // in the logout click. Only the OK button logs out; any other button leaves the session as
        // it is.
        if (sender == "SettingsPresenter") {
            if (button == SharedWarningDialogButtonPressedEvent.Button.OK_BUTTON) {
                settingsPresenter.logout()
            }
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted; if either is missing, it
     * returns false.
     */
    private fun hasLocationPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Adds the fragment through the child fragment manager. commitAllowingStateLoss still commits
     * after the state has been saved, but then the add is not part of the restored state.
     */
    private fun addFragment(id: Int, fragment: Fragment, tag: String) {
        val fragmentManager = childFragmentManager

        val transaction = fragmentManager.beginTransaction()
        transaction.add(id, fragment, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun showEmptyView() {
        //Nothing to do here
    }

    override fun showGenericErrorView(errorMessage: String) {}

    override fun showConnectionError() {
        //Nothing to do here
    }

    private fun generateDebouncedClickListener() =
        object: DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Views marked activated ignore clicks.
                if (v?.isActivated == true) {
                    return
                }
                when (v?.id) {
                    R.id.settings_rate_app -> {
                        activity?.also {
                            // A finishing activity gets neither the rating dialog nor the
                            // analytics event.
                            if (!it.isFinishing) {
                                // Runs in the fragment's lifecycle scope, so the coroutine is
                                // cancelled if the fragment is destroyed first.
                                lifecycleScope.launch {
                                    AppRaterManager.getAppRaterInstance(it).showRateDialogCustomText()
                                }
                                sendEvent(R.string.analytics_event_settings_rating,
                                        R.string.analytics_category_settings,
                                        R.string.analytics_action_click,
                                        R.string.analytics_event_label_settings_rating,
                                        gA = getString(R.string.analytics_event_ga_settings_rating))
                            }
                        }
                    }
                    R.id.settings_data_protection -> {
                        activity?.also { DataProtectionActivity.start(it) }
                    }
                    R.id.settings_terms -> {
                        openWebView("https://station.example/termos-e-condicoes", R.string.settings_terms_conditions)
                    }
                    R.id.settings_privacy -> {
                        openWebView("https://station.example/politica-de-privacidade", R.string.settings_privacy_policy)
                    }
                    R.id.settings_publisher_contacts -> {
                        openWebView("https://station.example/transparencia", R.string.settings_publisher_contacts)
                    }
                    R.id.settings_notifications_container -> {
                        activity?.also {
                            // Opening the notification preferences is also reported to analytics
                            // as a toggle action.
                            NotificationsPreferencesActivity.start(it)
                            sendEvent(R.string.analytics_event_settings_open_notifications,
                                    R.string.analytics_category_settings,
                                    R.string.analytics_action_toggle,
                                    R.string.analytics_event_label_settings_open_notifications,
                                    gA = getString(R.string.analytics_event_ga_settings_open_notifications))
                        }
                    }
                    R.id.settings_consent_container -> {
                        // Asks the consent management library to show its screen over the host
                        // activity; requireActivity throws if the fragment is detached.
                        ChoiceCmp.forceDisplayUI(requireActivity())
                    }
                    R.id.settings_logout -> {
                        // With a context, the user must confirm in a warning dialog, and logout
                        // then runs only from onDialogButtonPressed. Without a context, logout
                        // runs at once.
                        context?.also {
                            val body = it.getString(R.string.settings_logout_confirmation)
                            SharedWarningDialogFragment.newInstance(
                                body, true, "Ok", "Set.Dialog.Success", "SettingsPresenter"
                            ).show(childFragmentManager, "SettingsPresenter")
                        } ?: settingsPresenter.logout()
                    }
                    R.id.settings_first_related_app -> {
                        // Both related-app rows pass their string resource to launchPackageIntent
                        // as the package name.
                        launchPackageIntent(getString(R.string.related_app_one_store_url))
                    }
                    R.id.settings_second_related_app -> {
                        launchPackageIntent(getString(R.string.related_app_two_store_url))
                    }
                }
            }
        }

    private fun openWebView(url: String, @StringRes titleResId: Int) {
        // The context is read on the main thread, the user agent built on the IO dispatcher and
        // the page shown back on the main thread. The isFinishing check is the only guard before
        // the page is shown.
        lifecycleScope.launch {
            // requireContext throws if the fragment is detached by the time the coroutine runs.
            val userAgent = requireContext().let { withContext(Dispatchers.IO) { GemiusAudienceImpl(it).userAgent } }
            (activity as? MainActivity)?.also {
                if (!it.isFinishing) {
                    it.showFragment(R.id.fragment_container,
                            GigyaWebViewFragment.newInstance(
                                    url, it.getString(titleResId), userAgent),
                            "GigyaWebViewFragment",true, true)
                }
            }
        }
    }

    private fun launchPackageIntent(packageName: String) {
        // First tries the installed app's launch intent. If there is none, it falls back to the
        // store page for the package, and it only logs a warning if nothing can handle that
        // either.
        activity?.packageManager?.also { packageManager ->
            packageManager.getLaunchIntentForPackage(packageName)?.also {
                // NEW_TASK starts the other app in its own task instead of on top of this one.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            } ?: run {
                val storeIntent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=$packageName")
                }

                // Resolving first means startActivity is never called with an intent that no
                // installed activity can handle.
                if (storeIntent.resolveActivity(packageManager) != null) {
                    startActivity(storeIntent)
                } else {
                    Log.w(TAG, "Neither an installed app or Play Store Intent is available for the package: $packageName")
                }
            }
        }
    }

    companion object {
        const val TAG: String = "SettingsFragment"
        /**
         * Takes no arguments, which matches readBundle having nothing to read.
         */
        fun newInstance(): SettingsFragment = SettingsFragment()
    }
}
