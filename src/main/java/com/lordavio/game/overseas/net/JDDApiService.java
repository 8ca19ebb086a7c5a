/*
 * Declares the overseas backend's POST endpoints for login, order creation, payment verification,
 * user info and token requests; each call returns an RxJava Observable of HttpResult that wraps
 * its typed data, and each relative path resolves against the Retrofit base URL.
 */
package com.lordavio.game.overseas.net;

import com.lordavio.game.overseas.bean.ActivityOrderReq;
import com.lordavio.game.overseas.bean.NormalOrderReq;
import com.lordavio.game.overseas.bean.OrderRes;
import com.lordavio.game.overseas.bean.PayStatusReq;
import com.lordavio.game.overseas.bean.TokenParams;
import com.lordavio.game.overseas.bean.TokenReq;
import com.lordavio.game.overseas.bean.TokenRes;
import com.lordavio.game.overseas.bean.UserPersonalBean;
import com.lordavio.game.overseas.net.retrofit.HttpResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds the implementation, and the request is sent only when the returned Observable is
 * subscribed.
 */
public interface JDDApiService {

    // 海外登录
    @POST("api/user/abroad/login")
    Observable<HttpResult<String>> loginAbroad(@Body TokenReq req);

    // 下单/创建订单(普通)
    @POST("api/order/abroad/normal")
    Observable<HttpResult<OrderRes>> orderNormal(@Body NormalOrderReq req);

    // 下单/创建订单(活动)
    @POST("api/order/abroad/activity")
    Observable<HttpResult<OrderRes>> orderActivity(@Body ActivityOrderReq req);

    // 支付状态校验
    @POST("api/paynotify/abroad/verify")
    Observable<HttpResult<String>> payStatus(@Body PayStatusReq req);
    /**
     * Posts with no request body, so the call itself names no user.
     */
    @POST("api/app/usercenter/getUserPersonalInfo")
    Observable<HttpResult<UserPersonalBean>> getUserPersonalInfo();
    /**
     * Unlike loginAbroad, whose data is a plain String, this returns a structured TokenRes.
     */
    @POST("api/user/accessToken")
    Observable<HttpResult<TokenRes>> requestToken(@Body TokenParams params);
}
