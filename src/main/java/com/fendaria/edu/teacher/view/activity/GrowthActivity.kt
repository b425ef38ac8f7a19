/*
 * Shows one student's growth-log feed in a RecyclerView with pull-to-refresh and paged loading,
 * and lets the teacher publish new entries. initView reads the student from the launching intent
 * and wires the list. initData then asks the presenter for the first page. The presenter answers
 * through fillGrowthIndex, fillMoreLogs, showError or showLoadMoreError, and these refill
 * growthLogs (the list the adapter shows) and update the canLoadMore flag that gates the next page
 * request. Row taps open an album screen or a full video player, or play audio inline through one
 * shared player, which is stopped on pause, on navigation and when a playing row scrolls away.
 */
package com.fendaria.edu.teacher.view.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.GrowthContract
import com.fendaria.edu.teacher.domain.GrowthInfo
import com.fendaria.edu.teacher.domain.GrowthLog
import com.fendaria.edu.teacher.domain.StudentInfo
import com.fendaria.edu.teacher.extension.loge
import com.fendaria.edu.teacher.extension.toastAtMiddle
import com.fendaria.edu.teacher.presenter.GrowthPresenterImpl
import com.fendaria.edu.teacher.ui.CustomAudioPlayer
import com.fendaria.edu.teacher.ui.CustomVideoPlayer
import com.fendaria.edu.teacher.view.adapter.GrowthAdapter

import kotlinx.android.synthetic.main.activity_growth.*

import org.json.JSONArray
import org.json.JSONObject

class GrowthActivity : BaseActivity(), GrowthContract.IGrowthView {

  /**
   * Built on the first tap of the toolbar's right button and reused on later taps.
   */
  private var dialog: BottomSheetDialog? = null
  /**
   * One player shared by every row, so starting audio in one row goes through the same instance
   * that the detach listener, onPause and the image and video callbacks stop.
   */
  private val audioPlayer = CustomAudioPlayer()

  override fun setContentLayout() {
    setContentView(R.layout.activity_growth)
  }

  private var scrollPosition: Int = 0


