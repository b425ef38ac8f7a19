/*
 * Drives one Camera through preview, recording and playback, all on a single SurfaceHolder.
 * setSurfaceView registers this object as the holder's callback, and surfaceCreated then opens the
 * camera and starts the preview. record() hands the unlocked camera to a MediaRecorder writing to
 * targetDir/targetName. releaseRecorder stops that take and relocks the camera. startPlay releases
 * the camera so a looping MediaPlayer can draw on the same surface. releaseAll tears down the
 * recorder, the player and the camera in that order.
 */
package com.fendaria.edu.teacher.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendaria.edu.teacher.view.activity.CameraHelper;

import java.io.File;

/**
 * Camera preview on a SurfaceView, video recording into targetDir/targetName (recorderType 1 is
 * video), and looped playback of the take on the same surface.
 */
public class MediaUtils implements SurfaceHolder.Callback {
    private Activity activity;
    private int recorderType;
    private File targetDir;
    private String targetName;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Size videoSize;
    /**
     * Chooses which camera to open. switchCamera flips it, and releaseCamera leaves it unchanged,
     * so a reopened preview uses the same side.
     */
    private int cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Tracks the torch state. It is reset in releaseCamera, so the first switchFlashLight on a
     * reopened camera turns the torch on.
     */
    private boolean flashOn = false;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * True only between a successful start() in record() and releaseRecorder, which reads it to
     * decide whether stop() must be called.
     */
    private boolean isRecording = false;

    public MediaUtils(Activity activity) {
        this.activity = activity;
    }

    public int getRecorderType() {
        return recorderType;
    }

    public void setRecorderType(int recorderType) {
        this.recorderType = recorderType;
    }

    public File getTargetDir() {
        return targetDir;
    }

    public void setTargetDir(File targetDir) {
        // Creates the directory and its parents up front so record() can write into it. The
        // boolean result of mkdirs is not checked.
        targetDir.mkdirs();
        this.targetDir = targetDir;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetFilePath() {
        // Example: dir /sdcard/app/video and name VID_1.mp4 give /sdcard/app/video/VID_1.mp4.
        return new File(targetDir, targetName).getPath();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * The first call waits for the surface; later calls restart the preview on it.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        // A later call ignores its argument and restarts the preview on the holder stored by the
        // first call.
        if (surfaceHolder == null) {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        } else {
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview() {
        try {
            // The camera is opened and sized only when none is held. After releaseCamera (a switch
            // or playback), the next call reopens it and recomputes videoSize for the current
            // side.
            if (camera == null) {
                camera = Camera.open(cameraPosition);
                // Rotates the preview 90 degrees for a portrait screen, since camera sizes are
                // landscape.
                camera.setDisplayOrientation(90);
                Camera.Parameters parameters = camera.getParameters();
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // The screen size sets the target ratio and short side. For example, a 1080x1920
                // screen asks for about 16:9 with a height near 1080. record() reuses this size
                // for the video, so the preview and the recording match.
                videoSize = CameraHelper.getOptimalVideoSize(parameters.getSupportedVideoSizes(),
                        parameters.getSupportedPreviewSizes(), dm.widthPixels, dm.heightPixels);
                parameters.setPreviewSize(videoSize.width, videoSize.height);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, such as open() on a camera already in use, is only logged and leaves
            // the preview off.
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            flashOn = false;
        }
    }

    public void switchCamera() {
        // On a device with a single camera, the current camera and preview are kept.
        if (Camera.getNumberOfCameras() < 2) return;
        cameraPosition = cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The current camera must be freed before another can be opened. startPreview then opens
        // the new cameraPosition.
        releaseCamera();
        startPreview();
    }

    public void switchFlashLight() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        // Cameras without flash modes return null here. The toggle is skipped so that flashOn does
        // not change.
        if (parameters.getSupportedFlashModes() == null) return;
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void record() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraPosition, info);
            mediaRecorder = new MediaRecorder();
            // unlock() lets MediaRecorder take the camera and must come before setCamera.
            // releaseRecorder relocks it afterwards.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // MediaRecorder needs its sources set before the output format, and the encoders, size
            // and file after it, then prepare() before start(). Calls in another order throw
            // IllegalStateException.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
            // 2 * 1024 * 1024 = 2,097,152 bits per second.
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            // Writes the sensor orientation (e.g. 90 or 270) into the file so players can show the
            // video upright.
            mediaRecorder.setOrientationHint(info.orientation);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOutputFile(getTargetFilePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start() succeeds, so a failed setup above leaves it false.
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure isRecording is still false, so releaseRecorder skips stop(), frees
            // the recorder and relocks the camera.
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // Cleared before stop(), so the flag is false even when stop() throws.
            if (isRecording) {
                isRecording = false;
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() fails when no frame was captured yet
                    e.printStackTrace();
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
            // Relocking gives the camera back to this object, so preview, flash and switching work
            // again.
            if (camera != null) camera.lock();
        }
    }

    public void stopRecordSave() {
        releaseRecorder();
    }

    public void stopRecordUnSave() {
        releaseRecorder();
        // The recorder is released first so it no longer writes the file when the file is deleted.
        deleteTargetFile();
    }

    public void deleteTargetFile() {
        // delete() reports failure only by its return value, which is ignored; a missing file just
        // gives false.
        new File(getTargetFilePath()).delete();
    }

    /**
     * Frees the camera and loops the clip on the surface.
     */
    public void startPlay(String path) {
        // Freeing the camera lets the player draw on the surface. The preview returns only through
        // a later startPreview, e.g. via setSurfaceView.
        releaseCamera();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceHolder);
            // Looping replays the take until stopPlaying releases the player.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSaved: the take is kept (the screen closes) or discarded (the caller restarts the preview).
     */
    public void stopPlaying(boolean isSaved) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void releaseAll() {
        // The recorder goes first so it stops while the camera is still open, then the player,
        // then the camera.
        releaseRecorder();
        stopPlaying(false);
        releaseCamera();
    }
}
