package com.fendaria.edu.teacher.domain

import java.io.Serializable

/**
 * 班级风采对象
 */
data class ClassStyle(
    val id: Int,
    val title: String,
    val createdAt: String,
    val createUid: String,
    val teacherName: String,
    val content: String,
    val photos: List<String>,
    val shareUrl: String
) : Serializable
