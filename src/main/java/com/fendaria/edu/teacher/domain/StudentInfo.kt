/*
 * Holds a student's id, name and picture, plus isChecked, the only mutable field.
 */
package com.fendaria.edu.teacher.domain

import java.io.Serializable

data class StudentInfo(
    val id: String,
    val name: String,
    val picture: String,
    var isChecked: Boolean
) : Serializable
