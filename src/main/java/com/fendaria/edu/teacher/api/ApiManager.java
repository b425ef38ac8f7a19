/*
 * Builds the request bodies for the teacher API and hands out the one Retrofit service that sends
 * them. JSON calls go through generalRequestBody, which puts the caller's parameters under "query"
 * next to a "global" block holding the stored token, user id and device details. Upload calls use
 * the getMultiBody methods. These first shrink oversized images into temporary JPEG copies, then
 * add the files, the caller's fields and the _uid and _token form fields, in that order. Both
 * paths read the same "teacher" SharedPreferences at build time, so a change to the stored token
 * shows only in bodies built after it.
 */
package com.fendaria.edu.teacher.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import com.blankj.utilcode.utils.DeviceUtils;
import com.calranor.vc_core.net.RequestBodyCompat;
import com.calranor.vc_core.net.RetrofitCreator;
import com.fendaria.edu.teacher.app.Constants;
import com.fendaria.edu.teacher.app.TeacherCore;
import com.fendaria.edu.teacher.extension.TeacherExtensionKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ApiManager {

    private ApiManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so both of its fields, when
     * getApiService first reads mService, once and under class-initialisation locking.
     */
    private static class ApiManagerHolder {
        private static ApiManager instance = new ApiManager();
        /**
         * The host is read from TeacherCore only at that first call, so it must be set before any
         * API use, and a later change to the host is not picked up by this service.
         */
        private static ApiService mService = (ApiService) RetrofitCreator.getInstance().getApiService(TeacherCore.Companion.getApiHost(), ApiService.class);
    }

    /**
     * Every call returns the same service object created by the holder.
     */
    public static ApiService getApiService() {
        return ApiManagerHolder.mService;
    }

    /**
     * 通用的 body 参数请求请求体构建方法（用于单个 json 请求）
     */
    public static RequestBody generalRequestBody(Map<String, Object> params) {
        // Output shape, for params {"page": 1}: {"global": {...}, "query": {"page": 1}}. A null
        // map gives an empty query object. Any exception, including one raised while getGlobalJson
        // reads the preferences, is printed and becomes a null return, so callers get null instead
        // of a body.
        try {
            JSONObject json = new JSONObject();
            json.put("global", getGlobalJson());
            JSONObject query = new JSONObject();
            if (params != null) {
                Set<Map.Entry<String, Object>> set = params.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    query.put(key, val);
                }
            }
            json.put("query", query);
            return RequestBodyCompat.create(MediaType.parse("application/json"), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 编辑全局信息
     */
    private static JSONObject getGlobalJson() throws Exception {
        // Every value is read again on each call, so it reflects the preferences at the moment the
        // body is built; a missing token, user_id or imei is sent as an empty string, so the key
        // is still present.
        SharedPreferences sp = TeacherCore.Companion.getApplicationContext().getSharedPreferences("teacher", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("user_id", "");
        String imei = sp.getString("imei", "");
        JSONObject globalJson = new JSONObject();
        globalJson.put("ssid", "");
        globalJson.put("token", token);
        globalJson.put("uid", uid);
        // Many keys go as empty strings, which keeps the same set of keys in every request;
        // app_ver and platform are fixed literals, not read from the installed package.
        JSONObject stJson = new JSONObject();
        stJson.put("adid", "");
        stJson.put("app_ver", "1.0.0");
        stJson.put("channel", "");
        stJson.put("density", "0");
        stJson.put("device_id", DeviceUtils.getAndroidID(TeacherCore.Companion.getApplicationContext()));
        stJson.put("imei", imei);
        stJson.put("location", "");
        stJson.put("mac", "");
        // getNetworkType's int is turned into a label by getNetworkName; for example 3 gives "3G"
        // and 0 gives "unknown".
        stJson.put("network", getNetworkName(TeacherExtensionKt.getNetworkType()));
        stJson.put("os_ver", Build.VERSION.RELEASE);
        stJson.put("phone_model", Build.MODEL);
        stJson.put("platform", "3");
        stJson.put("reqcodeversion", "");
        stJson.put("screen", "");
        stJson.put("sp", "");
        stJson.put("vendor", "");
        stJson.put("zipcode", "");
        globalJson.put("st", stJson);
        return globalJson;
    }

    /**
     * Only 1 to 4 have labels; any other value, negatives included, falls through to "unknown".
     */
    private static String getNetworkName(int type) {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "WiFi";
                break;
            case 2:
                typeName = "2G";
                break;
            case 3:
                typeName = "3G";
                break;
            case 4:
                typeName = "4G";
                break;
            default:
                typeName = "unknown";
                break;
        }
        return typeName;
    }

    /**
     * 以指定 key 提交图片的通用方法
     */
    public static MultipartBody getMultiBodyWithKey(HashMap<String, Object> map, List<String> files, String key) {
        // files must not be null, since it goes straight to handleImagesWithSampleSize, which
        // calls size() on it; an empty list just adds no image parts. Token and user id are read
        // here and appended last, after the images and the caller's fields.
        SharedPreferences sp = TeacherCore.Companion.getApplicationContext().getSharedPreferences("teacher", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("user_id", "");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //1.处理图片
        List<String> tempList = handleImagesWithSampleSize(files);
        long totalLength = 0;
        for (int i = 0; i < tempList.size(); i++) {
            String path = tempList.get(i);
            File file = new File(path);
            // totalLength sums the sizes after resizing and is only logged; it imposes no limit.
            totalLength += file.length();
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // Names are indexed from zero in list order, so with key "photo" and two images the
            // parts are photo[0] and photo[1]; the filename is that of the file actually sent,
            // which ends in -temp.jpg when a resized copy was made.
            builder.addFormDataPart(key + "[" + i + "]", file.getName(), requestBody);
        }
        TeacherExtensionKt.loge("totalLength = " + totalLength);
        //2.处理参数
        if (map != null) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String name = entry.getKey();
                Object val = entry.getValue();
                // Each value goes as its toString() text, so a null value throws
                // NullPointerException; a map key named _uid or _token adds a second part of that
                // name next to the global ones.
                builder.addFormDataPart(name, val.toString());
            }
        }
        //3.处理全局参数
        builder.addFormDataPart("_uid", uid);
        builder.addFormDataPart("_token", token);
        // FORM sets the multipart/form-data content type; without it OkHttp's builder defaults to
        // multipart/mixed.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * content key 为 content 的通用提交方法
     */
    public static MultipartBody getMultiBody(HashMap<String, Object> map, List<String> files) {
        // Images are sent as content[0], content[1] and so on.
        return getMultiBodyWithKey(map, files, "content");
    }

    /**
     * 获取多附件 body 体（增加 key 为 descript 的音频文件）
     */
    public static MultipartBody getMultiBody(HashMap<String, Object> map, List<String> files, String audioPath) {
        // Same layout as getMultiBodyWithKey with key "content", plus one "descript" audio part
        // after the images. audioPath must be non-null, since new File(null) throws, and the audio
        // file is sent as is, without any resizing.
        SharedPreferences sp = TeacherCore.Companion.getApplicationContext().getSharedPreferences("teacher", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("user_id", "");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //1.处理图片
        List<String> tempList = handleImagesWithSampleSize(files);
        long totalLength = 0;
        for (int i = 0; i < tempList.size(); i++) {
            String path = tempList.get(i);
            File file = new File(path);
            totalLength += file.length();
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("content[" + i + "]", file.getName(), requestBody);
        }
        //2.处理音频
        File audioFile = new File(audioPath);
        totalLength += audioFile.length();
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), audioFile);
        builder.addFormDataPart("descript", audioFile.getName(), requestBody);
        TeacherExtensionKt.loge("totalLength = " + totalLength);
        //3.处理参数
        if (map != null) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String name = entry.getKey();
                Object val = entry.getValue();
                builder.addFormDataPart(name, val.toString());
            }
        }
        //4.处理全局参数
        builder.addFormDataPart("_uid", uid);
        builder.addFormDataPart("_token", token);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * 上传视频文件
     */
    public static MultipartBody getMultiBody(HashMap<String, Object> map, String videoPath, String thumbnailPath) {
        // The video goes unindexed under "content" and is not recompressed. The thumbnail is
        // passed through handleImagesWithMatrix to produce the cover_pic part.
        SharedPreferences sp = TeacherCore.Companion.getApplicationContext().getSharedPreferences("teacher", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("user_id", "");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //1.处理视频文件
        File videoFile = new File(videoPath);
        RequestBody videoBody = RequestBody.create(MediaType.parse("video/*"), videoFile);
        builder.addFormDataPart("content", videoFile.getName(), videoBody);
        // The single thumbnail is wrapped in a list because handleImagesWithMatrix works on lists;
        // it returns one path per input, so get(0) is the cover to send.
        List<String> files = new ArrayList<>();
        files.add(thumbnailPath);
        List<String> thumbs = handleImagesWithMatrix(files);
        //2.处理缩略图
        String picPath = thumbs.get(0);
        File picFile = new File(picPath);
        RequestBody picBody = RequestBody.create(MediaType.parse("image/*"), picFile);
        builder.addFormDataPart("cover_pic", picFile.getName(), picBody);
        //3.处理参数
        if (map != null) {
            Set<Map.Entry<String, Object>> set = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String name = entry.getKey();
                Object val = entry.getValue();
                builder.addFormDataPart(name, val.toString());
            }
        }
        // Fields are added in the same order as in the image methods: caller's fields, then _uid
        // and _token.
        builder.addFormDataPart("_uid", uid);
        builder.addFormDataPart("_token", token);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * 基于 Matrix 的图片压缩
     */
    private static List<String> handleImagesWithMatrix(List<String> files) {
        // Returns one path per input, in input order: either the original or a -temp.jpg copy from
        // getScaledFile. The reference is 1280. If both sides are within it, the file is kept. If
        // both are above it, the shorter side is scaled to 1280. If only one is above it, the
        // longer side is scaled to 1280, but only when the sides differ by less than a factor of
        // three and the file is at least 200 KiB.
        List<String> tempList = new ArrayList<>();
        long startScalingTime = System.currentTimeMillis();
        for (String path : files) {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The full bitmap is decoded, not only its bounds, because source is what
            // getScaledFile scales; outWidth and outHeight come from this same decode.
            options.inJustDecodeBounds = false;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            int originWidth = options.outWidth;
            int originHeight = options.outHeight;
            int reference = 1280;
            TeacherExtensionKt.loge("file.length is " + file.length() / 1000 + "KB,w*h is " + originWidth + "*" + originHeight);
            if (originWidth <= reference && originHeight <= reference) {
                TeacherExtensionKt.loge("the width and height are both less than the reference，tempFile is not scaled");
                tempList.add(path);
            } else if (originWidth > reference && originHeight > reference) {
                TeacherExtensionKt.loge("the width and height are both greater than the reference,temp will be scaled");
                // Example: 4000x3000 has min 3000, so scale = 1280/3000 ≈ 0.427 and the copy is
                // about 1707x1280.
                int min = Math.min(originWidth, originHeight);
                float scale = 1f;
                if (min == originWidth) {
                    scale = reference / (float) originWidth;
                } else {
                    scale = reference / (float) originHeight;
                }
                TeacherExtensionKt.loge("both greater scale is " + scale);
                String filePath = getScaledFile(scale, source, file);
                tempList.add(filePath);
            } else {
                // Integer division: 1600x1000 gives rate1 = 1 and rate2 = 0, so it may be scaled,
                // while 4000x1000 gives rate1 = 4 and is kept as is.
                int rate1 = originWidth / originHeight;
                int rate2 = originHeight / originWidth;
                if (rate1 <= 2 && rate2 <= 2) {
                    // 200 * 1024 = 204800 bytes; a smaller file is kept even though one side
                    // exceeds 1280.
                    if (file.length() < 200 * 1024) {
                        TeacherExtensionKt.loge("one of the height and width is greater than the reference,and the ratio is less than two,but the size of file is less than 500KB,don't scale it.");
                        tempList.add(path);
                    } else {
                        TeacherExtensionKt.loge("one of the height and width is greater than the reference,and the ratio is less than two,scale it.");
                        // Example: a 1600x1000 file over the size limit has max 1600, so scale =
                        // 1280/1600 = 0.8 and the copy is 1280x800.
                        int max = Math.max(originWidth, originHeight);
                        float scale = 1;
                        if (max == originWidth) {
                            scale = reference / (float) originWidth;
                        } else {
                            scale = reference / (float) originHeight;
                        }
                        TeacherExtensionKt.loge("one of scale = " + scale);
                        String filePath = getScaledFile(scale, source, file);
                        tempList.add(filePath);
                    }
                } else {
                    TeacherExtensionKt.loge("either widt;h or height is greater than the reference,and the ratio is more than two,don't scale it");
                    tempList.add(path);
                }
            }
        }
        TeacherExtensionKt.loge("Matrix压缩耗时：" + (System.currentTimeMillis() - startScalingTime) + "毫秒");
        return tempList;
    }

    /**
     * Draws source through a uniform scale matrix with filtering, writes it as JPEG at quality 70
     * to APP_IMAGE_DIR/<original name>-temp.jpg and returns that path. scale must be non-null
     * because setScale unboxes it. Only an IOException leads to the fallback path; the scaled
     * bitmap is recycled after writing, and source is not recycled here.
     */
    public static String getScaledFile(Float scale, Bitmap source, File file) {
        String tempFilePath = null;
        try {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            tempFilePath = Constants.APP_IMAGE_DIR + "/" + file.getName() + "-temp.jpg";
            File tempFile = TeacherExtensionKt.newFile(tempFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
            scaledBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            // the original goes up instead of a missing or partial copy
            tempFilePath = file.getPath();
        }
        return tempFilePath;
    }

    /**
     * 基于 sampleSize 压缩
     */
    private static List<String> handleImagesWithSampleSize(List<String> files) {
        // A first decode with inJustDecodeBounds reads only the dimensions. Images with both sides
        // at most 2000 are passed on unchanged; larger ones are decoded at reduced size and saved
        // as JPEG at quality 80 under APP_IMAGE_DIR/<name>-temp.jpg. The output keeps one path per
        // input, in order.
        List<String> tempList = new ArrayList<>();
        long startScalingTime = System.currentTimeMillis();
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i);
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            if (outWidth <= 2000 && outHeight <= 2000) {
                tempList.add(path);
            } else {
                // Example: 4032x3024 gives max(4, 3) = 4, so the decode yields about 1008x756;
                // 2500x1200 gives max(2, 1) = 2, halving each side.
                int sampleSize = Math.max(outWidth / 1000, outHeight / 1000);
                options.inSampleSize = sampleSize;
                // Must be reset to false, or the second decode would again read only the bounds
                // and return no bitmap.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                String tempFilePath = Constants.APP_IMAGE_DIR + "/" + file.getName() + "-temp.jpg";
                try {
                    // A null bitmap from a failed decode makes compress throw, and the catch below
                    // handles that too, so the original path is kept.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(TeacherExtensionKt.newFile(tempFilePath)));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    // the original goes up instead of a missing or partial copy
                    tempFilePath = path;
                }
                tempList.add(tempFilePath);
            }
        }
        return tempList;
    }

}
