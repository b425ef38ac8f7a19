/*
 * Data class of names, campus id and URL, uid, token and notices; the notice ArrayList stays
 * mutable despite val.
 */
package com.fendaria.edu.teacher.domain

data class HomeIndex(
    val name: String,
    val nickName: String,
    val nurseryName: String,
    val campusId: String,
    val noticeData: ArrayList<NoticeData>,
    val uid: String,
    val token: String,
    val campusHomeUrl: String
)
