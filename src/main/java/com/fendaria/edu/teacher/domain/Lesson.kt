/*
 * Holds one lesson's identifiers, names, date range and remark, all as immutable strings.
 */
package com.fendaria.edu.teacher.domain

data class Lesson(
        val remark: String,
        val lessonId: String,
        val lessonName: String,
        val teacherName: String,
        val beginDate: String,
        val endDate: String
)
