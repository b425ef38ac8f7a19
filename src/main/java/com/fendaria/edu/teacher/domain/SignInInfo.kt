/*
 * Carries uid, token, campus id and campus home URL strings together in one immutable value.
 */
package com.fendaria.edu.teacher.domain

data class SignInInfo(
    val uid: String,
    val token: String,
    val campusId: String,
    val campusHomeUrl: String
)
