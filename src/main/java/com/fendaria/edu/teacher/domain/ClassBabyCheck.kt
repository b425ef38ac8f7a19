/*
 * Holds a class's check-in summary: two student counts, kept as strings, plus the list of check-in
 * records.
 */
package com.fendaria.edu.teacher.domain

import java.util.ArrayList

data class ClassBabyCheck(val totalStudents :String,
                          val unCheckinStudents :String,
                          val checkinData :ArrayList<CheckinData>
)
