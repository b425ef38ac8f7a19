/*
 * Shows the meals for one date, loaded through CookBookPresenterImpl. The date arrives through the
 * newInstance arguments or through setDate. setUserVisibleHint, setDate and initData decide when
 * getNewCookBook asks the presenter: a fetch happens each time the fragment becomes visible with a
 * date, or at once when a visible page receives a different date. The presenter answers through
 * fillTodayCookBook, which fills up to five fixed meal slots, or through showError, which switches
 * to the empty view.
 */
package com.fendaria.edu.teacher.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.CookBookContract
import com.fendaria.edu.teacher.domain.CookBook
import com.fendaria.edu.teacher.domain.FamilyError
import com.fendaria.edu.teacher.presenter.CookBookPresenterImpl

class CookDetailDelegate : BaseFragment(), CookBookContract.ICookBookView {
    /**
     * Set when the fragment becomes visible before it has a date, so initData can do the first
     * load once initView has read the date from the arguments.
     */
    private var isFirstRefresh = false
    private var date : String? = ""
    /**
     * The date that was current the last time the fragment became visible. It tells a new date
     * apart from a repeat visit.
     */
    private var preDate : String? = ""
    companion object {
        /**
         * The date travels in the arguments bundle so initView can read it back when the view is
         * built.
         */
        fun newInstance(date : String) : CookDetailDelegate {
            val bundle = Bundle()
            bundle.putString("date",date)
            val delegate = CookDetailDelegate()
            delegate.arguments = bundle

            return delegate
        }
    }

    /**
     * A null error is ignored. Otherwise only its msg is toasted, and the layout stays as it is.
     */
    override fun showError(error: FamilyError?) {
        if (error != null) {
            toast(error.msg)
        }
    }

    override fun setLayout(): Int {
        return R.layout.delegate_cook_detail
    }

    /**
     * Created with this fragment as its view, so presenter results arrive through
     * fillTodayCookBook or showError.
     */
    private val mPresenter = CookBookPresenterImpl(this@CookDetailDelegate)

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        date  = this.arguments?.getString("date")
    }

    /**
     * Once a date is set, a different date is fetched at once only while the fragment is visible;
     * otherwise the date is just stored. For example, moving from date A to B on a hidden page
     * stores B. When the page next becomes visible, preDate A differs from B, so B is loaded.
     */
    fun setDate(date: String){
        if (!this.date.isNullOrEmpty()){
            if (!this.date.equals(date) && userVisibleHint){
                this.date = date
                getNewCookBook(date)
            }
        }

        this.date = date
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Cleared on every call and set again only in the visible, no-date case. At first both
        // date and preDate are "", so becoming visible before initView defers the load to
        // initData. Later, an unchanged date is refetched, and a changed one is saved in preDate
        // and the arguments and then fetched.
        isFirstRefresh = false
        if (isVisibleToUser) {
            if (preDate.equals(this.date)){
                if (this.date.isNullOrEmpty()){
                    isFirstRefresh = true
                }else{
                    getNewCookBook(this.date!!)
                }
            }else{
                preDate = this.date
                this.arguments?.putString("date",this.date)
                getNewCookBook(this.date!!)
            }
        }
    }

    /**
     * Loads only when setUserVisibleHint deferred the first load and a date is now available.
     */
    override fun initData() {
        if (isFirstRefresh){
            if (!date.isNullOrEmpty()){
                getNewCookBook(date!!)
            }
        }
    }

    /**
     * 获取最新的食谱信息
     */
    private fun getNewCookBook(date : String) {
        mPresenter.getTodayCookBook(date)
    }

    override fun showError(error: String) {
        // Messages that start with the empty-data prefix are not toasted, but every error still
        // switches to the empty view.
        if (!error.startsWith("数据为空")){
            toast(error)
        }
        rootView.findViewById<LinearLayout>(R.id.layout_cook_book).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.tv_empty_msg).text = "今日没有食谱"
    }

    override fun fillTodayCookBook(list: List<CookBook>) {
        // An empty list shows the same empty view and text as showError.
        if (list.isEmpty()) {
            rootView.findViewById<LinearLayout>(R.id.layout_cook_book).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_empty_msg).text = "今日没有食谱"
        } else {
            rootView.findViewById<LinearLayout>(R.id.layout_cook_book).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE

            // All five slots are hidden first, so meals from a previously shown date do not stay
            // visible when the new list lacks them.
            rootView.findViewById<RelativeLayout>(R.id.layout_cook_1).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.layout_cook_2).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.layout_cook_3).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.layout_cook_4).visibility = View.GONE
            rootView.findViewById<RelativeLayout>(R.id.layout_cook_5).visibility = View.GONE

            for (cookBook in list){
                // foodType picks the slot: 1 to 5 map to breakfast, snack, lunch, snack and
                // dinner. Other values are skipped, and a repeated type overwrites the earlier
                // item's content. For a list with types 1 and 3, only slots 1 and 3 show.
                when(cookBook.foodType){
                    1 ->{
                        rootView.findViewById<RelativeLayout>(R.id.layout_cook_1).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tv_type_1).text = "早餐"
                        rootView.findViewById<TextView>(R.id.tv_content_1).text = cookBook.content
                    }
                    2 -> {
                        rootView.findViewById<RelativeLayout>(R.id.layout_cook_2).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tv_type_2).text = "加餐"
                        rootView.findViewById<TextView>(R.id.tv_content_2).text = cookBook.content
                    }
                    3 -> {
                        rootView.findViewById<RelativeLayout>(R.id.layout_cook_3).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tv_type_3).text = "午餐"
                        rootView.findViewById<TextView>(R.id.tv_content_3).text = cookBook.content
                    }
                    4 -> {
                        rootView.findViewById<RelativeLayout>(R.id.layout_cook_4).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tv_type_4).text = "加餐"
                        rootView.findViewById<TextView>(R.id.tv_content_4).text = cookBook.content
                    }
                    5 -> {
                        rootView.findViewById<RelativeLayout>(R.id.layout_cook_5).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tv_type_5).text = "晚餐"
                        rootView.findViewById<TextView>(R.id.tv_content_5).text = cookBook.content
                    }
                }
            }
        }
    }
}
