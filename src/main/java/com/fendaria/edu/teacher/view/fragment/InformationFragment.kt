/*
 * Shows a messages screen with one row that opens the clock-in photo confirmation screen, and
 * shows or hides that row from data the presenter fetches. initData asks the presenter for the
 * data on every resume and on pull-to-refresh. The answer comes back through fillMessageList,
 * which stops the refresh spinner and sets the row's visibility.
 */
package com.fendaria.edu.teacher.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout

import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.InformationContract
import com.fendaria.edu.teacher.domain.CheckPhoto
import com.fendaria.edu.teacher.presenter.InformationPresenterImp
import com.fendaria.edu.teacher.ui.ToolbarCompat
import com.fendaria.edu.teacher.view.activity.ClockinImgConfirmedActivity
import kotlinx.android.synthetic.main.fragment_information.view.*

class InformationFragment : BaseFragment(), InformationContract.IInformationView {

    var toolBar: ToolbarCompat? = null
    var dispose_ckeck_pivture: LinearLayout? = null

    // Built when the fragment is built, with this fragment passed in as its view.
    private val mPresenter = InformationPresenterImp(this)

    override fun setLayout(): Any = R.layout.fragment_information

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        toolBar = rootView.findViewById(R.id.toolbar)
        toolBar!!.setTitle("消息")
        dispose_ckeck_pivture = rootView.findViewById(R.id.dispose_ckeck_pivture)
        dispose_ckeck_pivture!!.setOnClickListener {
            startActivity(Intent(activity, ClockinImgConfirmedActivity::class.java))
        }

        rootView.swiperefreshlayout.setColorSchemeColors(
                resources.getColor(R.color.colorDefault));
        rootView.swiperefreshlayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                initData()
            }
        })

    }

    override fun initData() {
        mPresenter.getMessageList()

    }

    override fun onResume() {
        super.onResume()
        // Fetching again on each resume updates the row after the user comes back from the
        // confirmation screen.
        initData()
    }

    override fun fillMessageList(msgList: CheckPhoto) {
        // The fetch also runs from onResume with no pull gesture, so the spinner is cleared only
        // when it is spinning.
        if (rootView.swiperefreshlayout.isRefreshing) {
            rootView.swiperefreshlayout.setRefreshing(false);
        }

        // "1" means there are clock-in photos waiting to be confirmed
        if ("1" == msgList.checkInPhoto) {
            dispose_ckeck_pivture!!.visibility = View.VISIBLE
        } else {
            // Any other value, null included, removes the row from the layout.
            dispose_ckeck_pivture!!.visibility = View.GONE
        }

    }

}
