/*
 * Groups a list of message id strings with a list of SignData records as two separate fields.
 */
package com.fendaria.edu.teacher.domain

data class SignDetail(
    val messageId: List<String>,
    val signData: List<SignData>
)
