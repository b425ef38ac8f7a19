/*
 * Takes a square check-in photo with the device camera and uploads it. The SurfaceHolder callbacks
 * open the camera through initCamera once the preview surface exists, and camera permission is
 * checked at that point. An orientation listener keeps mOrientation up to date, and getAfterBitmap
 * uses it to rotate each shot, mirror it for the front camera and crop it to a square. The shot is
 * written to one fixed JPEG file and shown in iv_face while ChangeLayout swaps the controls to
 * review mode. Retake reopens the camera; confirm uploads that file and posts its returned path to
 * the parent or teacher check-in endpoint picked by the type extra, finishing on success.
 */
package com.fendaria.edu.teacher.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.calranor.vc_core.net.ApiResponse;
import com.calranor.vc_core.ui.loader.LoaderDialog;
import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.api.ApiManager;
import com.fendaria.edu.teacher.app.Constants;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;
import com.fendaria.edu.teacher.view.IBaseView;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class CameraTaskActivity extends AppCompatActivity implements SurfaceHolder.Callback ,IBaseView {

    private SurfaceView mSurfaceView;
    private ImageView mImageCut,mImagePhotograph,tupian;
    private TextView mTextPull,mTextRemake,mTextYse;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private int cameraPosition = 0;//摄像头编号，传给Camera.open

    private RelativeLayout rl_face;
    private ImageView iv_face;
    public byte[] bData = null;
    private SurfaceHolder holder;
    /**
     * Rotation angles for getAfterBitmap, indexed by mOrientation (0 to 3). The listener's index
     * mapping depends on this order of 90, 180, 270, 0.
     */
    private List<Float> mRotateDegrees = new ArrayList<>();
    /**
     * Index into mRotateDegrees, written by the orientation listener. It starts at 0, which means
     * a 90° rotation is used until the first sensor event arrives.
     */
    private int mOrientation = 0;
    private OrientationEventListener listener;
    private String type;
    private String checkin_photo;
    private String patriarch_id;
    private String student_id;
    private String teacher_id;
    /**
     * Hint shown in the confirm dialog. onCreate picks it from type, and any type other than "0"
     * or "1" keeps this default, which is the same text as type "0".
     */
    private String tipStr = "该照片会发送给家长确认是否保存并发送";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_task);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        checkin_photo = intent.getStringExtra("checkin_photo");
        patriarch_id = intent.getStringExtra("patriarch_id");
        student_id = intent.getStringExtra("student_id");
        teacher_id = intent.getStringExtra("teacher_id");
        chenjinshi();
        if ("0".equals(type)){
            tipStr = "该照片会发送给家长确认是否保存并发送";
        } else if ("1".equals(type)){
            tipStr = "该照片会发送给老师确认是否保存并发送";
        }
        mRotateDegrees.add(90f);
        mRotateDegrees.add(180f);
        mRotateDegrees.add(270f);
        mRotateDegrees.add(0f);
        listener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Maps the device angle to an index into mRotateDegrees. For example, a phone held
                // upright (10°) with the back camera gives index 0, so the shot is turned 90°;
                // with the front camera it gives 2 (270°). The last branch also catches 315–359
                // and the -1 the listener reports when the device lies flat.
                if (orientation >= 45 && orientation < 135) {
                    mOrientation = 1;
                } else if (orientation >= 135 && orientation < 225) {
                    mOrientation = cameraPosition == 0 ? 2 : 0;
                } else if (orientation >= 225 && orientation < 315) {
                    mOrientation = 3;
                } else {
                    mOrientation = cameraPosition == 0 ? 0 : 2;
                }

            }
        };
        listener.enable();

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Turns off the orientation sensor callbacks that onCreate enabled.
        listener.disable();
        super.onDestroy();
    }

    private void initListener() {
        pai();
        qieHuan();
        finishApp();
        chongpai();
        save();
    }

    private void initData() {
        // Registering as the callback lets surfaceCreated open the camera once the surface exists.
        // onResume may already have opened it; in that case initCamera releases it and opens it
        // again.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
    }

    private void initView() {
        mSurfaceView = findViewById(R.id.mSurfaceView);
        tupian = findViewById(R.id.tupian);
        mTextPull = findViewById(R.id.mTextPull);
        mImageCut = findViewById(R.id.mImageCut);
        mImagePhotograph = findViewById(R.id.mImagePhotograph);
        mTextRemake = findViewById(R.id.mTextRemake);
        mTextYse = findViewById(R.id.mTextYse);
        rl_face = findViewById(R.id.rl_face);
        iv_face = findViewById(R.id.iv_face);

        // Makes the face frame, the live preview image and the result image squares as wide as the
        // screen. tupian and iv_face share one LayoutParams object.
        ViewGroup.LayoutParams lp = rl_face.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.height = lp.width;
        rl_face.setLayoutParams(lp);
        lp = tupian.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.height = lp.width;
        tupian.setLayoutParams(lp);
        iv_face.setLayoutParams(lp);
    }

    //沉浸式状态栏
    private void chenjinshi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar 透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    //关闭摄像
    private void finishApp() {
        mTextPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //前后切换摄像
    private void qieHuan() {
        mImageCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching needs a second camera; with only one, the tap does nothing. The
                // current camera is stopped and released before initCamera opens the other id,
                // because a camera id that is still held cannot be opened again. mOrientation
                // follows the new cameraPosition only at the next sensor event.
                if (Camera.getNumberOfCameras() >= 2) {
                    if (cameraPosition == 0) {
                        cameraPosition = 1;
                    } else {
                        cameraPosition = 0;
                    }
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    initCamera();
                }
            }
        });
    }

    //拍照
    private void pai() {
        mImagePhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses first and then shoots. The success flag is ignored, so a failed focus
                // still takes the picture.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        mCamera.takePicture(null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, final Camera camera) {
                                // Decodes the full JPEG, then rotates and square-crops it. The
                                // result is written to picture.jpg under Constants.APP_IMAGE_DIR,
                                // replacing the previous shot; save() uploads this same path.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                int wigth = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                Log.e("裁剪前wigth---------",""+wigth);
                                Log.e("裁剪前height---------",""+height);
                                bitmap = getAfterBitmap(bitmap);

                                Log.e("wigth后---------",""+bitmap.getWidth());
                                Log.e("height后---------",""+bitmap.getHeight());

                                FileUtils.createOrExistsDir(Constants.APP_IMAGE_DIR);
                                File file = new File(Constants.APP_IMAGE_DIR + "/" + "picture" + ".jpg");
                                try {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    file.createNewFile();
                                    FileOutputStream result = null;
                                    result = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, result); // 100为最高质量
                                    result.close();
                                    // The review image is read back from the file just written, so
                                    // the user sees the JPEG that will be uploaded (quality 100).
                                    iv_face.setImageBitmap(BitmapFactory.decodeFile(Constants.APP_IMAGE_DIR + "/" + "picture" + ".jpg"));
                                    iv_face.setVisibility(View.VISIBLE);
                                    tupian.setVisibility(View.GONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Switches the buttons to review mode. stopPreview freezes the
                                // view while the camera stays open, and a retake's initCamera then
                                // releases it.
                                ChangeLayout();
                                camera.stopPreview();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 按拍摄方向旋转图片并裁剪成正方形
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private Bitmap getAfterBitmap(Bitmap source) {
        // Returns null if rotating or cropping throws.
        Bitmap squareBitmap = null;

        // Side of the square: both values start at the width and drop to the height when the image
        // is wider than tall, so the side is always the shorter dimension.
        int newWidthHD = source.getWidth();
        int newHeightHD = source.getWidth();

        try {
            int wigth = source.getWidth();
            int height = source.getHeight();

            if (wigth > height) {
                newWidthHD = height;
                newHeightHD = height;
            }

            TeacherExtensionKt.loge("old wigth:" + wigth + "  old height:" + height + "  new width:" + newWidthHD + "-" + newHeightHD);
            Matrix matrix = new Matrix();
            // Rotates by the listener's current index. For the front camera a horizontal flip is
            // applied after the rotation, so the saved image is mirrored left to right.
            matrix.setRotate(mRotateDegrees.get(mOrientation));
            if (cameraPosition != 0) {
                matrix.postScale(-1, 1);
            }
            Bitmap newbm = Bitmap.createBitmap(source, 0, 0, wigth, height, matrix, true);

            // Crop starts 100dp below the top of the rotated image, with a side taken from the
            // unrotated size. Example: 4000×3000 rotated 90° becomes 3000×4000; at density 3 the
            // square covers rows 300–3299. A landscape shot (0° or 180°) has no room below the
            // square, so it starts at the top.
            squareBitmap = Bitmap.createBitmap(newbm, 0, Math.min(SizeUtils.dp2px(this, 100f), newbm.getHeight() - newHeightHD),
                    newWidthHD, newHeightHD);

            return squareBitmap;
        } catch (Exception e) {
            Log.d("-----------------", "getAfterBitmap error", e);
        }
        return squareBitmap;
    }

    /**
     * Pixel width and height of the default display, used to pick the camera sizes.
     */
    private int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Review mode: hides close, switch and shutter and shows retake and confirm. chongpai reverses
     * this.
     */
    private void ChangeLayout() {
        tupian.setVisibility(View.GONE);
        mTextPull.setVisibility(View.GONE);
        mTextRemake.setVisibility(View.VISIBLE);

        mImageCut.setVisibility(View.GONE);
        mTextYse.setVisibility(View.VISIBLE);

        mImagePhotograph.setVisibility(View.GONE);
    }

    private void chongpai() {
        mTextRemake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initCamera swaps iv_face back to the live tupian view and reopens the camera;
                // the capture controls are then restored.
                initCamera();
                mImagePhotograph.setVisibility(View.VISIBLE);
                mTextPull.setVisibility(View.VISIBLE);
                mTextRemake.setVisibility(View.GONE);

                mImageCut.setVisibility(View.VISIBLE);
                mTextYse.setVisibility(View.GONE);
            }
        });
    }

    private void save() {
        mTextYse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CameraTaskActivity.this);
                final View inflate = LayoutInflater.from(CameraTaskActivity.this).inflate(R.layout.alerterdialog_layut, null);

                TextView fouTV = inflate.findViewById(R.id.fouTV);
                TextView shiTV = inflate.findViewById(R.id.shiTV);
                TextView tv = inflate.findViewById(R.id.tv_tip);
                tv.setText(tipStr);
                builder.setView(inflate);
                // The dialog cannot be cancelled, so it closes only through fouTV or shiTV.
                builder.setCancelable(false);
                final AlertDialog show = builder.show();
                fouTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });

                shiTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uploads the saved file, then sends the first returned path as
                        // checkin_photo. Type "0" also sends patriarch_id and student_id to the
                        // parent endpoint; type "1" sends teacher_id to the teacher endpoint.
                        // Success finishes the activity. Any other type sends nothing and leaves
                        // the dialog open.
                        showProgress();
                        ArrayList<String> imgs = new ArrayList<>();
                        imgs.add(Constants.APP_IMAGE_DIR + "/" + "picture" + ".jpg");
                        if (type.equals("0")){
                            TeacherExtensionKt.rxRequestTwo(ApiManager.getApiService().uploadFiles(ApiManager.getMultiBody(null,imgs)),
                                    new Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<JSONObject>>>() {
                                        @Override
                                        public ObservableSource<ApiResponse<JSONObject>> apply(ApiResponse<List<String>> listApiResponse) throws Exception {
                                            Map<String, Object> params = new HashMap<>();
                                            // Only the first path is used, which matches the
                                            // single image placed in imgs.
                                            params.put("checkin_photo",listApiResponse.getBody().get(0));
                                            params.put("patriarch_id",patriarch_id);
                                            params.put("student_id",student_id);
                                            return ApiManager.getApiService().modifyBabyPatriarchCheckInfo(ApiManager.generalRequestBody(params));
                                        }
                                    }, new Function1<JSONObject, Unit>() {
                                        @Override
                                        public Unit invoke(JSONObject jsonObject) {
                                            finish();
                                            return null;
                                        }
                                    },CameraTaskActivity.this);
                            show.dismiss();
                        } else if (type.equals("1")){
                            TeacherExtensionKt.rxRequestTwo(ApiManager.getApiService().uploadFiles(ApiManager.getMultiBody(null,imgs)),
                                    new Function<ApiResponse<List<String>>, ObservableSource<ApiResponse<JSONObject>>>() {
                                        @Override
                                        public ObservableSource<ApiResponse<JSONObject>> apply(ApiResponse<List<String>> listApiResponse) throws Exception {
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("checkin_photo",listApiResponse.getBody().get(0));
                                            params.put("teacher_id",teacher_id);
                                            return ApiManager.getApiService().modifyBabyTeacherCheckInfo(ApiManager.generalRequestBody(params));
                                        }
                                    }, new Function1<JSONObject, Unit>() {
                                        @Override
                                        public Unit invoke(JSONObject jsonObject) {
                                            finish();
                                            return null;
                                        }
                                    },CameraTaskActivity.this);
                            show.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Camera is released on every pause so the device is free for other apps; onResume reopens
        // it. While a shot is reviewed it is already released.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

    }

    // 初始化开启相机
    private void initCamera() {
        // Shows the live preview view and hides the last shot.
        tupian.setVisibility(View.VISIBLE);
        iv_face.setVisibility(View.GONE);
        // A camera still held (a retake, or the surface made after onResume opened it) is let go first.
        if (mCamera != null) {
            mCamera.release();
        }
        // cameraPosition is 0 or 1, toggled by qieHuan.
        mCamera = Camera.open(cameraPosition);
        //竖屏显示
        int rotation = getDisplayOrientation();
        mCamera.setDisplayOrientation(rotation);
        if (mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                // 跟相机图片质量有关
                parameters.setJpegQuality(100);
                if (parameters.getSupportedPictureFormats().contains(
                        ImageFormat.JPEG)) {
                    parameters.setPictureFormat(ImageFormat.JPEG);
                }
                // Preview size and picture size come from the same CameraHelper call with the same
                // arguments, so both use one size chosen for the screen's pixel dimensions.
                Camera.Size videoSize = CameraHelper.getOptimalVideoSize(parameters.getSupportedPictureSizes(), parameters.getSupportedPreviewSizes(),
                        getScreenSize()[0], getScreenSize()[1]);
                parameters.setPreviewSize(videoSize.width, videoSize.height);
                Camera.Size pictureSize = CameraHelper.getOptimalVideoSize(parameters.getSupportedPictureSizes(), parameters.getSupportedPreviewSizes(),
                        getScreenSize()[0], getScreenSize()[1]);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                mCamera.setParameters(parameters);
                // An IOException from attaching the surface or from setting parameters is
                // swallowed. In that case the camera stays open without a running preview.
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only in capture mode. While a shot is under review the shutter is hidden, so the
        // camera stays closed until retake calls initCamera.
        if (mImagePhotograph.getVisibility() == View.VISIBLE && mCamera == null) {
            initCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the holder, then opens the camera. When CAMERA is already granted, permission()
        // opens it at once and the next call opens it again, relying on initCamera releasing the
        // old one. Otherwise permission() only asks, and onRequestPermissionsResult opens the
        // camera on a grant.
        this.holder = holder;
        permission();
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only stops the preview; the camera stays held until onPause releases it.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }


    /**
     * Degrees for setDisplayOrientation: camera 0's sensor angle minus the screen rotation, with
     * 360 added so the modulo never sees a negative value. For example, sensor 90 at ROTATION_0
     * gives 90, sensor 90 at ROTATION_90 gives 0, and sensor 0 at ROTATION_270 gives 90.
     */
    private int getDisplayOrientation() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, camInfo);
        return (camInfo.orientation - degrees + 360) % 360;
    }

    /**
     * Restarts the preview on mHolder and returns early when there is no surface. Errors from
     * stopPreview are ignored because the preview may not be running.
     */
    private void refreshCamera() {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
        }
    }

    //动态检测是否获取权限
    private static final int PERMISSION_REQUESTCODE = 1;

    private void permission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUESTCODE);
        } else {
            initCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUESTCODE) {
            // An empty grantResults, as when the request is interrupted, is handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showProgress() {
        // Shows the shared LoaderDialog loading view over this activity.
        LoaderDialog.INSTANCE.showLoading(this);
    }

    @Override
    public void hideProgress() {
        LoaderDialog.INSTANCE.stopLoading();
    }

    /**
     * The error and token-expiry callbacks from IBaseView do nothing in this activity.
     */
    @Override
    public void showError(@NotNull String error) {

    }

    @Override
    public void showError(@Nullable FamilyError error) {

    }

    @Override
    public void tokenExpired(@NotNull String msg) {

    }
}
