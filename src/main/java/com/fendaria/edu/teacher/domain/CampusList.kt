/*
 * Groups the campuses under one nursery with that nursery's id and name.
 */
package com.fendaria.edu.teacher.domain

data class CampusList(
    val campus: List<Campus>,
    val nurseryId: String,
    val nurseryName: String
)
