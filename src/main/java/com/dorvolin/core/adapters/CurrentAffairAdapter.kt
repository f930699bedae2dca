/*
 * Lists current-affair entries, held as Blog objects, in a RecyclerView with a progress footer
 * after the last entry. updateBlogs appends a page or replaces all entries, then redraws the whole
 * list. Item rows show an image, an HTML title and a formatted date, and taps pass the position,
 * url and title to onClickListener. The footer's spinner follows showProgress as it was when the
 * footer was last bound.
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

class CurrentAffairAdapter(private val context: Context, val onClickListener: CurrentAffairItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var progressHolder: CurrentAffairProgressViewHolder? = null
    /**
     * Indexed directly by adapter position, since every item row comes before the footer.
     */
    val blogs = mutableListOf<Blog>()
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    /**
     * Has no effect until the footer row is bound again, for example after updateBlogs.
     */
    var showProgress = false


    // One extra row at the end holds the loading footer
    override fun getItemCount() = when (blogs.size) {
        // No data means no footer either. With 2 entries there are 3 rows, and the footer is at
        // index 2.
        0 -> 0
        else -> blogs.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 2 entries itemCount is 3, so positions 0 and 1 are items and position 2 is the
        // footer.
        return if (position == 0 || position != itemCount - 1) TYPE_ITEM else TYPE_FOOTER
    }

    /**
     * A failed or pending load shows the placeholder, and loaded images are cached on disk.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.placeholder)
        .error(R.drawable.placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .priority(Priority.HIGH)

    interface CurrentAffairItemClickListener {
        fun onItemClick(position: Int, blogUrl: String, blogTitle: String)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CurrentAffairProgressViewHolder) {
            progressHolder = holder
            if (showProgress) holder.progressBar.visibility = View.VISIBLE else holder.progressBar.visibility =
                View.GONE
        } else{
            if (holder is CurrentAffairViewHolder){
                // A missing title shows as empty text, and a row without a url does nothing when
                // tapped, so a recycled view keeps none of the previous blog's values.
                try {
                    // A thrown exception is only logged, so the row may keep part of its old
                    // content.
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

                    holder.mainConstraint.setOnClickListener {
                        // The position is the one from this bind, not the row's position when it
                        // is tapped.
                        blog.url?.let { url ->
                            onClickListener.onItemClick(
                                position,
                                url,
                                blog.title ?: ""
                            )
                        }
                    }
                } catch (e: Exception) {
                    AnalyticsLogger.log("CurrentAffairAdapter", e.toString())
                }
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The only expected values are the two from getItemViewType.
        return if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_progress, parent, false)
            CurrentAffairProgressViewHolder(view)
        } else if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_current_affair, parent, false)
            CurrentAffairViewHolder(view)
        } else {
            throw IllegalArgumentException("Invalid ViewType: $viewType")
        }
    }

    fun updateBlogs(blogList: List<Blog>?, isRefresh: Boolean) {
        // A null or empty page changes nothing, even for a refresh. A refresh with 4 entries gives
        // 5 rows, and appending 4 to 6 gives 11 rows.
        if (!blogList.isNullOrEmpty()) {
            Timber.d("isRefresh: %s", isRefresh)
            if (isRefresh) blogs.clear()
            blogs.addAll(blogList)
            // Redraws every row because the whole list may have been replaced.
            notifyDataSetChanged()
        }
    }

    inner class CurrentAffairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainConstraint: ConstraintLayout = itemView.findViewById(R.id.main_constraint)
        val titleView: TextView = itemView.findViewById(R.id.title_tv)
        val dateView: TextView = itemView.findViewById(R.id.date_tv)
        val imageView: ImageView = itemView.findViewById(R.id.image)
    }

    inner class CurrentAffairProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar =
            itemView.findViewById(R.id.progress_bar)
    }
}
