package com.fendaria.edu.teacher.domain

//签到照片
data class CheckPhoto(
    val checkInPhoto: String       //签到照片
)
