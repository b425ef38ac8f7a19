/*
 * Immutable value pairing latitude and longitude doubles with an address string.
 */
package com.fendaria.edu.teacher.domain

data class LocationInfo(
	val latitude: Double,
	val longitude: Double,
	val address: String
)
