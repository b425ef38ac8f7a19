/*
 * Holds a teacher's check-in photo and mobile; isActive and auditStatus are strings, not booleans.
 */
package com.fendaria.edu.teacher.domain

data class UnConfirm(
    val teacherId: String,
    val teacherName: String,
    val checkinPhoto: String,
    val isActive: String,
    val auditStatus: String,
    val mobile: String
)
