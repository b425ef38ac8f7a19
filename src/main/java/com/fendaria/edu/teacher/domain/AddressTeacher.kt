/*
 * Groups Confirm and UnConfirm lists together with an authority string.
 */
package com.fendaria.edu.teacher.domain

data class AddressTeacher(
    val authority: String,
    val confirm: ArrayList<Confirm>,
    val unConfirm: ArrayList<UnConfirm>

)
