/*
 * Shows a paged list of job posts in a RecyclerView. Requests go out through NetworkController,
 * and the results come back as EventBus events rather than as return values. The fragment
 * registers on the default bus in onStart and unregisters in onStop, so list, error and page-count
 * events are only handled while it is started. The scroll listener and the subscribers share
 * currentPageNumber, totalPages and ownPagesNext to decide whether another page may be requested.
 */
package com.dorvolin.core.jobs

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvolin.core.R
import com.dorvolin.core.activity.WebActivity
import com.dorvolin.core.adapters.BlogAdapter
import com.dorvolin.core.custom.EndlessScrollListener
import com.dorvolin.core.databinding.JobsBinding
import com.dorvolin.core.events.JobListEvent
import com.dorvolin.core.app.analytics.AnalyticsLogger
import com.dorvolin.core.helpers.CustomTabManager
import com.dorvolin.core.models.Blog
import com.dorvolin.core.models.ErrorModel
import com.dorvolin.core.z.NetworkController
import com.dorvolin.core.ui.base.BaseFragment
import com.dorvolin.core.ui.home.JobsViewModel
import com.dorvolin.core.utils.log
import logging.DebugLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class JobsFragment : BaseFragment<JobsBinding>(R.layout.jobs_frag) {

    /**
     * Last page requested, starting at 1; pull-to-refresh resets it to 1 and scrolling raises it.
     */
    private var currentPageNumber = 1
    /**
     * Stays 0 until onTotalPages runs, so until then the scroll listener requests no further
     * pages.
     */
    private var totalPages = 0
    /**
     * Set after each list arrives so that only the next String event is read as the page count.
     */
    private var ownPagesNext = false
    private var customTabClientManager: CustomTabManager? = null
    private val viewModel: JobsViewModel by viewModels { viewModelFactory }
    var blogAdapter: BlogAdapter? = null
    private lateinit var linearScrollListener: EndlessScrollListener
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        binding.shimmerFrameLayout.startShimmer()
    }

    override fun setupViews() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        try {
            blogAdapter = BlogAdapter(requireActivity(), object : BlogAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, url: String, title: String) {
                    // The tracking query is added to every clicked URL; the custom tab is used
                    // only when getData created a manager, otherwise WebActivity opens the page.
                    val finalUrl = url + "?utm_source=${getString(R.string.utmSource)}&utm_medium=apporganic&utm_campaign=mobileorganic"
                    if (customTabClientManager != null) {
                        customTabClientManager!!.openUrl(finalUrl,true,false)
                    } else {
                        WebActivity.start(context, finalUrl, title)
                    }
                    AnalyticsLogger.logEvent("Jobs","Jobs","SiteRecycler")
                }
            })

            binding.recyclerJobs.adapter = blogAdapter
            binding.swipeContainer.setOnRefreshListener {
                // getData passes isRefreshing to updateBlogs, which lets the adapter tell a
                // refreshed first page from an appended one.
                currentPageNumber=1
                NetworkController.getInstance().getJobs(currentPageNumber)
            }
            binding.swipeContainer.isRefreshing=false
            binding.swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )

            linearScrollListener = object : EndlessScrollListener(binding.recyclerJobs.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // With totalPages 3 and page 1 loaded, scrolling requests pages 2 and then 3;
                    // once currentPageNumber reaches 3, further calls do nothing.
                    if (currentPageNumber < totalPages) {
                        blogAdapter!!.showProgress = true
                        currentPageNumber++
                        log("pagenumber", currentPageNumber.toString())

                        NetworkController.getInstance().getJobs(currentPageNumber)
                    }
                }
            }


            binding.recyclerJobs.addOnScrollListener(linearScrollListener)

            binding.noInternetTv.visibility = View.GONE
            binding.noInternetTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    showLoadingState()
                }

            })
            // Initial load for currentPageNumber, shown behind the shimmer placeholder.
            showLoadingState()
        } catch (e: Exception) {
            e.printStackTrace()
            log("error", e.message)
        }
    }

    /**
     * Also the retry action when the error text is tapped; it requests currentPageNumber again,
     * not page 1.
     */
    private fun showLoadingState() {
        binding.swipeContainer.isRefreshing = false
        binding.shimmerFrameLayout.visibility = View.VISIBLE
        binding.noInternetTv.visibility = View.GONE
        binding.recyclerJobs.visibility = View.GONE
        NetworkController.getInstance().getJobs(currentPageNumber)
    }

    @Subscribe
    fun getData(jobsEvent: JobListEvent) {
        // The custom-tab manager is built only while the adapter is still empty, at most once, and
        // only if some package can serve custom tabs; it gets up to four URLs from this first
        // list.
        if (blogAdapter!!.blogs.size==0){
            val packages = CustomTabManager.getPackages(requireActivity())
            if (packages.size > 0) {
                if (customTabClientManager==null){
                    customTabClientManager = CustomTabManager(requireActivity(), extractBlogUrls(jobsEvent.blogList))
                }
            }
        }
        blogAdapter!!.showProgress = false
        binding.shimmerFrameLayout.visibility = View.GONE
        binding.noInternetTv.visibility = View.GONE
        binding.recyclerJobs.visibility = View.VISIBLE
        // isRefreshing is read here before the next line clears it.
        blogAdapter?.updateBlogs(jobsEvent.blogList, binding.swipeContainer.isRefreshing)
        binding.swipeContainer.isRefreshing = false
        ownPagesNext = true
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        binding.shimmerFrameLayout.stopShimmer()
        super.onStop()
    }
    override fun onDestroy() {
        super.onDestroy()
        if (customTabClientManager != null) {
            // Unbinding on destroy releases the custom-tab connection; nulling the field stops
            // later clicks from using the unbound manager.
            customTabClientManager!!.unbind()
            customTabClientManager = null
        }
    }
    /**
     * Returns at most the first four URLs; a list of six yields those at indices 0 to 3. A null
     * url throws at the !! below.
     */
    private fun extractBlogUrls(blogList: List<Blog>): List<String> {
        val urls: MutableList<String> = ArrayList()
        for (i in blogList.indices) {
            if (i == 4) break // Stop processing after the 4th element (index 0 to 3)
            urls.add(blogList[i].url!!)
        }
        return urls
    }
    @Subscribe
    fun onError(event: ErrorModel) {
        DebugLog.error("onError" + event.message)
        // Hides both the list and the shimmer and shows the message; tapping that text runs
        // showLoadingState as a retry.
        binding.swipeContainer.isRefreshing = false
        binding.shimmerFrameLayout.visibility = View.GONE
        binding.recyclerJobs.visibility = View.GONE
        binding.noInternetTv.visibility = View.VISIBLE
        binding.noInternetTv.text=event.message
    }

    /**
     * This receives every String posted on the default bus; only the page count that follows this
     * tab's own list is taken.
     */
    @Subscribe
    fun onTotalPages(pages: String) {
        if (!ownPagesNext) return
        ownPagesNext = false
        // A non-numeric string makes toInt throw NumberFormatException.
        totalPages = pages.toInt()
    }
}
