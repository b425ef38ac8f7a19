/*
 * Has the same view shape as the class style contract, with three ClassStyle list callbacks, and a
 * presenter that takes classId plus minId and rows for paging.
 */
package com.fendaria.edu.teacher.contract

import com.fendaria.edu.teacher.domain.ClassStyle
import com.fendaria.edu.teacher.presenter.IPresenter
import com.fendaria.edu.teacher.view.IBaseView

class SchoolStyleContract {

    interface ISchoolStyleView : IBaseView {
        fun onDataInit( styleList: List<ClassStyle>)
        fun onRefreshOk( styleList: List<ClassStyle>)
        fun onLoadMore( styleList: List<ClassStyle>)
    }

    interface ISchoolStylePresenter : IPresenter {
        fun loadSchooltyleList( classId: String, minId: Int, rows: Int)
    }
}
