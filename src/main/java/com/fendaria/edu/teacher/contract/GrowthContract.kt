/*
 * Declares a view and presenter for a student's GrowthLog list, with separate methods for the
 * first page and for further pages.
 */
package com.fendaria.edu.teacher.contract

import com.fendaria.edu.teacher.domain.GrowthLog
import com.fendaria.edu.teacher.presenter.IPresenter
import com.fendaria.edu.teacher.view.IBaseView

class GrowthContract {

    interface IGrowthView : IBaseView {
        fun fillGrowthIndex( growthLogs: List<GrowthLog>)
        fun fillMoreLogs( growthLogs: List<GrowthLog>)
        /**
         * The view gets its own hook for load-more errors, which takes the message as a String.
         */
        fun showLoadMoreError(error: String)
    }


    interface IGrowthPresenter : IPresenter {
        fun getGrowthIndex( student_id: String, min_log_id: String, get_rows: Int)

        fun loadMoreLogs( student_id: String, min_log_id: String, get_rows: Int)
    }

}
