/*
 * Runs the home screen: it shows either an auto-cycling banner slider or a splash logo, depending
 * on a Remote Config flag. It sends the start, stats and more-apps buttons to other screens and
 * sells one "remove_ads" in-app product. The billing helper is built in onCreate, and its setup
 * callback registers a purchase broadcast receiver; onDestroy unregisters that receiver and
 * disposes the helper. onActivityResult hands results to the helper, so the purchase listener can
 * run. Premium state is stored in AdsHelper and read back in setupViews to hide the no-ads button,
 * while banner data arrives through the JobsViewModel banners LiveData.
 */
package com.dorvolin.core.ui.home

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.viewModels
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorvolin.core.R
import com.dorvolin.core.activity.CategoryActivity
import com.dorvolin.core.activity.ScoreStatActivity
import com.dorvolin.core.adapters.BannerAdapter
import com.dorvolin.core.app.analytics.AnalyticsLogger
import com.dorvolin.core.data.responses.Banner
import com.dorvolin.core.databinding.HomeBinding
import com.dorvolin.core.dialog.StartDialog
import com.dorvolin.core.model.State
import com.dorvolin.core.ads.AdsHelper
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.util.IabHelper
import com.dorvolin.core.util.Purchase
import com.dorvolin.core.util.PurchaseReceiver
import com.dorvolin.core.util.UserSession
import timber.log.Timber

