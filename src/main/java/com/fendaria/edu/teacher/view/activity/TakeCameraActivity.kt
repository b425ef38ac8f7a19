/*
 * Shows a live camera preview, takes a still picture after autofocus, turns it upright for how the
 * device is held (mirrored for the front camera), saves it as a JPEG and shows it for the user to
 * accept or retake. The surface callback opens the camera through initCamera whenever the preview
 * surface is created. Switching cameras or toggling the flash releases the camera and reopens it
 * with the new cameraPosition or flashLight value, because both are applied only inside
 * initCamera. The orientation listener keeps mOrientation current, and pictureCallback uses it as
 * an index into mRotateDegrees. closeSelf returns the saved path to the caller as the "imagePath"
 * extra and releases the camera.
 */
package com.fendaria.edu.teacher.view.activity

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.calranor.vc_core.displayImage
import com.calranor.vc_core.getScreenSize
import com.fendaria.edu.teacher.R
import com.fendaria.edu.teacher.app.Constants
import com.fendaria.edu.teacher.extension.nameImage

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 自定义相机界面
 */
class TakeCameraActivity : AppCompatActivity(), View.OnClickListener{
    private var mSurfaceHolder: SurfaceHolder? = null
    private var mCamera: Camera? = null
    private var cameraPosition = 0 //0代表后置摄像  1代表前置摄像
    private var flashLight = false //是否打开闪光灯 ,默认关闭
    private var listener: OrientationEventListener? = null
    private var mOrientation: Int = 0

