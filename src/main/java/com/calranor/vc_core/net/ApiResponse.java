package com.calranor.vc_core.net;

/**
 * 接口返回 {"code","msg","body"} 中的 body；code 与空数据由 CustomGsonConvertFactory 处理
 */
public class ApiResponse<T> {

    private final T body;

    public ApiResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
