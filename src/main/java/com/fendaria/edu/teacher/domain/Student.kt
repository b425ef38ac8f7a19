/*
 * Holds an id, name and picture; equality, hashing and copy come from the data class.
 */
package com.fendaria.edu.teacher.domain

data class Student(val id: String, val name: String, val picture: String)
