package com.fendaria.edu.teacher.domain

//签到照片
data class CheckPhotominute(
    val name: String,            //姓名
    val mobile: String,
    val checkinPhoto: String,       //签到照片
    val uploadTime: String,       //上传时间
    val uploadTeacher: String,      //上传老师
    val auditStatus: String,     //审核状态
    val isActive: String,
)
