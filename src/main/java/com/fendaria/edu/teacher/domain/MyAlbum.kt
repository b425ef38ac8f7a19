/*
 * Pairs an image string with selected and editing flags, all reassignable in place.
 */
package com.fendaria.edu.teacher.domain

data class MyAlbum(
		var img: String,
		var selected: Boolean,
		var isEditing: Boolean
)
