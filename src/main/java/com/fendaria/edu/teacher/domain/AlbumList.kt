/*
 * Holds one current image string alongside the full list of images.
 */
package com.fendaria.edu.teacher.domain

data class AlbumList(
    val currentImg: String,
    val totalImg: List<String>
)
