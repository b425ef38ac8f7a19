/*
 * Shows a teacher's confirmed and unconfirmed entries in two vertical lists. The presenter loads
 * the data on initData and on each swipe-to-refresh, and delivers it through fillMessageList.
 * Tapping an entry with an empty checkinPhoto asks for storage permission and opens
 * CameraTaskActivity; any other entry opens BabyTeacherCheckActivity. Both adapters also get
 * callPhoneListener for dialing.
 */
package com.fendaria.edu.teacher.view.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.tbruyelle.rxpermissions2.RxPermissions
import com.calranor.vc_core.callPhone
import com.calranor.vc_core.listener.OnCallPhoneListener
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.contract.AddressTeacherContract
import com.fendaria.edu.teacher.domain.AddressTeacher
import com.fendaria.edu.teacher.domain.Confirm
import com.fendaria.edu.teacher.domain.UnConfirm
import com.fendaria.edu.teacher.presenter.AddressTeacherPresenterImp
import com.fendaria.edu.teacher.utils.divider.RecycleViewDivider
import com.fendaria.edu.teacher.view.activity.BabyTeacherCheckActivity
import com.fendaria.edu.teacher.view.activity.CameraTaskActivity
import com.fendaria.edu.teacher.view.adapter.AddressTeacherConfirmAdapter
import com.fendaria.edu.teacher.view.adapter.AddressTeacherUnConfirmAdapter

class AddressTeacherFragment : BaseFragment(), AddressTeacherContract.IAddressTeacherView {

    var unconfirm_recyclerview: RecyclerView? = null

    var confirm_recyclerview: RecyclerView? = null

    var addressTeacherConfirmAdapter: AddressTeacherConfirmAdapter? = null

    var addressTeacherUnConfirmAdapter: AddressTeacherUnConfirmAdapter? = null

    override fun setLayout(): Any = R.layout.fragment_address_teacher

    /**
     * Built when the fragment is constructed, passing this fragment as the view that receives
     * fillMessageList.
     */
    private val mPresenter = AddressTeacherPresenterImp(this)

    /**
     * Created lazily in intentCameraTaskActivity, because it needs a non-null activity.
     */
    private var rxPermissions: RxPermissions? = null

    /**
     * Kept as fields and refilled in place, so click handlers can index them by adapter position.
     */
    var confirmList = ArrayList<Confirm>()

    var unConfirmList = ArrayList<UnConfirm>()

    /**
     * Must run before fillMessageList, which dereferences both adapters with !!.
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        unconfirm_recyclerview = rootView.findViewById(R.id.unConfirm_recyclerview)
        confirm_recyclerview = rootView.findViewById(R.id.Confirm_recyclerview)
        unconfirm_recyclerview!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        confirm_recyclerview!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // One divider instance is added to both lists.
        val divider = RecycleViewDivider(activity, LinearLayoutManager.VERTICAL)
        unconfirm_recyclerview!!.addItemDecoration(divider)
        confirm_recyclerview!!.addItemDecoration(divider)
        //已确认
        addressTeacherConfirmAdapter = AddressTeacherConfirmAdapter(R.layout.addressteacher_confirm_recy_item, confirmList, activity, callPhoneListener)
        // Uses the same photo test as the unconfirmed list below: an empty checkinPhoto routes to
        // the camera flow, and otherwise teacher_id goes to the check screen.
        addressTeacherConfirmAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (confirmList[position].checkinPhoto == "") {
                intentCameraTaskActivity(confirmList[position].teacherId)
            } else {
                startActivity(Intent(activity, BabyTeacherCheckActivity::class.java).putExtra("teacher_id", confirmList[position].teacherId))
            }
        }
        confirm_recyclerview!!.adapter = addressTeacherConfirmAdapter
        //未确认
        addressTeacherUnConfirmAdapter = AddressTeacherUnConfirmAdapter(R.layout.addressteacher_confirm_recy_item, unConfirmList, activity, callPhoneListener)
        unconfirm_recyclerview!!.adapter = addressTeacherUnConfirmAdapter
        addressTeacherUnConfirmAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = unConfirmList[position]
            if (item.checkinPhoto == "") {
                intentCameraTaskActivity(unConfirmList[position].teacherId)
            } else {
                startActivity(Intent(activity, BabyTeacherCheckActivity::class.java).putExtra("teacher_id", unConfirmList[position].teacherId))
            }
        }

        //刷新
        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!.setColorSchemeColors(Color.parseColor("#2ed9b3"))
        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!.setOnRefreshListener {
            if (mPresenter != null) {
                // The spinner is turned off at once, before the reload finishes, so it never waits
                // on the presenter's result.
                rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!.isRefreshing = false
                mPresenter?.getMessageList()
            }
        }

    }

    /**
     * The permission request runs asynchronously and the subscriber gets one Boolean. Only a grant
     * starts CameraTaskActivity, with teacher_id and type "1"; a denial shows a short toast.
     */
    fun intentCameraTaskActivity(id: String) {
        if (rxPermissions == null) {
            // activity!! throws if the fragment is detached when a click arrives.
            rxPermissions = RxPermissions(activity!!)
        }
        rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribe {
            if (it) {
                startActivity(Intent(activity, CameraTaskActivity::class.java).putExtra("teacher_id", id).putExtra("type", "1"))
            } else {
                Toast.makeText(activity, "允许权限后才能重拍", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initData() {
        mPresenter?.getMessageList()
    }

    /**
     * A null msgList throws at msgList!!. Each list is cleared before addAll, so a refresh
     * replaces entries instead of appending duplicates. notifyDataSetChanged on both adapters then
     * redraws the rows.
     */
    override fun fillMessageList(msgList: AddressTeacher?) {
        confirmList.clear()
        confirmList.addAll(msgList!!.confirm)
        unConfirmList.clear()
        unConfirmList.addAll(msgList.unConfirm)
        addressTeacherConfirmAdapter!!.notifyDataSetChanged()
        addressTeacherUnConfirmAdapter!!.notifyDataSetChanged()

    }

    /**
     * Property initializers run during construction, so this object already exists when initView
     * passes it to the adapters. The listener forwards each number to the library's callPhone.
     */
    val callPhoneListener = object : OnCallPhoneListener {
        override fun onCallPhone(phone: String) {
            callPhone(phone)
        }
    }
}
