// Stand-in for TakePhoto's TakePhotoImpl: starts the system camera or gallery, then turns the image upright,
// centre-crops it to the asked aspect and writes a compressed JPEG copy, all in-process, before the callback.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_CAPTURE = 0x3001;
    static final int REQUEST_GALLERY = 0x3002;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        pick(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    /** Compression runs before the callback, so no progress dialog is shown. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable("takePhotoOptions");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("takePhotoOptions", takePhotoOptions);
        outState.putSerializable("compressConfig", compressConfig);
    }

    private void capture(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        Uri target = outPutUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the camera app gets a content Uri to the same file (the app's manifest declares the provider)
            target = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    new File(outPutUri.getPath()));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void pick(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File original = null;
        try {
            if (requestCode == REQUEST_CAPTURE) {
                original = new File(outPutUri.getPath());
            } else {
                if (data == null || data.getData() == null) {
                    listener.takeFail(new TResult(null), "没有获取到图片");
                    return;
                }
                // The library reports the gallery file's own path, but here the picked image is
                // always copied to outPutUri or the cache folder first, so the original path given
                // to takeSuccess is that copy.
                original = outPutUri != null ? new File(outPutUri.getPath())
                        : new File(workDir(), System.currentTimeMillis() + ".jpg");
                copy(data.getData(), original);
            }
            prepare(original);
            String compressPath = null;
            if (compressConfig != null) {
                File out = compressConfig.isEnableReserveRaw() ? new File(workDir(), "compress_" + original.getName()) : original;
                compress(original, out);
                compressPath = out.getPath();
            }
            listener.takeSuccess(new TResult(new TImage(original.getPath(), compressPath)));
        } catch (IOException e) {
            listener.takeFail(new TResult(original == null ? null : new TImage(original.getPath(), null)), e.getMessage());
        }
    }

    private File workDir() {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return dir;
    }

    private void copy(Uri from, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("无法读取图片: " + from);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Turns the image upright (when asked) and centre-crops it to the crop aspect, rewriting the file. */
    private void prepare(File file) throws IOException {
        int degrees = takePhotoOptions != null && takePhotoOptions.isCorrectImage() ? rotation(file) : 0;
        if (degrees == 0 && cropOptions == null) {
            return;
        }
        Bitmap bitmap = decode(file, 0);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The library opens a crop screen where the user picks the region, but here the largest
        // centred region of the aspect is kept, e.g. 4000x3000 at 1:1: 4000*1 > 3000*1, so cw =
        // 3000 and the crop starts at x = 500.
        if (cropOptions != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Only the aspect is read, and neither value is checked: an aspect of 0 makes the
            // division or createBitmap throw an unchecked exception that the IOException handler
            // does not catch.
            int ax = cropOptions.getAspectX();
            int ay = cropOptions.getAspectY();
            int cw = w;
            int ch = h;
            if ((long) w * ay > (long) h * ax) {
                cw = (int) ((long) h * ax / ay);
            } else {
                ch = (int) ((long) w * ay / ax);
            }
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private int rotation(File file) throws IOException {
        switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Scales the image so its longer side is at most maxPixel, then lowers the JPEG quality until it fits maxSize. */
    private void compress(File from, File to) throws IOException {
        int maxPixel = compressConfig.getMaxPixel();
        Bitmap bitmap = decode(from, maxPixel);
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxPixel) {
            float scale = (float) maxPixel / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > compressConfig.getMaxSize() && quality > 0);
        try (OutputStream out = new FileOutputStream(to)) {
            bytes.writeTo(out);
        }
    }

    /** Decodes the file, subsampled by powers of two while the longer side stays at least maxPixel (0: full size). */
    private Bitmap decode(File file, int maxPixel) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (maxPixel > 0 && longer / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("不是图片: " + file.getPath());
        }
        return bitmap;
    }
}
