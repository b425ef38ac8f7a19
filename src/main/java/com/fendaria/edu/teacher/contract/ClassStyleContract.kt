/*
 * Declares the view and presenter interfaces for style lists; the view takes ClassStyle lists on
 * first load, on refresh and on load-more.
 */
package com.fendaria.edu.teacher.contract

import com.fendaria.edu.teacher.domain.ClassStyle
import com.fendaria.edu.teacher.presenter.IPresenter
import com.fendaria.edu.teacher.view.IBaseView

class ClassStyleContract {

    interface IClassStyleView : IBaseView {
        fun onDataInit( styleList: List<ClassStyle>)
        fun onRefreshOk( styleList: List<ClassStyle>)
        fun onLoadMore( styleList: List<ClassStyle>)
    }

    interface IClassStylePresenter : IPresenter {
        /**
         * Paging is by minId and rows, and the school variant below takes no classId.
         */
        fun loadClassStyleList( classId: String, minId: Int, rows: Int)
        fun loadSchoolStyleList( minId: Int, rows: Int)
    }
}
