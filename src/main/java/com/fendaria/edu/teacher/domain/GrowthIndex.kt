/*
 * Bundles a MineInfo student with a reassignable mutable GrowthLog list, gender and day count.
 */
package com.fendaria.edu.teacher.domain

data class GrowthIndex(
        val student: MineInfo,
        var logs: MutableList<GrowthLog>,
        val gender: Int,
        val growthDays: Int)
