/*
 * Pairs a phone string with a code string; equality and hashing use both fields.
 */
package com.fendaria.edu.teacher.domain

data class StatusCode(
    val phone: String,
    val code: String
)
