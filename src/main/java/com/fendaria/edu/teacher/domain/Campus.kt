/*
 * Holds one campus's display name and id; both fields are reassignable.
 */
package com.fendaria.edu.teacher.domain

data class Campus(var name: String, var campusId: String)
