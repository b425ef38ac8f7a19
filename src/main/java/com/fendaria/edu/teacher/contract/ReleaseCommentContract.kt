/*
 * Declares a presenter with one upload method for each media kind (video, audio and images), each
 * tied to a student_id, and a view that is told through uploadOk.
 */
package com.fendaria.edu.teacher.contract

import com.fendaria.edu.teacher.presenter.IPresenter
import com.fendaria.edu.teacher.view.IBaseView

class ReleaseCommentContract {

    interface IReleaseView : IBaseView {
        fun uploadOk()
    }

    interface IReleasePresenter : IPresenter {

        fun uploadVideoFiles(student_id: String,content: String,videoPath: String,coverPath: String)
         fun uploadAudioFiles( student_id: String,audioFile: String,  files: List<String> )
        fun uploadImageFiles( student_id: String,content: String, files: List<String>)

    }
}
