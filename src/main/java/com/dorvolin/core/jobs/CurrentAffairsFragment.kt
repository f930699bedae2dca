/*
 * Lists current-affairs posts page by page. setupViews wires the adapter, pull-to-refresh and an
 * endless scroll listener, then asks NetworkController for page 1. The fragment receives answers
 * on the default EventBus while it is started: a BlogListEvent, an ErrorModel or a String page
 * count. currentPageNumber, totalPages and ownPagesNext are shared between the scroll listener and
 * those handlers. A tap opens the post, with tracking parameters added, in a custom tab when one
 * has been set up, and otherwise in WebActivity.
 */
package com.dorvolin.core.jobs

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvolin.core.R
import com.dorvolin.core.activity.WebActivity
import com.dorvolin.core.adapters.CurrentAffairAdapter
import com.dorvolin.core.app.analytics.AnalyticsLogger
import com.dorvolin.core.custom.EndlessScrollListener
import com.dorvolin.core.databinding.JobsBinding
import com.dorvolin.core.helpers.CustomTabManager
import com.dorvolin.core.models.Blog
import com.dorvolin.core.models.ErrorModel
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.utils.log
import com.dorvolin.core.w.BlogListEvent
import com.dorvolin.core.z.NetworkController
import logging.DebugLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The current-affairs tab: pages of blog posts with pull to refresh, paging on scroll and a retry
 * text, laid out like JobsFragment in jobs_frag.
 */
class CurrentAffairsFragment : BaseFragment<JobsBinding>(R.layout.jobs_frag) {

