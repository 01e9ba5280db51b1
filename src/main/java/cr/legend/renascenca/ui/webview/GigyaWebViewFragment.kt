/*
 * Shows a URL in a WebView hooked to Gigya's GSWebBridge and switches between the base fragment's
 * content, connection-error and generic-error states. newInstance stores the URL, title and user
 * agent as arguments, which fromBundle delegates read on each access. onViewCreated attaches the
 * bridge and the WebViewClient before loadContent runs. onDestroyView blanks the page and detaches
 * the bridge before the binding is cleared. Pause and resume are forwarded to the WebView, and the
 * toolbar menu opens the same URL outside the app.
 */
package cr.legend.renascenca.ui.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.gigya.socialize.GSObject
import com.gigya.socialize.android.GSWebBridge
import com.gigya.socialize.android.event.GSWebBridgeListener
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerToolbarFragment
import cr.legend.base.framework.utils.DrawableUtils
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.base.framework.utils.network.NetworkUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.databinding.FragmentRadiosWebviewBinding
import cr.legend.renascenca.utils.ChromeCustomTabsUtils
import cr.legend.renascenca.utils.ColorUtils
import cr.legend.renascenca.utils.analytics.sendBackEvent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class GigyaWebViewFragment : ErrorHandlerToolbarFragment(), GigyaWebViewContract.View {

    override fun getToolbarLayout(): Int {
        return R.layout.fragment_radios_webview_toolbar
    }

    override fun getContentView(): Int {
        return R.layout.fragment_radios_webview
    }

    override fun getPresenter(): IPresenter<*>? {
        return webPresenter
    }

    /**
     * Mandatory: reading it without the argument throws a RuntimeException rather than returning
     * null.
     */
    private val contentURL: String? by fromBundle<String>(BUNDLE_EXTRA_URL, true)
    private val toolbarTitle: String? by fromBundle<String>(BUNDLE_EXTRA_TOOLBAR_TITLE)
    private val userAgent: String? by fromBundle<String>(BUNDLE_EXTRA_USER_AGENT)
    /**
     * Built on first access, in getPresenter, with the fragment's context at that moment.
     */
    private val webPresenter: GigyaWebViewPresenter by lazy {
        GigyaWebViewPresenter(context, this)
    }

    private var _binding: FragmentRadiosWebviewBinding? = null
    /**
     * Valid only from setContentView until onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Creates the binding from the view the base class returns; bind expects that view to hold the
     * ids of fragment_radios_webview.
     */
    override fun setContentView(layoutResId: Int): View {
        return super.setContentView(layoutResId).also {
            _binding = FragmentRadiosWebviewBinding.bind(it)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.webviewContent.onResume()
        // pauseTimers and resumeTimers act on every WebView in the process, not only this one.
        binding.webviewContent.resumeTimers()
    }

    override fun onPause() {
        binding.webviewContent.onPause()
        binding.webviewContent.pauseTimers()
        super.onPause()
    }

    override fun readBundle() {
    }

    override fun setupPresenter() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        loadContent()
    }

    override fun onDestroyView() {
        // Loads a blank page to stop the current page's scripts and detaches the bridge while the
        // binding still exists. _binding is cleared only after super.
        cleanJSResources()
        GSWebBridge.detach(binding.webviewContent)
        super.onDestroyView()
        _binding = null
    }

    private fun loadContent() {
        // Without a network the connection error is shown; onErrorClick calls back here to retry.
        if (NetworkUtils.isNetworkAvailable(context)) {
            contentURL?.let {
                // A null user agent keeps the WebView's own default string.
                if (userAgent != null) {
                    binding.webviewContent.settings.userAgentString = userAgent
                }
                // These settings are reapplied on every retry through onErrorClick, before each
                // loadUrl.
                binding.webviewContent.settings.domStorageEnabled = true
                binding.webviewContent.settings.databaseEnabled = true
                binding.webviewContent.loadUrl(it)
            } ?: throw IllegalAccessException("Bundle must contains a string with the URL.")
        } else {
            showConnectionError()
        }
    }

    private fun setupUI() {
        setBackgroundColor(R.color.default_window_background)
        // The listener callbacks are empty, so bridge events are ignored. The bridge is detached
        // in onDestroyView.
        GSWebBridge.attach(activity, binding.webviewContent, object : GSWebBridgeListener {
            override fun beforeLogin(webView: WebView?, params: GSObject?) {
            }

            override fun onPluginEvent(webView: WebView?, event: GSObject?, containerID: String?) {
            }
        })
        // JavaScript is set once here, before any load, and not again in loadContent.
        binding.webviewContent.settings.javaScriptEnabled = true
        binding.webviewContent.webViewClient = object : WebViewClient() {
            // Per-page error flag: onPageStarted clears it, onReceivedError sets it, and
            // onPageFinished shows content only while it is false. Example: a failed load sets it
            // to true and shows the generic error, and the onPageFinished that follows leaves that
            // error visible.
            private var hasError: Boolean = false

            // WebViewClient's default request overload delegates to the string overload. The API
            // level checks let only one of the two pass the URL to GSWebBridge: the request
            // overload is only called from API 24. A null request yields the string "null".
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                    webView: WebView?,
                    request: WebResourceRequest?
            ): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && GSWebBridge.handleUrl(
                                webView,
                                request?.url.toString()
                        )
                ) {
                    return true
                }
                return super.shouldOverrideUrlLoading(webView, request)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // Below API 24 only this overload is called by the system, so it hands the URL to
                // GSWebBridge; returning true stops the WebView from loading it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && GSWebBridge.handleUrl(webView, url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(webView, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!hasError) {
                    showContent()
                }
            }

            override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
            ) {
                // This overload, from API 23, also fires for failed subresources such as images,
                // so one failing resource replaces the page with the error view.
                hasError = true
                showGenericErrorView(null)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                hasError = false
            }
        }
    }

    override fun prepareToolbar(toolbar: Toolbar) {
        setToolbarTitle(toolbarTitle)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // The back icon is tinted with the theme's primary color after it is set.
        toolbar.navigationIcon = DrawableUtils.tintDrawable(
                toolbar.navigationIcon,
                ColorUtils.getPrimaryThemeColor(toolbar.context)
        )
        // The analytics back event is sent before the activity handles back.
        toolbar.setNavigationOnClickListener {
            activity?.sendBackEvent()
            activity?.onBackPressed()
        }
        toolbar.inflateMenu(R.menu.webview)
        // Every menu item opens the URL externally; returning true marks the click as handled.
        toolbar.setOnMenuItemClickListener {
            openUrl()
            true
        }
        setDefaultElevation(toolbar.resources.getDimensionPixelSize(R.dimen.toolbar_elevation))
    }

    private fun openUrl() {
        activity?.let {
            // Nothing is launched while the activity is finishing.
            if (!it.isFinishing) {
                val uri = Uri.parse(contentURL)
                val link = Intent(Intent.ACTION_VIEW, uri)
                val context: Context = it
                val customTabsIntent = ChromeCustomTabsUtils.generateCustomTabsIntent(context)
                // Prefers a custom tab when a custom tabs package is installed, then any activity
                // that handles ACTION_VIEW for the URI, and otherwise shows an error toast.
                when {
                    ChromeCustomTabsUtils.hasCustomTabsPackages(context) -> {
                        customTabsIntent.launchUrl(context, uri)
                    }
                    PackageUtils.isIntentSupported(context, link) -> {
                        ContextCompat.startActivity(context, link, null)
                    }
                    else -> Toast.makeText(context, R.string.news_external_media_button_error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun cleanJSResources() {
        binding.webviewContent.loadUrl("about:blank")
    }

    /**
     * Retries through loadContent, which checks the network again.
     */
    override fun onErrorClick() {
        loadContent()
    }

    companion object {
        private const val BUNDLE_EXTRA_URL = "bundle_extra_webview_url"
        private const val BUNDLE_EXTRA_TOOLBAR_TITLE = "bundle_extra_toolbar_title"
        private const val BUNDLE_EXTRA_USER_AGENT = "bundle_extra_user_agent"
        const val TAG = "GigyaWebViewFragment"

        /**
         * A null title or user agent is stored as a null entry, which fromBundle returns as null.
         */
        fun newInstance(url: String, toolbarTitle: String? = null, customUserAgent: String? = null) = GigyaWebViewFragment().apply {
            arguments = bundleOf(
                    BUNDLE_EXTRA_URL to url,
                    BUNDLE_EXTRA_TOOLBAR_TITLE to toolbarTitle,
                    BUNDLE_EXTRA_USER_AGENT to customUserAgent
            )
        }
    }
}

/**
 * Reads an argument of type [T] from the fragment's arguments, keyed by [name] or the property name.
 * A missing mandatory argument throws; otherwise null is returned.
 */
private inline fun <reified T> Fragment.fromBundle(
        name: String? = null,
        mandatory: Boolean = false
): ReadOnlyProperty<Fragment, T?> = object : ReadOnlyProperty<Fragment, T?> {
    // Takes the key from name, or else the property name, and reads it afresh from
    // requireArguments on each access; requireArguments throws if the fragment has no arguments at
    // all. Example: contentURL reads "bundle_extra_webview_url"; a value of another type fails the
    // safe cast, becomes null and, being mandatory, throws.
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        val key = name ?: property.name
        @Suppress("DEPRECATION")
        val value = thisRef.requireArguments().get(key) as? T
        if (value == null && mandatory) {
            throw RuntimeException("Property $key could not be read.")
        }
        return value
    }
}
