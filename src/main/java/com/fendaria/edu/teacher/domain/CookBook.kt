/*
 * Immutable pairing of text content with an integer food type code.
 */
package com.fendaria.edu.teacher.domain

data class CookBook(val content: String, val foodType: Int)