class HomeFragment :
    BaseFragment<HomeBinding>(R.layout.fragment_home),
    PurchaseReceiver.Listener {
    /**
     * Null before onCreate and after onDestroy; the billing callbacks check it so that callbacks
     * arriving after teardown do nothing.
     */
    var mHelper: IabHelper? = null
    /**
     * In-memory copy of the premium flag; the lasting value is the one written to AdsHelper, which
     * setupViews reads.
     */
    private var mIsPremium = false
    /**
     * Assigned only after billing setup succeeds, so onDestroy unregisters a receiver only if one
     * was registered.
     */
    var mBroadcastReceiver: PurchaseReceiver? = null

    private val viewModel: JobsViewModel by viewModels(
        factoryProducer = { viewModelFactory },
    )

    /**
     * Handles the outcome of launchPurchaseFlow. Failures are told apart by substrings of the
     * result text: "Already Owned" is treated like a restored purchase and hides the no-ads
     * button, "User canceled" stays silent, and any other failure is shown to the user.
     */
    private val mPurchaseFinishedListener: IabHelper.OnIabPurchaseFinishedListener =
        IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
            if (mHelper == null) return@OnIabPurchaseFinishedListener
            if (result.isFailure) {
                if (result.toString().contains("Already Owned")) {
                    showErrorAlert("You have already purchased this product!")
                    mIsPremium = true
                    val preferenceHandler = AdsHelper.getInstance(requireActivity().applicationContext)
                    preferenceHandler.isPremium = mIsPremium
                    binding.noAdsBtn.visibility = View.GONE
                } else if (!result.toString().contains("User canceled")) {
                    showErrorAlert("Error purchasing: $result")
                }
                return@OnIabPurchaseFinishedListener
            }
            if (!verifyPurchase(purchase)) {
                showErrorAlert("Error purchasing. Authenticity verification failed.")
                return@OnIabPurchaseFinishedListener
            }
            // Only the remove_ads product unlocks premium; a purchase with any other sku changes
            // nothing.
            if (purchase.sku == "remove_ads") {
                showAlert("Thank you for upgrading to premium version!")
                mIsPremium = true
                val preferenceHandler = AdsHelper.getInstance(requireActivity().applicationContext)
                preferenceHandler.isPremium = mIsPremium
                binding.noAdsBtn.visibility = View.GONE
            }
        }

    override fun setupViews() {
        val preferenceHandler = AdsHelper.getInstance(requireActivity().applicationContext)
        // The stored premium flag decides the no-ads button each time the views are set up, so a
        // purchase still applies after a restart.
        if (preferenceHandler.isPremium) binding.noAdsBtn.visibility = View.GONE else binding.noAdsBtn.visibility =
            View.VISIBLE
        val pulseAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.pulse)
        binding.startBtn.startAnimation(pulseAnimation)
        // The pulse animation plays once; starting it again in onAnimationEnd makes it loop until
        // onStop clears it.
        pulseAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                binding.startBtn.startAnimation(pulseAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Both dialog buttons open CategoryActivity with SuperCategoryId "0" and the same
        // shared-element transition. They differ only in the analytics event and the testMode
        // value stored on UserSession.
        binding.startBtn.setOnClickListener { v ->
            // Diyaloğu Göster
            val startDialog = StartDialog(requireActivity())
            startDialog.show()

            // Dialog butonlarına tıklama olayları atıyoruz.

            // HAZIRLIK MODU
            startDialog.prepModeBtn.setOnClickListener {
                AnalyticsLogger.logEvent(
                    "StartQuizPrepMode",
                    "StartQuizPrepMode",
                    "Button"
                )

                val i = Intent(requireActivity(), CategoryActivity::class.java)
                i.putExtra("SuperCategoryId", "0")
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.startBtn, "category")
                startActivity(i, options.toBundle())
                UserSession.getInstance().testMode = false // Hazırlık Modu
                startDialog.dismiss()
            }

            // SINAV MODU
            startDialog.testModeBtn.setOnClickListener {
                AnalyticsLogger.logEvent(
                    "StartQuizTestMode",
                    "StartQuizTestMode",
                    "Button"
                )

                val i = Intent(requireActivity(), CategoryActivity::class.java)
                i.putExtra("SuperCategoryId", "0")
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.startBtn, "category")
                startActivity(i, options.toBundle())
                UserSession.getInstance().testMode = true // Sınav Modu
                startDialog.dismiss()
            }
        }

        binding.noAdsBtn.setOnClickListener { v ->
            AnalyticsLogger.logEvent(
                "NoAds",
                "NoAds",
                "Button"
            )
            launchPurchaseFlow()
        }

        binding.statsBtn.setOnClickListener {
            AnalyticsLogger.logEvent(
                "Statistics",
                "StatisticsName",
                "Button"
            )
            val i = Intent(requireActivity(), ScoreStatActivity::class.java)
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), binding.statsBtn, "stats")
            startActivity(i, options.toBundle())
        }
        binding.moreAppsBtn.setOnClickListener {
            AnalyticsLogger.logEvent(
                "MoreAppHome",
                "MoreAppHomeName",
                "Button"
            )
            openWebsite()
        }

        // Runs last, so every button is wired before the banner or splash content is chosen.
        checkRemoteConfig()
    }

    private fun checkRemoteConfig() {
        // Reads whatever values Remote Config currently has active; nothing is fetched here.
        if (FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.banner_config_key))) {
            loadBanners()
        } else {
            showSplash()
        }
    }

    private fun loadBanners() {
        // The banner count comes from an integer resource and is passed to the view model as a
        // string.
        viewModel.fetchBanners(resources.getInteger(R.integer.banner_count).toString())

        // The observer is tied to the view lifecycle; states other than Success and Error fall
        // through the when and leave the current visibility as it is.
        viewModel.banners.observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Success -> {
                    showBanners(state.data)
                }
                is State.Error -> {
                    showSplash()
                }
            }
        }
    }

    private fun showBanners(banners: List<Banner>) {
        binding.cardSlider.visibility = View.VISIBLE
        binding.logoText.visibility = View.GONE
        binding.splash.visibility = View.GONE
        setupBannerSlider(banners)
    }

    /**
     * Each call creates a new adapter and restarts auto-cycling, with a four-second scroll time.
     */
    private fun setupBannerSlider(banners: List<Banner>) {
        val adapter = BannerAdapter(requireActivity())
        binding.imageSlider.sliderAdapter = adapter
        adapter.setBanners(banners)
        binding.imageSlider.setAutoCycleDirection(2)
        binding.imageSlider.scrollTimeInSec = 4
        binding.imageSlider.startAutoCycle()
    }

    private fun showSplash() {
        binding.cardSlider.visibility = View.GONE
        binding.splash.visibility = View.VISIBLE
        // A boolean resource decides whether the logo text appears alongside the splash.
        if (resources.getBoolean(R.bool.show_logo_name)) binding.logoText.visibility =
            View.VISIBLE else binding.logoText.visibility = View.GONE
    }

    /**
     * The result comes back through onActivityResult, which passes it to the helper; the helper
     * then reports to mPurchaseFinishedListener. If any exception other than the async-in-progress
     * one occurs, the helper is rebuilt so that a later tap can try again.
     */
    private fun launchPurchaseFlow() {
        try {
            mHelper!!.launchPurchaseFlow(
                requireActivity(),
                "remove_ads",
                10001,
                mPurchaseFinishedListener,
                "",
            )
        } catch (e: IabHelper.IabAsyncInProgressException) {
            showErrorAlert("Error launching purchase flow. Another async operation in progress.")
        } catch (e: Exception) {
            showErrorAlert("Another async operation in progress.")
            setupBillingHelper()
        }
    }

    private fun openWebsite() {
        val i =
            Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.more_apps_url)))
        startActivity(i)
    }

    /**
     * When the helper is null this returns early, so super is not called in that case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return
        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Setup is asynchronous. The null check after a successful result covers the case where
     * onDestroy ran while setup was still pending.
     */
    private fun setupBillingHelper() {
        val key = resources.getString(R.string.base64_encoded_publicKey)

        mHelper = IabHelper(requireActivity(), key)
        mHelper!!.enableDebugLogging(false)

        mHelper!!.startSetup { result ->
            if (!result.isSuccess) {
                showErrorAlert("Problem setting up in-app billing: $result")
                return@startSetup
            }

            if (mHelper == null) return@startSetup

            // IAB is fully set up.
            mBroadcastReceiver = PurchaseReceiver(this)

            // Listens for the Play Store purchases-updated broadcast; the receiver reports to
            // onBillingUpdated, which does nothing.
            val broadcastFilter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            requireActivity().registerReceiver(mBroadcastReceiver, broadcastFilter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper is created in onCreate rather than setupViews, so it survives view recreation
        // and is paired with the teardown in onDestroy.
        setupBillingHelper()
    }

    override fun onBillingUpdated() {}

    override fun onStop() {
        super.onStop()
        try {
            // Clearing the animation stops the restart loop driven by onAnimationEnd.
            binding.startBtn.clearAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Non-null only if billing setup succeeded, which is the same condition under which the
        // receiver was registered.
        mBroadcastReceiver?.let { requireActivity().unregisterReceiver(it) }

        try {
            mHelper?.dispose()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        // Clearing the field makes any pending billing callbacks and onActivityResult return
        // early.
        mHelper = null
    }

    private fun showErrorAlert(errorMessage: String) {
        showAlert("Error: $errorMessage")
    }

    /**
     * Shows a dialog with a single OK button that only dismisses it, and logs the message at debug
     * level through Timber.
     */
    fun showAlert(message: String) {
        val bld = AlertDialog.Builder(requireActivity())
        bld.setMessage(message)
        bld.setPositiveButton("OK", null)
        Timber.d("Showing alert dialog: $message")
        bld.create().show()
    }

    private fun verifyPurchase(purchase: Purchase): Boolean {
        purchase.verify()

        return true // Assume it's valid for now.
    }
}
