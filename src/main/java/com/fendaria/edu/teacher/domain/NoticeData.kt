/*
 * Immutable value holding seven non-null strings; the data class generates equals, hashCode and
 * copy.
 */
package com.fendaria.edu.teacher.domain

data class NoticeData(
    val relation :String,
    val signTime :String,
    val studentId :String,
    val patriarchId :String,
    val studentName : String,
    val patriarchName : String,
    val checkInType :String

)
