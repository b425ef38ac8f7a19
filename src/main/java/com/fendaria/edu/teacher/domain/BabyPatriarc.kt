package com.fendaria.edu.teacher.domain

/**
 * All fields are non-null Strings without defaults; auditStatus and isActive stay text, not enums
 * or Booleans.
 */
data class BabyPatriarc(
        val picture: String,         // 家长照片
        val relation: String,        // 家长关系
        val mobile: String,          // 联系电话
        val patriarchId: String,     // 家长id
        val uploadTime: String,      // 上传时间
        val patriarchName: String,   // 家长名字
        val studentName: String,      // 幼儿名字
        val studentId: String,      // 幼儿id
        val teacherName: String,     // 幼儿老师
        val auditStatus: String,     // 老师审核状态
        val isActive: String
)
