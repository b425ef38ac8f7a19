/*
 * Holds one student's record for a homework id, with submit and finish flags stored as Int values,
 * and is Serializable.
 */
package com.fendaria.edu.teacher.domain

import java.io.Serializable

/**
 * Only name and picture are var, so they can be reassigned after construction.
 */
data class FinishOrReadDomain(
    val id: String,
    var name: String,
    var picture: String,
    val content: String,
    val images: String,
    val homeworkId: Int,
    val studentId: String,
    val patriarchId: String,
    val isSubmit: Int,
    val isFinish: Int,
    val submitDate: String,
    val studentName: String,
    val studentImage: String,
    val patriarchName: String
) : Serializable
