/*
 * Holds one day's label and its sign-in status as an integer code.
 */
package com.fendaria.edu.teacher.domain

data class CheckInRecord(
    val day: String,
    val signStatus: Int    //签到状态，
)
