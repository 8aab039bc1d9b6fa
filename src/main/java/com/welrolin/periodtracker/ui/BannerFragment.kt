/*
 * Shows an AdMob banner in the layout's banner container and ties it to the fragment's view
 * lifecycle. onViewCreated builds the AdView with an adaptive size and sets the container to that
 * height. onResume resumes the ad and, until a load has succeeded, checks connectivity and
 * requests one; onPause and onDestroyView pause and destroy it. Each request drops personalization
 * when the user setting is off and registers a listener that records the outcome in adLoaded,
 * hides the container on failure and logs ad events to analytics. The container is hidden when
 * there is no network, when building the request throws, or when the load fails.
 */
package com.welrolin.periodtracker.ui

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.welrolin.periodtracker.R
import com.welrolin.periodtracker.ResourceIds
import com.welrolin.periodtracker.util.ConnectivityUtils
import com.welrolin.periodtracker.services.AppSettings
import com.welrolin.periodtracker.services.CrashReporter
import com.welrolin.periodtracker.services.analytics.AnalyticsTracker

class BannerFragment : Fragment() {

    companion object {
        private val bannerTag = "banner"
        private val adTag = "ad"

        // AdMob test device ids
        private val testDeviceOne = "F884D6DA4F2F5255B6062411CC009220"

        private val testDeviceTwo = "DDA3C63F4C6093B9428D4624EAEEA2AA"

        private val testDeviceThree = "D39DA983EAB8CF32303FE0AE8BA53FE1"

        private val testDeviceFour = "1B4FA021D3672B70C81C060DE95AB4A1"
    }

    /**
     * The listener sets this, and onDestroyView clears it for the next view's new ad view. While
     * it is false, every onResume goes through the connectivity check again, so a failed load gets
     * another try on the next resume.
     */
    private var adLoaded = false

    private val tracker = AnalyticsTracker.getInstance()

    private val userPreferences = AppSettings.getInstance()

    /**
     * Assigned only in onViewCreated, so onResume, onPause and onDestroyView rely on that having
     * run first for the current view.
     */
    private lateinit var adView: AdView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.banner_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adSize = this.adSize
        adView = AdView(context)
        adView.adSize = adSize
        adView.adUnitId = getString(R.string.banner_ad_unit_id)
        // The container height is fixed to the ad's height in pixels, so the space is reserved
        // before any ad arrives; the width matches the parent.
        requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.bannerContainer).addView(adView)
        requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.bannerContainer).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(context))
    }

    override fun onResume() {
        super.onResume()
        adView.resume()

        // Made visible on every resume because an earlier offline resume or failed load may have
        // left it GONE.
        requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.bannerContainer).visibility = View.VISIBLE
        if (!adLoaded) {
            loadAdIfConnected()
        }
    }

    private fun loadAdIfConnected() {
        // The cast requires the fragment's context to be an Activity.
        val activity = context as Activity
        if (ConnectivityUtils.isNetworkAvailable(activity)) {
            requestAd()
        } else {
            // With no network the banner is hidden and adLoaded stays false, so the next resume
            // tries again.
            requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.bannerContainer).visibility = View.GONE
        }
    }

    private fun requestAd() {
        try {
            val requestBuilder = AdRequest.Builder()

            if (!userPreferences.isPersonalizedAdsEnabled()) {
                // Only when the user has turned personalized ads off.
                addNpaExtras(requestBuilder)
            }

            addTestDevices(requestBuilder)

            // A new listener is attached before each load so its callbacks update this fragment's
            // adLoaded and container.
            adView.adListener = BannerAdListener()
            adView.loadAd(requestBuilder.build())
        } catch (t: Throwable) {
            CrashReporter.logException(t)
            requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.bannerContainer).visibility = View.GONE
        }
    }

    private fun addTestDevices(builder: AdRequest.Builder) {
        // All five ids are registered as test devices on every request.
        builder.addTestDevice(testDeviceOne)
        builder.addTestDevice(testDeviceTwo)
        builder.addTestDevice(testDeviceThree)
        builder.addTestDevice(testDeviceFour)
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    }

    /**
     * Width in dp is pixels divided by density, truncated. For example, 1080 px at density 2.625
     * gives 411 dp, which is passed to the portrait anchored adaptive size. With no attached
     * activity it falls back to SMART_BANNER.
     */
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val activity = this.activity
            if (activity == null) {
                return AdSize.SMART_BANNER
            } else {
                val display = activity.windowManager.defaultDisplay

                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)

                val density = outMetrics.density

                val adWidth = (outMetrics.widthPixels / density).toInt()

                // Get adaptive ad size and return for setting on the ad view.
                return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth)
            }
        }

    private fun addNpaExtras(builder: AdRequest.Builder) {
        val extras = Bundle()
        // Under the AdMob adapter, the extra "npa" set to "1" marks the request as
        // non-personalized.
        extras.putString("npa", "1")

        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }

    override fun onPause() {
        super.onPause()
        adView.pause()
    }

    override fun onDestroyView() {
        adView.destroy()
        adLoaded = false
        super.onDestroyView()
    }

    private inner class BannerAdListener : AdListener() {

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            // A failure leaves adLoaded false so the next onResume requests again; the numeric
            // error code is logged as a string.
            adLoaded = false
            requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.bannerContainer).visibility = View.GONE
            tracker.logEvent("ad load failed", errorCode.toString())
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adLoaded = true
            tracker.logEvent("ad load successful")
        }

        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
            tracker.logEvent("ad left app")
        }

        override fun onAdOpened() {
            super.onAdOpened()
            tracker.logEvent("ad open")
        }

        override fun onAdClicked() {
            super.onAdClicked()
            tracker.logEvent("ad click")
        }
    }
}
