/*
 * Data class holding one entry's poster details, text, image list, and video, audio and cover
 * paths.
 */
package com.fendaria.edu.teacher.domain

data  class GrowthInfo(
    val parentImg:String,//家长图片
    val parentName:String,
    val parentRole:String,
    val time:String,
    val word:String,
    val imgList: List<String>,
    val videoPath:String,
    val audioPath:String,
    val videoCover:String,
    val type: Int
)
