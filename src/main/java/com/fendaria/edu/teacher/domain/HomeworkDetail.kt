/*
 * Holds one homework record as immutable values, including the list of ClassInfo entries it is
 * tied to.
 */
package com.fendaria.edu.teacher.domain

import java.io.Serializable

/**
 * Marked Serializable, unlike HomeworkForList; the generated equality and copy cover all fourteen
 * fields.
 */
data class HomeworkDetail(
        val id: Int,
        val title: String,
        val content: String,
        val images: String,
        val deadline: Int,
        val classes: List<ClassInfo>,
        val teacher: String,
        val isPublish: Int,
        val pushTime: String,
        val updatedAt: String,
        val createdAt: String,
        val teacherImage: String,
        val isReadNum: Int,
        val unReadNum: Int
) : Serializable
