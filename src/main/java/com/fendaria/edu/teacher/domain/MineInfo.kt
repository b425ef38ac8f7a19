/*
 * Serializable profile record holding text fields, an image list and integer counts; only image
 * can be reassigned after construction.
 */
package com.fendaria.edu.teacher.domain

import java.io.Serializable

data class MineInfo(
		val id: String,
		val slogan: String,
		val profile: String,
		var image: String,
		val images: List<String>,
		val nickName: String,
		val registrationId: String,
		val gender: Int,
		val growthDays: Int
) : Serializable
