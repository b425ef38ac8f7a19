/*
 * Pairs a sign status, date and check-in photo string with one nested title-and-content block.
 */
package com.fendaria.edu.teacher.domain

data class SignData(
    val signStatus: String,
    val signDate: String,
    val checkinPhoto: String,
    val signContent: SignDataContent
)
