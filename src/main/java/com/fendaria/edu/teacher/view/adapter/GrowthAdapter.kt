/*
 * Shows growth logs in a RecyclerView, one row per log. It adds a single empty-message row when
 * there are no logs, and a loading footer after the last log while more can be loaded.
 * getItemCount and getItemViewType pick each row's kind from logs and canLoadMore,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder hands each log to the
 * image, audio or video binder on GrowthHolder by its type. All log rows share one layout, so each
 * binder shows and hides sections itself. Taps leave through the three lambdas: image taps via a
 * nested GrowthImageAdapter, audio and video taps directly.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calranor.vc_core.displayCircleImage
import com.calranor.vc_core.displayRoundCornerImage
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.GrowthLog

import org.jetbrains.anko.dip

/**
 * listener gets (row position, image index, image path) from the nested image grid; audioListener
 * gets the log's descript, row position and row view; videoListener gets the first content entry,
 * the cover picture and the row view.
 */
class GrowthAdapter(private var logs: List<GrowthLog>,
                    private val listener: (Int, Int, String) -> Unit,
                    private val audioListener: (String, Int, View) -> Unit,
                    private val videoListener: (String, String, View) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, getItemCount adds one footer row after the logs; it changes only through
     * setCanLoadMore.
     */
    private var canLoadMore = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no logs the only row is the empty one, which needs no log data, only its message.
        if (logs.size == 0 && holder !is EmptyHolder) {
            return
        }
        // Row positions equal logs indices, because the footer sits at logs.size and the empty row
        // exists only when logs is empty.
        if (holder is GrowthHolder) {
            if (logs.size == 0) {
                return
            }
            // log type: 1 image, 2 audio, 3 video
            when (logs[position].type) {
                1 -> holder.bindImage(logs[position], position)
                2 -> holder.bindAudio(logs[position], position)
                3 -> holder.bindVideo(logs[position], position)
            }
        } else if (holder is EmptyHolder) {
            holder.setMessage("宝宝还没有成长记录！")
        }
    }

    /**
     * Redraws the whole list so the footer row appears or disappears at once.
     */
    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type: 2 empty, 4 loading footer, otherwise a growth item
        when (viewType) {
            // The empty row is shrunk to wrap its content and its message is pushed 80dp down; the
            // cast requires tv_empty_msg to sit in a LinearLayout in item_empty.
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                var p = view.findViewById<TextView>(R.id.tv_empty_msg).layoutParams
                p = p as LinearLayout.LayoutParams
                p.topMargin = view.context.dip(80)
                view.findViewById<TextView>(R.id.tv_empty_msg).layoutParams = p
                return EmptyHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                return LoadingHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_growth_image_word, parent, false)
                return GrowthHolder(view, listener, audioListener, videoListener)
            }
        }
    }

    /**
     * Example: 5 logs with canLoadMore true give 6 rows, the sixth being the footer; with no logs
     * the count is 1 whatever canLoadMore is.
     */
    override fun getItemCount(): Int {
        return if (logs.isEmpty()) {
            1
        } else {
            logs.size + if (canLoadMore) 1 else 0
        }
    }

    /**
     * Position 0 is the empty row (2) only when logs is empty; position logs.size exists only when
     * the footer is counted, so it maps to the loading row (4); every other position is a log row
     * (3).
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                if (logs.isEmpty()) {
                    2
                } else {
                    3
                }
            }
            logs.size -> 4
            else -> 3
        }
    }

    /**
     * Holder for every log row; since image, audio and video logs reuse one layout, each bind
     * method first sets the visibility of the text, image grid, audio and video sections so a
     * recycled row shows nothing left from its last type.
     */
    inner class GrowthHolder(itemView: View,
                             private val listener: (Int, Int, String) -> Unit,
                             private val audioListener: (String, Int, View) -> Unit,
                             private val videoListener: (String, String, View) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        fun bindImage(info: GrowthLog, position: Int) {
            itemView.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.layout_video).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_img_word).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE

            fillCommon(info)

            val tv = itemView.findViewById<TextView>(R.id.tv_img_word)
            delWithWord(tv, info.descript)
            val imgList = mutableListOf<String>()
            var count = 0
            // Only List content yields images; any other content leaves count at 0, which hides
            // the grid below.
            if (info.content is List<*>) {
                @Suppress("UNCHECKED_CAST")
                imgList.addAll(info.content as List<String>)
                count = imgList.size
            }

            // Columns by image count: 1 fills the width, 2 and 4 use two columns (4 makes a 2x2
            // grid), 3 and 5 or more use three, so 5 images give rows of 3 and 2.
            var spanCount = when (count) {
                0 -> 0
                1 -> 1
                2 -> 2
                4 -> 2
                else -> 3
            }
            if (spanCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.GONE
            } else {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).layoutManager = GridLayoutManager(itemView.context, spanCount)
                // A new GrowthImageAdapter is built on each bind and given this row's position, so
                // image taps report which log they belong to.
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).adapter = GrowthImageAdapter(imgList, listener, position)
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).isFocusable = false
            }

        }

        /**
         * Audio rows hide the description text and show the audio control; images in content use
         * the same grid rules as image logs.
         */
        fun bindAudio(info: GrowthLog, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_img_word).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.layout_video).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE
            fillCommon(info)
            val imageList = mutableListOf<String>()
            var count = 0
            if (info.content is List<*>) {
                @Suppress("UNCHECKED_CAST")
                imageList.addAll(info.content as List<String>)
                count = imageList.size
            }

            var spanCount = when (count) {
                0 -> 0
                1 -> 1
                2 -> 2
                4 -> 2
                else -> 3
            }
            if (spanCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.GONE
            } else {
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).layoutManager = GridLayoutManager(itemView.context, spanCount)
                itemView.findViewById<RecyclerView>(R.id.img_recycler_view).adapter = GrowthImageAdapter(imageList, listener, position)
            }
            // The click passes the log's descript, not its content, together with the row position
            // and row view.
            itemView.findViewById<ImageView>(R.id.iv_start_audio).setOnClickListener {
                audioListener.invoke(info.descript, position, itemView)
            }
        }

        /**
         * Video rows hide the image grid and show the description, a rounded cover image and the
         * video area.
         */
        fun bindVideo(info: GrowthLog, position: Int) {
            itemView.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.img_recycler_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_img_word).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.layout_video).visibility = View.VISIBLE
            fillCommon(info)
            val tv = itemView.findViewById<TextView>(R.id.tv_img_word)
            delWithWord(tv, info.descript)
            val ivCover = itemView.findViewById<ImageView>(R.id.iv_video_cover)
            itemView.context.displayRoundCornerImage(info.coverPic, 5, ivCover, R.drawable.ic_img_default)
            // videoPath stays empty unless content is a non-empty list, in which case the first
            // entry's string form is used.
            var videoPath = ""
            if (info.content is List<*> && (info.content as List<*>).size > 0) {
                videoPath = (info.content as List<*>)[0].toString()
            }
            itemView.findViewById<RelativeLayout>(R.id.layout_video).setOnClickListener {
                videoListener.invoke(videoPath, info.coverPic, itemView)
            }
        }

        /**
         * Fills the header shared by all three log types: parent name, relation in full-width
         * brackets, round avatar with a default picture, and creation time.
         */
        private fun fillCommon(info: GrowthLog) {
            itemView.findViewById<TextView>(R.id.tv_parent_name).text = info.patriarchName
            itemView.findViewById<TextView>(R.id.tv_parent_role).text = "（${info.relation}）"
            val header = itemView.findViewById<ImageView>(R.id.iv_header)
            itemView.context.displayCircleImage(info.patriarchPic, header, R.mipmap.eg_default_baby)
            itemView.findViewById<TextView>(R.id.tv_release_time).text = info.createdAt
        }

        // Texts longer than 80 chars are cut and followed by a clickable "展开" that shows the full text
        private fun delWithWord(tv: TextView, word: String) {
            if (word.length <= 80) {
                tv.text = word
            } else {
                // Example: a 100-char word shows chars 0 to 79, then "..." at 80 to 82, then the
                // two-char link at 83 to 84, so the span covers 83 up to the text end, 85.
                val showWord = "${word.substring(0, 80)}..." + "展开"
                tv.text = showWord
                // The movement method routes touches on the text to the ClickableSpan; the
                // Spannable check guards the cast before the span is attached.
                tv.movementMethod = LinkMovementMethod.getInstance()
                if (tv.text is Spannable) {
                    val s = 80 + 3
                    val e = tv.text.length
                    val span = Clickable(tv, word)
                    (tv.text as Spannable).setSpan(span, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        /**
         * Puts the full text into the same TextView; when the holder is bound again, delWithWord
         * runs anew and cuts the text back.
         */
        private inner class Clickable(private var tv: TextView, private var word: String) : ClickableSpan(), View.OnClickListener {
            override fun onClick(widget: View) {
                tv.text = word
            }

            /**
             * Draws the link in the textLink color with no underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = tv.context.resources.getColor(R.color.textLink)
                ds.isUnderlineText = false
            }
        }

    }
}
