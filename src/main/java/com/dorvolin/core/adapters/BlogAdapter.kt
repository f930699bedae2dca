/*
 * Shows Blog entries in a RecyclerView with one progress footer row after the last entry.
 * updateBlogs fills blogs and redraws everything. getItemCount and getItemViewType then map each
 * position to an item row or the trailing footer, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it. Item rows load the image with Glide, render title and description
 * as HTML, and report taps to onClickListener.
 */
package com.dorvolin.core.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorvolin.core.R
import com.dorvolin.core.app.analytics.AnalyticsLogger
import com.dorvolin.core.utils.dateFormat
import com.dorvolin.core.models.Blog
import timber.log.Timber

class BlogAdapter(private val context: Context, val onClickListener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Read by position in onBindViewHolder; changes made outside updateBlogs appear only after the
     * adapter is notified.
     */
    val blogs = mutableListOf<Blog>()
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    private var progressHolder : BlogProgressViewHolder? = null

    /**
     * Read only while the footer is bound, so the footer row at position blogs.size must be
     * rebound before a change shows.
     */
    var showProgress = false


    // One extra row at the end holds the loading footer
    override fun getItemCount() = when (blogs.size){
        // An empty list gives no rows, not even the footer; 3 blogs give 4 rows.
        0 -> 0
        else -> blogs.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer: with 3 blogs itemCount is 4, so positions 0 to 2
        // are items and 3 is the footer.
        return if (position == 0 || position != itemCount - 1) TYPE_ITEM else TYPE_FOOTER
    }

    /**
     * Shows the placeholder while loading and on failure, and caches both original and resized
     * images on disk.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.placeholder)
        .error(R.drawable.placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .priority(Priority.HIGH)

    interface OnItemClickListener {
        fun onItemClick(position: Int, blogUrl: String, blogTitle: String)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BlogProgressViewHolder){
            progressHolder = holder
            if (showProgress) holder.progressBar.visibility =  View.VISIBLE else holder.progressBar.visibility = View.GONE
        }else {
            if (holder is BlogViewHolder){

                // A missing title or description shows as empty text, and a row without a url
                // does nothing when tapped, so a recycled view keeps none of the previous blog's
                // values.
                try {
                    // Footer positions never reach here, so position is below blogs.size; any
                    // exception is logged and leaves the row partly filled.
                    val blog = blogs[position]
                    val imageView = holder.imageView
                    Glide.with(context)
                        .load(blog.image)
                        .apply(requestOptions)
                        .into(imageView)


                    holder.titleView.text =
                        HtmlCompat.fromHtml(blog.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

                    holder.dateView.text =
                        dateFormat(context, "yyyy-MM-dd HH:mm:ss", blog.date?.replace("T", " "))

                    holder.descriptionView.text =
                        HtmlCompat.fromHtml(blog.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

                    holder.mainConstraint.setOnClickListener {
                        blog.url?.let { url ->
                            onClickListener.onItemClick(
                                position,
                                url,
                                blog.title ?: ""
                            )
                        }
                    }
                } catch (e: Exception) {
                    AnalyticsLogger.log("BlogAdapter", e.toString())
                }
            }
        }

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType only comes from getItemViewType, so any other value fails at once.
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_progress, parent, false)
            BlogProgressViewHolder(view)
        } else if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_blog, parent, false)
            BlogViewHolder(view)
        } else {
            throw IllegalArgumentException("Invalid ViewType: $viewType")
        }
    }

     fun updateBlogs(blogList: List<Blog>?, isRefresh: Boolean) {
        // A null or empty list is ignored even when isRefresh is true, so old rows stay. With 10
        // blogs shown, appending 5 gives 16 rows; refreshing with 5 gives 6 rows. Duplicates are
        // kept.
        if (!blogList.isNullOrEmpty()) {
            Timber.d("isRefresh: %s", isRefresh)
            if (isRefresh) blogs.clear()
            blogs.addAll(blogList)
            // Rebinds every row, including the footer, which then picks up the current
            // showProgress.
            notifyDataSetChanged()
        }
    }

    inner class BlogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val mainConstraint: ConstraintLayout = itemView.findViewById(R.id.main_constraint)
         val titleView: TextView = itemView.findViewById(R.id.title_tv)
         val descriptionView: TextView = itemView.findViewById(R.id.description_tv)
         val dateView: TextView = itemView.findViewById(R.id.date_tv)
         val imageView: ImageView = itemView.findViewById(R.id.image)
    }

    inner class BlogProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar =
            itemView.findViewById(R.id.progress_bar)
    }
}
