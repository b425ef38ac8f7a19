/*
 * Loads school-wide or single-class news lists for the style view. Each loader shows progress,
 * puts min_id and rows (plus class_id for a class) into a map, wraps it with
 * ApiManager.generalRequestBody and hands the call to rxRequest, whose success callback passes the
 * list to onDataInit.
 */
package com.fendaria.edu.teacher.presenter

import com.fendaria.edu.teacher.api.ApiManager
import com.fendaria.edu.teacher.contract.ClassStyleContract.IClassStylePresenter
import com.fendaria.edu.teacher.contract.ClassStyleContract.IClassStyleView
import com.fendaria.edu.teacher.extension.rxRequest

class ClassStylePresenterImpl(private var styleView: IClassStyleView?) : IClassStylePresenter {
    /**
     * Counts list requests; a reply that a later request (a refresh) has overtaken is dropped.
     */
    private var listRequest = 0

    override fun attach() {
    }

    override fun detach() {
        // Later replies then reach no view, because every callback uses a safe call on styleView.
        styleView = null
    }

    override fun loadSchoolStyleList(minId: Int, rows: Int) {
        styleView?.showProgress()
        val params = mutableMapOf<String, Any>()
        params["min_id"] = minId
        params["rows"] = rows
        // Both loaders share this one counter. For example, a school load takes number 1 and a
        // class load then takes 2, so the school reply is dropped because listRequest is already
        // 2.
        val request = ++listRequest
        rxRequest(ApiManager.getApiService().getSchoolNewsList(ApiManager.generalRequestBody(params)),
                { if (request == listRequest) styleView?.onDataInit(it) },
                styleView)
    }

    override fun loadClassStyleList(classId: String, minId: Int, rows: Int) {
        styleView?.showProgress()
        val params = mutableMapOf<String, Any>()
        params["min_id"] = minId
        params["rows"] = rows
        params["class_id"] = classId
        val request = ++listRequest
        rxRequest(ApiManager.getApiService().getClassNewsList(ApiManager.generalRequestBody(params)),
                { if (request == listRequest) styleView?.onDataInit(it) },
                styleView)
    }

}
