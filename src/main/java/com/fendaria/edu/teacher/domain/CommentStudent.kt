/*
 * Holds one comment record about a student, linking the student and a patriarch by id, with every
 * field kept as a String.
 */
package com.fendaria.edu.teacher.domain

/**
 * All fields are declared non-nullable.
 */
data class CommentStudent(
    val id: String,
    val type: String,
    val status: String,
    val content: String,
    val descript: String,
    val relation: String,
    val studentId: String,
    val patriarchId: String,
    val createdAt: String,
    val updatedAt: String,
    val coverPic: String,
    val publishType: String,
    val patriarchName: String,
    val patriarchPic: String
)
