/*
 * Holds a class name together with the students listed under it.
 */
package com.fendaria.edu.teacher.domain

data class AddressBaby(
        val className: String,
        val students: ArrayList<Student>
)
