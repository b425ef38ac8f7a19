/*
 * Base fragment that implements IBaseView, using a loader dialog for progress and toasts for
 * errors. Both showError overloads also stop any pull-to-refresh spinner. onLazyInitView runs
 * initData at most once per resume cycle, because onPause clears the flag again. Token expiry is
 * handed to the application's login routine.
 */
package com.fendaria.edu.teacher.view

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout

import com.calranor.vc_core.ui.loader.LoaderDialog
import com.fendaria.edu.teacher.app.SoftApplication
import com.fendaria.edu.teacher.domain.FamilyError
import com.fendaria.edu.teacher.view.fragment.BaseFragment

abstract class RootFragment : BaseFragment(), IBaseView {

    /**
     * Cleared in onPause, so the next onLazyInitView after a pause runs initData again.
     */
    protected var mIsLazyInit = false//懒加载判断

    /**
     * Stays null unless a subclass assigns it, and the showError calls skip it when null.
     */
    protected var refreshLayout: SwipeRefreshLayout? = null

    abstract override fun initData()

    /**
     * Hook called from onActivityCreated, so it runs only after the host activity exists.
     */
    open fun setRefreshView() {
    }

    /**
     * The caller chooses T, and the cast to it is unchecked.
     */
    fun <T : RootFragment> getParentDelegate(): T {
        return (parentFragment) as T
    }

    override fun showProgress() {
        // Throws if the fragment is not attached, because context is null then.
        LoaderDialog.showLoading(context!!)
    }

    override fun hideProgress() {
        LoaderDialog.stopLoading()
    }

    override fun showError(error: String) {
        toast(error)
        refreshLayout?.isRefreshing = false
    }

    /**
     * A null error shows no toast but still ends the refresh.
     */
    override fun showError(error: FamilyError?) {
        error?.let {
            toast(it.msg)
        }
        refreshLayout?.isRefreshing = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setRefreshView()
    }

    override fun tokenExpired(msg: String) {
        // Does nothing when the fragment is detached.
        if (activity != null) {
            (activity!!.application as SoftApplication).login(activity, msg)
        }
    }

    // 懒加载：未初始化时才调用initData
    fun onLazyInitView(savedInstanceState: Bundle?) {
        if (!mIsLazyInit) {
            mIsLazyInit = true
            initData()
        }
    }

    override fun onPause() {
        super.onPause()
        //重置懒加载标志位
        mIsLazyInit = false
    }

}
