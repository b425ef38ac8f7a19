/*
 * Callbacks a screen implements to show loading, errors and token expiry.
 */
package com.fendaria.edu.teacher.view

import com.fendaria.edu.teacher.domain.FamilyError

interface IBaseView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: String)
    fun showError(error: FamilyError?)
    fun tokenExpired(msg: String)
}
