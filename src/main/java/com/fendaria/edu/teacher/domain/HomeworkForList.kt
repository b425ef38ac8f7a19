/*
 * Holds one homework entry as immutable values: the same fields as HomeworkDetail, minus classes
 * and plus teacherId.
 */
package com.fendaria.edu.teacher.domain

/**
 * Not marked Serializable, unlike HomeworkDetail.
 */
data class HomeworkForList(
        val id: Int,
        val title: String,
        val content: String,
        val images: String,
        val deadline: Int,
        val teacher: String,
        val teacherId: String,
        val isPublish: Int,
        val pushTime: String,
        val createdAt: String,
        val updatedAt: String,
        val teacherImage: String,
        val isReadNum: Int,
        val unReadNum: Int
)
