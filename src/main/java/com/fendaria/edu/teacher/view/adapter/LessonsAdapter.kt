/*
 * Lists lessons as a begin and end time stacked around "~", followed by the lesson name and "老师："
 * plus the teacher name. Each holder keeps its own pair of SimpleDateFormat instances for parsing
 * and formatting times.
 */
package com.fendaria.edu.teacher.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.domain.Lesson
import kotlinx.android.synthetic.main.item_lesson.view.*
import java.text.SimpleDateFormat

class LessonsAdapter(private val lessons: List<Lesson>) : RecyclerView.Adapter<LessonsAdapter.LessonsHolder>() {
    override fun getItemCount(): Int{
        return lessons.size
    }

    override fun onBindViewHolder(holder: LessonsHolder, position: Int) {
        holder.bindData(lessons[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonsHolder {
        return LessonsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lesson, parent, false))
    }

    inner class LessonsHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Both formats use "HH:mm", so parse reads only a leading hour and minute, e.g. "08:05" is
         * shown as "08:05"; a string that does not start that way throws ParseException.
         */
        private val sdf = SimpleDateFormat("HH:mm")
        private val timeSdf = SimpleDateFormat("HH:mm")
        fun bindData(lesson: Lesson){
            // Produces three lines, e.g. "08:00\n~\n08:45" for lessons from 08:00 to 08:45.
            itemView.tv_lesson_time.text=  timeSdf.format(sdf.parse(lesson.beginDate)) +"\n~\n"+
                    timeSdf.format(sdf.parse(lesson.endDate))
            itemView.tv_lesson_name.text = lesson.lessonName
            itemView.tv_lesson_teacher.text = "老师："+ lesson.teacherName
        }
    }
}
