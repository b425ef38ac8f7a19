package com.fendaria.edu.teacher.domain

import java.io.Serializable

/**
 * 班级对象
 */
data class ClassInfo(
    val id: String,
    val className: String
) : Serializable
