/*
 * Gives Retrofit a converter only for ApiResponse<X> return types. It reads the reply as one JSON
 * object and turns any code other than 200 into an ApiException. It rejects a missing or null
 * body. It builds X from the body with org.json when X is JSONObject and with Gson otherwise.
 * rxRequest later sorts these exceptions into token expiry and other errors.
 */
package com.calranor.vc_core.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 {"code":int,"msg":String,"body":data} 为 ApiResponse：code 不是 200 抛 ApiException(code,msg)，
 * body 为 null 抛 "数据为空"；JSONObject 类型的 body 用 org.json 解析
 */
public class CustomGsonConvertFactory extends Converter.Factory {

    private static final int SUCCESS = 200;

    private final Gson gson = new Gson();

    public static CustomGsonConvertFactory create() {
        return new CustomGsonConvertFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next converter factory, and a raw ApiResponse with
        // no type argument also gets null here.
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != ApiResponse.class) {
            return null;
        }
        // For ApiResponse<List<Foo>>, bodyType is List<Foo>, so Gson keeps the element type.
        final Type bodyType = ((ParameterizedType) type).getActualTypeArguments()[0];
        return new Converter<ResponseBody, ApiResponse<?>>() {
            @Override
            public ApiResponse<?> convert(ResponseBody value) throws IOException {
                JsonObject root = JsonParser.parseString(value.string()).getAsJsonObject();
                int code = root.get("code").getAsInt();
                JsonElement msg = root.get("msg");
                if (code != SUCCESS) {
                    // A missing or JSON-null msg becomes an empty message, so {"code":401} gives
                    // ApiException(401, "").
                    throw new ApiException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                }
                JsonElement body = root.get("body");
                if (body == null || body.isJsonNull()) {
                    // The exception keeps code 200, so a reply with "body":null reaches the error
                    // path rather than onSuccess.
                    throw new ApiException(code, "数据为空");
                }
                // JSONObject is rebuilt from the body's JSON text, and its JSONException is
                // wrapped because convert may throw only IOException.
                if (bodyType == JSONObject.class) {
                    try {
                        return new ApiResponse<>(new JSONObject(body.toString()));
                    } catch (JSONException e) {
                        throw new IOException(e.getMessage(), e);
                    }
                }
                return new ApiResponse<>(gson.fromJson(body, bodyType));
            }
        };
    }
}
