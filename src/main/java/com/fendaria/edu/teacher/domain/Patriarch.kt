/*
 * Holds a person's id, name, picture, phone and relation, plus active and audit statuses kept as
 * strings.
 */
package com.fendaria.edu.teacher.domain

data class Patriarch(
    val id: String,
    val name: String,
    val picture: String,
    val phone: String,
    val relation: String,
    val isActive: String,
    val auditStatus: String
)