    /**
     * The page last requested. Paging moves it forward one at a time, and a refresh resets it to
     * 1.
     */
    private var currentPageNumber = 1
    private var totalPages = 0
    /**
     * Gate for onTotalPages: true from a delivered list until the next String event arrives.
     */
    private var ownPagesNext = false
    /**
     * Null until a list arrives while some custom-tab browser is installed; onDestroy unbinds it
     * and clears it.
     */
    private var customTabClientManager: CustomTabManager? = null
    var currentAffairAdapter: CurrentAffairAdapter? = null
    /**
     * Assigned in setupRecyclerView before it is added to the RecyclerView.
     */
    private lateinit var linearScrollListener: EndlessScrollListener

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events posted outside that window do not
        // reach this fragment.
        EventBus.getDefault().register(this)
        binding.shimmerFrameLayout.startShimmer()
    }

    override fun setupViews() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        try {
            // The opened URL is the post URL plus a fixed query; for example, a post URL P becomes
            // P?utm_source=<utmSource string>&utm_medium=apporganic&utm_campaign=mobileorganic.
            currentAffairAdapter = CurrentAffairAdapter(requireActivity(), object : CurrentAffairAdapter.CurrentAffairItemClickListener {
                override fun onItemClick(position: Int, blogUrl: String, blogTitle: String) {
                    val finalUrl = blogUrl + "?utm_source=${getString(R.string.utmSource)}&utm_medium=apporganic&utm_campaign=mobileorganic"
                    if (customTabClientManager != null) {
                        customTabClientManager!!.openUrl(finalUrl, true, false)
                    } else {
                        WebActivity.start(context, finalUrl, blogTitle)
                    }
                    AnalyticsLogger.logEvent("CurrentAffairs", "CurrentAffairs", "SiteRecycler")
                }
            })

            binding.recyclerJobs.adapter = currentAffairAdapter
            binding.swipeContainer.setOnRefreshListener {
                // Restarts from page 1 so that later scroll loads continue from page 2.
                currentPageNumber = 1
                NetworkController.getInstance().getCurrentAffairs(currentPageNumber)
            }
            // Clears any spinner left on, because the first load shows the shimmer instead.
            binding.swipeContainer.isRefreshing = false
            binding.swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )

            // The cast needs jobs_frag to give the recycler a LinearLayoutManager. Otherwise it
            // throws, the catch below logs it, and the rest of setup is skipped.
            linearScrollListener = object : EndlessScrollListener(binding.recyclerJobs.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // totalPages stays 0 until onTotalPages arrives, so no extra page is requested
                    // before then.
                    if (currentPageNumber < totalPages) {
                        // Example with totalPages 3: scroll loads ask for pages 2 and 3, then stop
                        // because 3 < 3 is false. The adapter shows its progress row until getData
                        // clears it.
                        currentAffairAdapter!!.showProgress = true
                        currentPageNumber++
                        log("pagenumber", currentPageNumber.toString())
                        NetworkController.getInstance().getCurrentAffairs(currentPageNumber)
                    }
                }
            }
            binding.recyclerJobs.addOnScrollListener(linearScrollListener)

            // Hidden here; only onError shows it, and tapping it runs showLoadingState again.
            binding.noInternetTv.visibility = View.GONE
            binding.noInternetTv.setOnClickListener { showLoadingState() }
            // Requests currentPageNumber, which is 1 on first setup.
            showLoadingState()
        } catch (e: Exception) {
            // Setup errors are printed and logged, and the fragment keeps running.
            e.printStackTrace()
            log("error", e.message)
        }
    }

    /**
     * Shows the shimmer with the list and error text hidden, then fires the request; getData or
     * onError later replaces this state.
     */
    private fun showLoadingState() {
        binding.swipeContainer.isRefreshing = false
        binding.shimmerFrameLayout.visibility = View.VISIBLE
        binding.noInternetTv.visibility = View.GONE
        binding.recyclerJobs.visibility = View.GONE
        // A retry from the error text reloads the last page asked for.
        NetworkController.getInstance().getCurrentAffairs(currentPageNumber)
    }

    @Subscribe
    fun getData(event: BlogListEvent) {
        // The custom tab manager is only set up on the first delivery, and only if some installed
        // package can serve custom tabs. Otherwise clicks fall back to WebActivity.
        if (currentAffairAdapter!!.blogs.size == 0) {
            // Only the count matters here; the manager repeats the lookup itself and binds the
            // first package.
            val packages = CustomTabManager.getPackages(requireActivity())
            if (packages.size > 0 && customTabClientManager == null) {
                // Hands over up to four post URLs to prefetch.
                customTabClientManager = CustomTabManager(requireActivity(), extractBlogUrls(event.items))
            }
        }
        // Hides the progress row, shimmer and error text, and shows the list.
        currentAffairAdapter!!.showProgress = false
        binding.shimmerFrameLayout.visibility = View.GONE
        binding.noInternetTv.visibility = View.GONE
        binding.recyclerJobs.visibility = View.VISIBLE
        // The refreshing flag is read before it is cleared, so the adapter can tell a refresh
        // from a later page.
        currentAffairAdapter?.updateBlogs(event.items, binding.swipeContainer.isRefreshing)
        binding.swipeContainer.isRefreshing = false
        // Arms onTotalPages for the next String event.
        ownPagesNext = true
    }

    override fun onStop() {
        // Unregisters before super.onStop, mirroring onStart.
        EventBus.getDefault().unregister(this)
        binding.shimmerFrameLayout.stopShimmer()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the service binding that CustomTabManager made.
        if (customTabClientManager != null) {
            customTabClientManager!!.unbind()
            customTabClientManager = null
        }
    }

    /** The URLs of the first four posts, for the custom tab manager to warm up. */
    private fun extractBlogUrls(blogList: List<Blog>): List<String> {
        val urls: MutableList<String> = ArrayList()
        for (i in blogList.indices) {
            // Stops after indexes 0 to 3, so at most four URLs come back; a shorter list gives all
            // of its URLs and an empty one gives none.
            if (i == 4) break
            // Each of those posts must carry a URL, because !! throws on null.
            urls.add(blogList[i].url!!)
        }
        return urls
    }

    @Subscribe
    fun onError(event: ErrorModel) {
        DebugLog.error("onError" + event.message)
        // Any ErrorModel on the default bus lands here while the fragment is started, whichever
        // request failed. It hides the list and shimmer and shows the message as tappable retry
        // text.
        binding.swipeContainer.isRefreshing = false
        binding.shimmerFrameLayout.visibility = View.GONE
        binding.recyclerJobs.visibility = View.GONE
        binding.noInternetTv.visibility = View.VISIBLE
        binding.noInternetTv.text = event.message
    }

    /** Receives every String posted on the default bus; takes the page count that follows its own list. */
    @Subscribe
    fun onTotalPages(pages: String) {
        if (!ownPagesNext) return
        ownPagesNext = false
        // The String must be a plain integer, or toInt throws; for example, "12" sets 12 and lets
        // paging run up to page 12.
        totalPages = pages.toInt()
    }
}
