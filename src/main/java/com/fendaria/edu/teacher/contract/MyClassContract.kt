/*
 * Declares a presenter that asks for a class's data by month and its lessons by date, and a view
 * that shows dates, lessons or an empty state.
 */
package com.fendaria.edu.teacher.contract

import com.fendaria.edu.teacher.domain.Lesson
import com.fendaria.edu.teacher.presenter.IPresenter
import com.fendaria.edu.teacher.view.IBaseView

class MyClassContract {

    interface IMyClassPresenter : IPresenter {
        fun getClassInfo(classId: String, month: String)

        fun getLessonsByDate(classId: String, date: String)
    }

    interface IMyClassView : IBaseView {
        fun fillClassData(dates: List<String>)

        fun refreshLessons(lessons: List<Lesson>)

        fun showEmpty()
    }

}
