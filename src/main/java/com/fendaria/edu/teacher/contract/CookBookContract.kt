/*
 * Declares a view that is filled with a list of CookBook entries and a presenter that asks for
 * them by a date string.
 */
package com.fendaria.edu.teacher.contract

import com.fendaria.edu.teacher.domain.CookBook
import com.fendaria.edu.teacher.presenter.IPresenter
import com.fendaria.edu.teacher.view.IBaseView

class CookBookContract {

    interface ICookBookView : IBaseView {
        fun fillTodayCookBook(list: List<CookBook>)
    }


    interface ICookBookPresenter : IPresenter {
        fun getTodayCookBook( date: String )
    }
}
