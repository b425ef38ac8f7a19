/*
 * Pairs a class's id with its className, both stored as plain strings.
 */
package com.fendaria.edu.teacher.domain

data class UserClass(
    val id: String,
    val className: String
)
