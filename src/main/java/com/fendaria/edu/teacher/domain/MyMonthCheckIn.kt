/*
 * Immutable pair of a day and its sign status, both kept as strings.
 */
package com.fendaria.edu.teacher.domain

data class MyMonthCheckIn(

		val day: String,
		val signStatus: String
)
