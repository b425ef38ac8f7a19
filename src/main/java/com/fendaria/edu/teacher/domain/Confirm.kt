/*
 * Immutable record of a teacher's confirmation details, where even the status flags are held as
 * Strings.
 */
package com.fendaria.edu.teacher.domain

data class Confirm(val teacherId:String,
                   val teacherName:String,
                   val checkinPhoto:String,
                   val isActive:String,
                   val auditStatus:String,
                   val mobile:String)
