/*
 * Loads class information for a month and lesson lists for a day for the class view. Each call
 * shows progress, builds a parameter map keyed by class_id, wraps it with generalRequestBody and
 * hands it to rxRequest. The callbacks use safe calls, so results after detach are dropped.
 */
package com.fendaria.edu.teacher.presenter

import com.fendaria.edu.teacher.api.ApiManager
import com.fendaria.edu.teacher.contract.MyClassContract.IMyClassPresenter
import com.fendaria.edu.teacher.contract.MyClassContract.IMyClassView
import com.fendaria.edu.teacher.extension.rxRequest

/**
 * Description  : 我的班级
 */

class MyClassPresenterImpl(private var classView: IMyClassView?) : IMyClassPresenter {
    override fun attach() {

    }

    override fun detach() {
        // Clearing the view turns the safe calls in any pending callback into no-ops.
        classView = null
    }

    override fun getClassInfo(classId: String, month: String) {
        classView?.showProgress()
        val params = mutableMapOf<String, Any>()
        params.put("class_id", classId)
        params.put("month", month)
        rxRequest(ApiManager.getApiService().getClassInfo(ApiManager.generalRequestBody(params)),
                { classView?.fillClassData(it) },
                classView)
    }

    override fun getLessonsByDate(classId: String, date: String) {
        classView?.showProgress()
        val params = mutableMapOf<String, Any>()
        params.put("class_id", classId)
        params.put("date", date)
        rxRequest(ApiManager.getApiService().getLessonList(ApiManager.generalRequestBody(params)),
                {
                    // An empty lesson list goes to showEmpty instead of refreshLessons, so the
                    // view never receives an empty list to render.
                    if (it.isEmpty()) {
                        classView?.showEmpty()
                    } else {
                        classView?.refreshLessons(it)
                    }
                },
                classView)
    }
}
