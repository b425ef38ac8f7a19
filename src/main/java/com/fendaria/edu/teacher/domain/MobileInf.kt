/*
 * Record of six string fields, every one reassignable after construction.
 */
package com.fendaria.edu.teacher.domain

data class MobileInf(
		var id: String,
		var name: String,
		var picture: String,
		var phone: String,
		var relation: String,
		var student: String
)
