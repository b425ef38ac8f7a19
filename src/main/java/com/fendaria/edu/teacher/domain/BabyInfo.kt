/*
 * Holds one child's name, class and profile strings together with a list of Patriarch entries.
 */
package com.fendaria.edu.teacher.domain

data class BabyInfo(
    val name: String,
    val className: String,
    val gender: String,                     //性别
    val authority: String,                  //班主任
    val birthday: String,                   //出生年月日
    val picture: String,                    //头像地址
    val patriarch: ArrayList<Patriarch>
)
