/*
 * Fetches the cookbook for one date. getTodayCookBook shows progress, sends the date through
 * generalRequestBody and rxRequest, and passes the reply to fillTodayCookBook.
 */
package com.fendaria.edu.teacher.presenter

import com.fendaria.edu.teacher.api.ApiManager
import com.fendaria.edu.teacher.contract.CookBookContract.ICookBookPresenter
import com.fendaria.edu.teacher.contract.CookBookContract.ICookBookView
import com.fendaria.edu.teacher.extension.rxRequest

/**
 * Description  : 食谱
 */

class CookBookPresenterImpl(private var cookView: ICookBookView?) : ICookBookPresenter {

    override fun attach() {
    }

    override fun detach() {
        // A reply that arrives after this goes nowhere, because the callback uses a safe call on
        // cookView.
        cookView = null
    }

    override fun getTodayCookBook(date: String) {
        cookView?.showProgress()
        val params = mutableMapOf<String, Any>()
        params.put("date", date)
        rxRequest(ApiManager.getApiService().getCookBook(ApiManager.generalRequestBody(params)),
                { cookView?.fillTodayCookBook(it) },
                cookView)
    }
}
