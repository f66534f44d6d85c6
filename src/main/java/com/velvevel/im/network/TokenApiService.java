package com.velvevel.im.network;

import com.velvevel.im.bean.TokenBean;

import io.reactivex.Flowable;
import okhttp3.FormBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The OAuth2 password grant (username, grant_type=password, password).
 */
public interface TokenApiService {
    @POST("oauth/token")
    Flowable<TokenBean> login(@Body FormBody body);
}
