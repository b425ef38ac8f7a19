/*
 * Immutable value holding an integer error code and its message text.
 */
package com.fendaria.edu.teacher.domain

data class FamilyError(val code: Int, val msg: String)