    /**
     * Rotation angles indexed by mOrientation; for example, index 1 rotates the saved photo by 180
     * degrees.
     */
    private var mRotateDegrees = arrayOf(90f, 180f, 270f, 0f)
    private var mResult: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera2)
        initView()


        listener = object : OrientationEventListener(this) {
            // The `in` ranges are inclusive, so a boundary value goes to the first branch that
            // holds it: 135 gives index 1 and 225 gives index 2 or 0. The unknown-orientation
            // value -1, reported when the device lies flat, falls through to the last branch.
            override fun onOrientationChanged(orientation: Int) {
                // 根据设备方向选择照片的旋转角度下标
                if (orientation in 45..135) {
                    mOrientation = 1
                } else if (orientation in 135..225) {
                    // Device upside down: the back camera uses index 2 (270 degrees) and the front
                    // camera index 0 (90 degrees), because the front image is also mirrored later.
                    mOrientation = if (cameraPosition == 0) 2 else 0
                } else if (orientation in 225..315) {
                    mOrientation = 3
                } else {
                    // Covers 0..44 and 316..359, the upright portrait range: the back camera gets
                    // 90 degrees and the front camera 270 degrees.
                    mOrientation = if (cameraPosition == 0) 0 else 2
                }
            }
        }
        // No orientation updates arrive until the listener is enabled, so mOrientation stays 0 (90
        // degrees) until the first event.
        listener!!.enable()


    }


    override fun onDestroy() {
        super.onDestroy()
        // The listener is never null here, since onCreate always assigns it before the activity
        // can be destroyed.
        listener!!.disable()
        mCamera?.release()
        mCamera = null

    }

    private fun initView() {
        val surfaceView = findViewById<View>(R.id.surfaceView) as SurfaceView

        //初始化surfaceview
        mSurfaceHolder = surfaceView.holder
        mSurfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mSurfaceHolder!!.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                //打开相机，并对相机做相应设置
                initCamera()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            // Only the preview stops here and the camera stays open; initCamera releases it when
            // the surface is created again.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                //如果camera不为null，则停止预览
                if (mCamera != null) {
                    mCamera!!.stopPreview()
                }
            }
        })

        //返回
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        //拍照
        findViewById<Button>(R.id.btn_take_picture).setOnClickListener(this)
        //重拍
        findViewById<ImageButton>(R.id.btn_re_take).setOnClickListener(this)
        //完成
        findViewById<ImageButton>(R.id.btn_ok).setOnClickListener(this)
        //摄像头切换
        findViewById<ImageButton>(R.id.btn_camera_display).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_flash).setOnClickListener(this)//闪光灯
    }

    /**
     * 打开相机，并对相机做相应设置
     */
    private fun initCamera() {
        // A camera still held (the surface made again on return to the screen) is let go first.
        mCamera?.release()
        // cameraPosition is used directly as the camera id, so 0 opens the back camera and 1 the
        // front camera, as its field comment states.
        mCamera = android.hardware.Camera.open(cameraPosition)
        // Turns the preview 90 degrees so the sensor's landscape image fills a portrait screen.
        mCamera!!.setDisplayOrientation(90)
        if (mCamera != null) {
            try {
                val parameters = mCamera!!.parameters

                for (size in parameters.getSupportedPreviewSizes()) {
                }
                for (size in parameters.getSupportedPictureSizes()) {
                }
                // The first and second entries of getScreenSize are passed to the size helper. The
                // same size is then used for both preview and picture, so the saved photo has the
                // framing the user saw.
                val videoSize = CameraHelper.getOptimalVideoSize(parameters.getSupportedPictureSizes(),
                        parameters.getSupportedPreviewSizes(), getScreenSize(this)[0], getScreenSize(this)[1])

                parameters.setPreviewSize(videoSize.width, videoSize.height)

                // 判断是否支持JPEG格式
                if (parameters.supportedPictureFormats.contains(ImageFormat.JPEG)) {
                    parameters.pictureFormat = ImageFormat.JPEG
                }
                parameters.jpegQuality = 100

                parameters.setPictureSize(videoSize.width, videoSize.height)
                // Torch mode keeps the LED lit during both preview and capture, not just at the
                // moment of the shot.
                if (flashLight) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH  //闪光灯   FLASH_MODE_AUTO自动
                } else {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                // setParameters throws for a value the camera does not support; the catch below
                // then skips setPreviewDisplay and startPreview, leaving no preview.
                mCamera!!.setParameters(parameters)
                mCamera!!.setPreviewDisplay(mSurfaceHolder)
                mCamera!!.startPreview()

            } catch (e: Exception) {
                // Also a setting the camera refuses, e.g. the torch on a front camera without flash.
                e.printStackTrace()
            }

        }
    }


    override fun onBackPressed() {
        closeSelf(RESULT_CANCELED)
    }

    /**
     * Reuses the launching intent as the result; the path is empty when no picture was saved.
     */
    private fun closeSelf(result: Int) {
        intent.putExtra("imagePath", imagePath)
        setResult(result, intent)
        if (mCamera != null) {
            mCamera!!.release()
            mCamera = null
        }

        finish()
    }

    override fun onClick(v: View) {
        // Every button, even back, does nothing while no camera is open.
        if (mCamera == null) {
            return
        }
        if (v === findViewById<ImageButton>(R.id.btn_back)) {
            closeSelf(RESULT_CANCELED)
        } else if (v === findViewById<Button>(R.id.btn_take_picture)) {
            // The shot is taken in autoFocusCallback after focusing finishes.
            mCamera!!.autoFocus(autoFocusCallback)
        } else if (v === findViewById<ImageButton>(R.id.btn_re_take)) {
            // Deletes the rejected shot; the next capture writes a newly named file.
            val bitmapFile = File(imagePath)
            if (bitmapFile.exists()) {
                bitmapFile.delete()
            }
            (findViewById(R.id.iv_show) as ImageView).visibility = View.GONE
            (findViewById(R.id.surfaceView) as SurfaceView).visibility = View.VISIBLE
            (findViewById(R.id.layout_ok_handle) as RelativeLayout).visibility = View.GONE
            (findViewById(R.id.layout_camera_handle) as RelativeLayout).visibility = View.VISIBLE
            (findViewById(R.id.layout_record_progress) as RelativeLayout).visibility = View.VISIBLE
            // The surface shown again calls initCamera through the callback initView added.
        } else if (v === findViewById<ImageButton>(R.id.btn_ok)) {
            closeSelf(RESULT_OK)
        } else if (v === findViewById<ImageButton>(R.id.btn_camera_display)) {
            //至少有两个摄像头才能切换
            if (Camera.getNumberOfCameras() >= 2) {
                // The order is stop, release, clear, flip cameraPosition between 0 and 1, then
                // reopen, because only one camera may be open at a time.
                mCamera!!.stopPreview()//停掉原来摄像头的预览
                mCamera!!.release()//释放资源
                mCamera = null//取消原来摄像头
                if (cameraPosition == 0) {
                    cameraPosition = 1
                } else {
                    cameraPosition = 0
                }
                // 重新初始化
                initCamera()
            }
        } else if (v === findViewById<ImageView>(R.id.btn_flash)) {
            val hasFlash = packageManager
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
            if (hasFlash) {
                // The toggle takes effect only when initCamera reopens the camera below and reads
                // flashLight.
                flashLight = !flashLight

                mCamera!!.stopPreview() //停掉原来摄像头的预览
                mCamera!!.release()     //释放资源
                mCamera = null          //取消原来摄像头

                // 重新初始化
                initCamera()

                if (flashLight) {
                    (findViewById(R.id.btn_flash) as ImageView).setImageResource(R.mipmap.ic_flash_on)
                } else {
                    (findViewById(R.id.btn_flash) as ImageView).setImageResource(R.mipmap.ic_flash_off)
                }
            } else {
                val toast = Toast.makeText(this, "您的设备不支持使用闪光灯！", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }


    /**
     * The photo is taken whether or not focusing succeeded. The shutter and raw callbacks do
     * nothing, so only the JPEG reaches pictureCallback.
     */
    private val autoFocusCallback = Camera.AutoFocusCallback { success, camera ->
        camera.takePicture(Camera.ShutterCallback { }, Camera.PictureCallback { data, camera -> }, pictureCallback)
    }

    /**
     * Empty until the first picture is saved; it is then overwritten on each capture.
     */
    private var imagePath: String = ""
    private val pictureCallback = object : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray?, camera: android.hardware.Camera) {
            if (data != null) {
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                val matrix = Matrix()
                // Example: held upright with the back camera, mOrientation is 0, so the photo
                // turns 90 degrees.
                matrix.setRotate(mRotateDegrees[mOrientation])
                if (cameraPosition != 0) {
                    // The scale is applied after the rotation, flipping the front camera's image
                    // left to right.
                    matrix.postScale(-1f, 1f)
                }
                // With a 90 or 270 degree rotation, width and height swap in the new bitmap.
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

                imagePath = Constants.APP_IMAGE_DIR + "/" + nameImage()
                val fos = FileOutputStream(File(imagePath))
                val bos = BufferedOutputStream(fos)
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
                bos.close()
                fos.close()
                (findViewById(R.id.layout_record_progress) as RelativeLayout).visibility = View.GONE
                (findViewById(R.id.layout_ok_handle) as RelativeLayout).visibility = View.VISIBLE
                (findViewById(R.id.iv_show) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.surfaceView) as SurfaceView).visibility = View.GONE
                (findViewById(R.id.layout_camera_handle) as RelativeLayout).visibility = View.GONE

                // Shows the image by reading the saved file at imagePath, not from the bitmap in
                // memory.
                val imageView = findViewById(R.id.iv_show) as ImageView
                displayImage(this@TakeCameraActivity, imagePath,imageView)
            }
        }
    }
}
