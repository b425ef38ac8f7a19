/*
 * Carries a loading message with an integer type and a callback that can be swapped after
 * construction.
 */
package com.fendaria.edu.teacher.domain

data class LoadingDomain (
        val type: Int,
        val msg: String,
        var listener: (Unit) -> Unit
)
