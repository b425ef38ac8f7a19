package com.fendaria.edu.teacher.domain

/**
 * content is typed Any, so callers must check its runtime type before using it.
 */
data class GrowthLog(
    val id: String,//: 成长日志id
    val type: Int,
    val status: Int,
    val content: Any,
    val descript: String,//: 日志描述
    val relation: String,//: 家长与学生关系
    val studentId: String,//: 绑定幼儿id
    val patriarchId: String,//: 家长id
    val createdAt: String,//: 创建时间
    val updatedAt: String,//: 更新时间
    val coverPic: String,//: 封面图
    val patriarchName: String,//: 家长姓名
    val patriarchPic: String  //: 家长头像
)
