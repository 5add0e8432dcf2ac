/*
 * Retrofit declaration of a form-encoded login check that posts username and password and maps the
 * reply to User.
 */
package com.bravavel.cis.recharge;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("api/")
    Call<User> checkuser(@Field("username")String username, @Field("password")String password);
}
