package com.lordavio.game.overseas.net.retrofit;

/**
 * Common wrapper for every response; T is the payload type of each endpoint.
 */
public class HttpResult<T> {
    public int code;//实际返回码
    public String message;//错误消息
    public T data;//可变实体数据
    public boolean error;//请求是否出错

}
