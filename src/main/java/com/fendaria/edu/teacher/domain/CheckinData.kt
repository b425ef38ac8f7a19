package com.fendaria.edu.teacher.domain

/**
 * Same fields as CheckIn without day, plus updatedAt; this class is not Serializable.
 */
data class CheckinData(
    val id: String,            //学生id
    val name: String,          //学生姓名
    val picture: String,       //大头贴
    val signStatus: String,    //签到状态，
    val signDate: String,      //签到日期
    val signTime: List<String>,//签到时间
    val leaveType: String,     //申请类型
    val auditStatus: String,      //审核状态
    val updatedAt: String    //更新时间
)
