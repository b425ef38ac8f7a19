/*
 * Holds an id, name and picture; as a data class it compares by all three fields.
 */
package com.fendaria.edu.teacher.domain

data class ReadFinishInfo(val id: String, val name: String, val picture: String)
