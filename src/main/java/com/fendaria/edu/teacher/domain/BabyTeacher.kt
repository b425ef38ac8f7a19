/*
 * Holds one teacher check-in photo record with its uploader, upload time and review status, every
 * field kept as a string.
 */
package com.fendaria.edu.teacher.domain

data class BabyTeacher(
        val name: String,               // 老师名字
        val mobile: String,             // 联系电话
        val checkinPhoto: String,       // 老师签到照片
        val uploadTime: String,         // 上传时间
        val uploadTeacher: String,      // 上传老师
        val auditStatus: String,         // 审核状态
        val isActive: String         // 是否选中
)
