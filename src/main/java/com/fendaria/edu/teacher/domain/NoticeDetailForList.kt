/*
 * Slimmer notice value than NoticeDetail, with no content or images; its class ids sit in an
 * ArrayList that stays mutable despite val.
 */
package com.fendaria.edu.teacher.domain

data class NoticeDetailForList(
    val id: Int,
    val title: String,
    val isPush: Int,
    val classIds: java.util.ArrayList<String>,
    val isReadNum: Int,
    val unReadNum: Int,
    val createdAt: String,
    val createdUser: String

)
