/*
 * Hosts a GigyaWebViewFragment full-screen for a URL passed in the intent extras. start writes the
 * URL under EXTRA_URL, readBundle reads it back into url, and onCreate's setupUI hides the
 * activity toolbar and adds the fragment to content_frame.
 */
package cr.legend.renascenca.ui.webview

import android.app.Activity
import android.os.Bundle
import android.view.View
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.renascenca.R

class GigyaWebViewActivity : BaseViewActivity() {

    private var url: String? = null

    override fun getPresenter(): IPresenter<*>? {
        return null
    }

    override fun setupPresenter() {
    }

    override fun readBundle() {
        // A missing extras bundle and a missing key both throw here; start with a null url leaves
        // the key out, so such a launch is rejected.
        if (intent.extras == null || !intent.extras!!.containsKey(EXTRA_URL)) {
            throw IllegalStateException("No URL provided")
        } else {
            url = intent.extras?.getString(EXTRA_URL)
        }
        if (intent.extras == null) {
            throw IllegalAccessException("Bundle must exist. Create GigyaWebViewActivity with start().")
        }
        if (intent.extras != null && !intent.extras!!.containsKey(EXTRA_URL)) {
            throw IllegalAccessException("Bundle must contains a string with the URL.")
        } else {
            url = intent.extras?.getString(EXTRA_URL)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setupUI()
    }

    private fun setupUI() {
        // The fragment inflates its own toolbar layout, so the activity's toolbar is hidden.
        findViewById<View>(R.id.toolbar).visibility = View.GONE
        // A null url adds no fragment and leaves content_frame empty.
        url?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_frame, GigyaWebViewFragment.newInstance(it))
            transaction.commit()
        }
    }

    companion object {

        private const val EXTRA_URL = "rr.webview.url"

        fun start(activity: Activity, url: String? = null) {
            val bundle = Bundle()
            url?.let {
                bundle.putString(EXTRA_URL, it)
            }
            PackageUtils.openIntent(activity, GigyaWebViewActivity::class.java, bundle)
        }
    }
}
