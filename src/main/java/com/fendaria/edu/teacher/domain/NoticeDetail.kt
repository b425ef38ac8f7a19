/*
 * Immutable notice value with Int flags, read and unread counts and a ClassInfo list; as
 * java.io.Serializable, serializing it also requires ClassInfo to be serializable.
 */
package com.fendaria.edu.teacher.domain

import java.io.Serializable

data class NoticeDetail(
    val id: Int,
    val title: String,
    val content: String,
    val images: String,
    val classes: List<ClassInfo>,
    val isShow: Int,
    val isPush: Int,
    val pushStatus: Int,
    val isReadNum: Int,
    val unReadNum: Int,
    val createdAt: String,
    val canEdit: String,
    val teacher: String,
    val teacherImage: String

): Serializable
