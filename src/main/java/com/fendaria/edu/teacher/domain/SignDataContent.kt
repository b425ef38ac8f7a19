/*
 * Holds a title and an ordered list of content strings; SignData carries one of these.
 */
package com.fendaria.edu.teacher.domain

data class SignDataContent(
    val title: String,
    val content: List<String>
)