  /**
   * Passes the video URL and cover as extras under the keys "videoPath" and "cover", then stops
   * any inline audio after the launch.
   */
  private fun startPlayerActivity(videoPath: String, cover: String, itemView: View) {
    val intent = Intent(this, CustomVideoPlayer::class.java)
    intent.putExtra("videoPath", videoPath)
    intent.putExtra("cover", cover)
    // On Lollipop and later, the row's video_player view is used as a shared element named
    // "sharedVideo". The player screen must give its view the same transition name for the
    // animation to link them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, itemView.findViewById(R.id.video_player), "sharedVideo")
      startActivity(intent, activityOptions.toBundle())
    } else {
      startActivity(intent)
    }
    audioPlayer.stop()
  }

  /**
   * The adapter holds this same instance, so the fill methods clear and add to it in place instead
   * of assigning a new list.
   */
  private val growthLogs: MutableList<GrowthLog> = mutableListOf()

  /**
   * Expects a StudentInfo under the "data" extra. The cast throws if it is missing, and initData
   * and the load-more request depend on curStudentInfo being set here.
   */
  override fun initView(savedInstanceState: Bundle?) {
    toolBar.setTitle("宝宝成长")
    toolBar.setNavigationOnClickListener { finish() }
    toolBar.setRightButtonText("发布")
    toolBar.setRightButtonClick {
      showCommentDialog()
    }
    curStudentInfo = intent.getSerializableExtra("data") as StudentInfo
    growth_recycler_view.layoutManager = LinearLayoutManager(this)
    growth_recycler_view.adapter = mAdapter
    initRecyclerView()
  }

  /**
   * Requests the first pageSize logs. Pull-to-refresh and a successful publish also call this, and
   * the reply goes to fillGrowthIndex, which resets paging.
   */
  override fun initData() {
    mPresenter.getGrowthIndex(curStudentInfo!!.id, "", pageSize)
  }

  private fun getNewOn(i: Int): GrowthInfo {
    val copyOfRange = imageArray.copyOfRange(0, i % 9)
    val randomInt = (Math.random() * 3).toInt()
    var videoPath = ""
    var videoCover = ""
    if (randomInt == 2) {
      val videoIndex = (Math.random() * 3).toInt()
      videoPath = videoArray[videoIndex]
      videoCover = videoCovers[videoIndex]
    }
    return GrowthInfo(
        "https://ss0.baidu.com/7Po3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=896a93750033874483c5297c610fd937/55e736d12f2eb938e41eb7d7d9628535e5dd6fa0.jpg",
        "王小红$i",
        "哥哥",
        "03-02 08:54",
        array[(Math.random() * 6).toInt()],
        copyOfRange.toMutableList(),
        videoPath,
        "http://sc1.111ttt.cn:8282/2017/1/05m/09/298092032442.m4a?tflag=1519095601&pin=6cd414115fdb9a950d827487b16b5f97#.mp3",
        videoCover,
        randomInt
    )
  }

  /**
   * The three callbacks handle, in order, an image tap, an audio tap and a video tap in a row.
   */
  private val mAdapter = GrowthAdapter(growthLogs, { groupPosition, itemPosition, path ->
    loge("groupPosition = $groupPosition,itemPosition = $itemPosition,path = $path")
    val json = JSONObject()
    json.put("currentImg", path)
    // The group's content is cast to a list of image paths. All of them go into "totalImg" beside
    // the tapped path, so the album can page through the whole group.
    json.put("totalImg", JSONArray(growthLogs[groupPosition].content as List<String>))
    val intent = Intent(this, AlbumActivity::class.java)
    intent.putExtra("albumInfo", json.toString())
    startActivity(intent)
    audioPlayer.stop()
  }, { audioPath, position, itemView ->
    if (audioPath.isEmpty()) {
      toastAtMiddle(this, "音频流为空！")
    } else {
      audioPlayer.setCurrentDataSource(audioPath, position, itemView)
    }
  }, { path, cover, view ->
    if (path.isEmpty()) {
      toastAtMiddle(this, "视频流为空！")
    } else {
      audioPlayer.stop()
      startPlayerActivity(path, cover, view)
    }
  })
  private val imageArray = arrayOf(
      "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=885513132,2236040222&fm=27&gp=0.jpg",
      "https://ss0.baidu.com/-Po3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=6a4d01e85e66d01661199828a72ad498/8601a18b87d6277fcdb9b01d24381f30e924fc68.jpg",
      "https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=204ed7ec5d3d269731d30e5d65fab24f/64380cd7912397dd21e672225582b2b7d0a2877d.jpg",
      "https://ss1.baidu.com/-4o3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=2c4e309869380cd7f91ea4ed9144ad14/ca1349540923dd54ca7e6840dd09b3de9c82488d.jpg",
      "https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=64b8dfdd77cb0a469a228d395b63f63e/7dd98d1001e939014974b01977ec54e736d196a6.jpg",
      "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3668554427,3084213941&fm=200&gp=0.jpg",
      "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3467170169,1132186902&fm=200&gp=0.jpg",
      "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3491324078,3983383560&fm=200&gp=0.jpg",
      "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3467170169,1132186902&fm=200&gp=0.jpg",
      "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2546717774,3910079056&fm=200&gp=0.jpg"

  )
  private val array = arrayOf(
      "挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊哈哈啊哈哈啊",
      "挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈",
      "挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊哈哈啊哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊哈哈啊哈哈啊",
      "挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊哈哈啊哈哈啊",
      "挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好",
      "挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈哈啊挺好的哈哈"
  )
  private val videoArray = arrayOf(
      "http://jzvd.media.example/6ea7357bc3fa4658b29b7933ba575008/fbbba953374248eb913cb1408dc61d85-5287d2089db37e62345123a1be272f8b.mp4",
      "http://jzvd.media.example/35b3dc97fbc240219961bd1fccc6400b/8d9b76ab5a584bce84a8afce012b72d3-5287d2089db37e62345123a1be272f8b.mp4",
      "http://jzvd.media.example/df6096e7878541cbbea3f7298683fbed/ef76450342914427beafe9368a4e0397-5287d2089db37e62345123a1be272f8b.mp4"
  )
  private val videoCovers = arrayOf(
      "http://jzvd-pic.media.example/jzvd-pic/bd7ffc84-8407-4037-a078-7d922ce0fb0f.jpg",
      "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=885513132,2236040222&fm=27&gp=0.jpg",
      "http://jzvd-pic.media.example/jzvd-pic/ccd86ca1-66c7-4331-9450-a3b7f765424a.png"
  )

  /**
   * Repeats the layout manager and adapter setup from initView, this time with an explicit
   * vertical, non-reversed layout.
   */
  private fun initRecyclerView() {
    growth_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    growth_recycler_view.adapter = mAdapter
    refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.BLACK)
    // The refresh listener reloads from the first page. The spinner stops in fillGrowthIndex or
    // showError.
    refresh_layout.setOnRefreshListener {
      refresh_layout.isRefreshing = true
      initData()
    }
    growth_recycler_view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
      // Stop audio playback when an item holding audio scrolls out of view
      override fun onChildViewDetachedFromWindow(view: View) {
        val llAudio = view.findViewById<LinearLayout>(R.id.ll_audio)
        if (llAudio != null && llAudio.visibility == View.VISIBLE) {
          val progressBar = view.findViewById<ProgressBar>(R.id.pb_audio)
          // A positive progress means this row's audio has advanced, so the bar is reset and
          // playback stopped. If progress is zero, playback also stops when the play icon is
          // present and not clickable.
          if (progressBar != null && progressBar.progress > 0) {
            progressBar.progress = 0
            audioPlayer.stop()
          } else {
            val image_audio = view.findViewById<ImageView>(R.id.image_audio)
            val clickable = image_audio?.isClickable
            if (clickable != null && !clickable) {

              audioPlayer.stop()
            }
          }
        }
      }

      override fun onChildViewAttachedToWindow(view: View?) {

        val childAdapterPosition = growth_recycler_view.getChildAdapterPosition(view)
        scrollPosition = childAdapterPosition
      }
    })
    val layoutManager = growth_recycler_view.layoutManager as LinearLayoutManager
    growth_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val itemCount = recyclerView!!.adapter.itemCount
        // The adapter has one extra footer row; load the next page once it becomes visible
        if (lastVisiblePosition == itemCount - 1 && growthLogs.size == itemCount - 1) {
          // Example: 10 logs give an itemCount of 11 with the footer. When position 10 becomes
          // visible and canLoadMore is true, the next page is requested.
          if (canLoadMore) {
            loge("我要加载更多！")
            // Cleared before the request, so further onScrolled events at the bottom send no
            // duplicate requests. Only fillGrowthIndex or fillMoreLogs can set it back to true.
            canLoadMore = false
            // The id of the last log shown is passed as the point to continue after.
            mPresenter.loadMoreLogs(curStudentInfo!!.id, growthLogs[growthLogs.size - 1].id, pageSize)
          }
        }
      }
    })
  }


  private val pageSize = 10
  /**
   * Counts the pages loaded since the last full reload and sets the size threshold in the fill
   * methods.
   */
  private var pageIndex = 1
  private val mPresenter = GrowthPresenterImpl(this)


  private var curStudentInfo: StudentInfo? = null

  /**
   * Leaving the screen stops inline audio so it does not keep playing in the background.
   */
  override fun onPause() {
    super.onPause()
    audioPlayer.stop()
  }

  override fun onResume() {
    super.onResume()
    loge("GrowthDelegate is onResume?")
  }

  /**
   * Stops the refresh spinner but leaves canLoadMore unchanged.
   */
  override fun showError(error: String) {
    toastAtMiddle(this, error)
    refresh_layout.isRefreshing = false
  }

  private var canLoadMore: Boolean = false

  /**
   * Shows a fixed message instead of the error text and tells the adapter that no more pages can
   * be loaded.
   */
  override fun showLoadMoreError(error: String) {
    toastAtMiddle(this, "没有更多数据了")
    canLoadMore = false
    mAdapter.setCanLoadMore(canLoadMore)
  }

  /**
   * Example: a reply of 10 logs with pageSize 10 gives 10 >= 10, so more can load. A reply of 7
   * disables loading more.
   */
  override fun fillGrowthIndex(growthLogs: List<GrowthLog>) {
    pageIndex = 1
    this.growthLogs.clear()
    this.growthLogs.addAll(growthLogs)
    canLoadMore = growthLogs.size >= pageSize * pageIndex
    mAdapter.setCanLoadMore(canLoadMore)
    refresh_layout.isRefreshing = false
    loge("growthLogs.size = ${growthLogs.size}")
    loge("logs.size = ${growthLogs.size}")
  }

  /**
   * Example: after a full first page, a reply of 4 makes pageIndex 2 and the size 14. Since 14 <
   * 20, loading stops. A full page of 10 gives 20 >= 20, so loading continues.
   */
  override fun fillMoreLogs(logs: List<GrowthLog>) {
    pageIndex++
    growthLogs.addAll(logs)
    canLoadMore = growthLogs.size >= pageSize * pageIndex
    mAdapter.setCanLoadMore(canLoadMore)

  }


  /**
   * The three layouts start the publish screen with types 0, 2 and 1 respectively. Each choice,
   * and cancel, dismisses the sheet.
   */
  private fun showCommentDialog() {
    if (dialog == null) {
      dialog = BottomSheetDialog(this)
      val dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_dialog_growth_type, null)
      val layout_image_word = dialogView.findViewById<View>(R.id.layout_image_word)
      val layout_small_video = dialogView.findViewById<View>(R.id.layout_small_video)
      val layout_image_audio = dialogView.findViewById<View>(R.id.layout_image_audio)
      val tvCancel = dialogView.findViewById<TextView>(R.id.tv_dialog_cancel)
      layout_image_word.setOnClickListener {
        startReleaseComment(0)
        dialog!!.dismiss()
      }
      layout_small_video.setOnClickListener {
        startReleaseComment(2)
        dialog!!.dismiss()
      }
      layout_image_audio.setOnClickListener {
        startReleaseComment(1)
        dialog!!.dismiss()
      }
      tvCancel.setOnClickListener {
        dialog!!.dismiss()
      }
      dialog!!.setContentView(dialogView)
    }
    dialog!!.show()
  }

  /**
   * Lets onActivityResult recognise the publish screen's reply.
   */
  private val REQUEST_CODE_RELEASE = 1000

  /**
   * Sends the chosen type and the current student's id to the publish screen.
   */
  private fun startReleaseComment(type: Int) {
    val intent = Intent(this, ReleaseCommentActivity::class.java).putExtra("type", type)
    startActivityForResult(intent.putExtra("student_id", curStudentInfo!!.id), REQUEST_CODE_RELEASE)
  }

  /**
   * A successful publish shows a toast and reloads from the first page, so the new entry appears.
   * Any other result is ignored.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_CODE_RELEASE && resultCode == Activity.RESULT_OK) {
      toastAtMiddle(this, "日志上传成功！")
      initData()
    }
  }
}
