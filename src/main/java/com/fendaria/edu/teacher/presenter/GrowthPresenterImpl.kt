/*
 * Loads a student's growth index and further pages of growth logs. Both loaders show progress and
 * send student_id, min_log_id and get_rows through generalRequestBody and rxRequest, each to a
 * different endpoint with its own view callback. The view is held non-null and detach clears
 * nothing, so replies still reach it after detach.
 */
package com.fendaria.edu.teacher.presenter

import com.fendaria.edu.teacher.api.ApiManager
import com.fendaria.edu.teacher.contract.GrowthContract.IGrowthPresenter
import com.fendaria.edu.teacher.contract.GrowthContract.IGrowthView
import com.fendaria.edu.teacher.extension.rxRequest

class GrowthPresenterImpl(private val growthView: IGrowthView) : IGrowthPresenter {
    override fun attach() {

    }

    override fun detach() {

    }

    override fun getGrowthIndex(student_id: String, min_log_id: String, get_rows: Int) {
        growthView.showProgress()
        val params = HashMap<String, Any>()
        params.put("student_id", student_id)
        params.put("min_log_id", min_log_id)
        params.put("get_rows", get_rows)
        // The two loaders send the same keys and differ only in this get_way value: empty here and
        // "1" in loadMoreLogs.
        params.put("get_way", "")
        rxRequest(ApiManager.getApiService().getGrowthIndex(ApiManager.generalRequestBody(params)),
                { growthView.fillGrowthIndex(it) },
                growthView)
    }

    override fun loadMoreLogs(student_id: String, min_log_id: String, get_rows: Int) {
        growthView.showProgress()
        val params = HashMap<String, Any>()
        params.put("student_id", student_id)
        params.put("min_log_id", min_log_id)
        params.put("get_rows", get_rows)
        // This sends the same parameters as getGrowthIndex, except get_way, to a separate
        // endpoint.
        params.put("get_way", "1")
        rxRequest(ApiManager.getApiService().getMoreGrowthLogs(ApiManager.generalRequestBody(params)),
                { growthView.fillMoreLogs(it) },
                growthView)
    }
}
