/*
 * Static access point that builds the Retrofit ApiInterface against the service's fixed base URL.
 */
package com.bravavel.cis.recharge;

public class ApiUtils {

    private ApiUtils() {

    }

    public static final String BASE_URL = "https://topup-service.example/";

    public static ApiInterface getAPIService() {

        return RetrofitClient.getClient(BASE_URL).create(ApiInterface.class);
    }
}
