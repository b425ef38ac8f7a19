package com.fendaria.edu.teacher.domain

import java.io.Serializable

/**
 * Serializable, so every field, including the list given as signTime, must also be serializable.
 */
data class CheckIn(
    val id: String,            //学生id
    val name: String,          //学生姓名
    val picture: String,       //大头贴
    val signStatus: String,    //签到状态，
    val signDate: String,      //签到日期
    val signTime: List<String>,//签到时间
    val leaveType: String,     //申请类型
    val day: String,           //周几
    val auditStatus: String    //审核状态
) : Serializable
