/*
 * Builds the path of a fixed picture.jpg inside Constants.APP_IMAGE_DIR.
 */
package com.fendaria.edu.teacher.view.activity

import com.fendaria.edu.teacher.app.Constants

private fun getPath(): String {
    return Constants.APP_IMAGE_DIR + "/picture.jpg"
}
