/*
 * Describes the accounts and banner endpoints for Retrofit, and create builds an implementation.
 * The POST calls send form-encoded fields. Every call is a suspend function returning Response, so
 * an HTTP error status comes back as a response to inspect rather than as an exception, while a
 * network failure still throws. Bodies decode as ApiResponse, with the payload type each call
 * names.
 */
package com.dorvolin.core.repository.login

import com.dorvolin.core.data.responses.Banner
import com.dorvolin.core.data.responses.User
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The accounts and banner API. */
interface LoginRepository {

    @FormUrlEncoded
    @POST("accounts/login")
    suspend fun login(@Field("email") email: String, @Field("password") password: String): Response<ApiResponse<User>>

    @FormUrlEncoded
    @POST("accounts/register")
    suspend fun createAccount(
        @Field("email") email: String,
        @Field("password") pass: String,
        @Field("username") userName: String,
        @Field("name") name: String,
        @Field("phone") phoneNumber: String,
        @Field("app_id") appId: String,
        @Field("city") city: String,
        @Field("state") state: String,
        @Field("country") country: String,
        @Field("device_id") deviceId: String
    ): Response<ApiResponse<User>>

    @FormUrlEncoded
    @POST("accounts/exam-type")
    suspend fun updateExamType(@Field("user_id") userId: String, @Field("exam_type") examType: String): Response<ApiResponse<User>>

    @FormUrlEncoded
    @POST("accounts/reset-password")
    suspend fun resetPassword(@Field("email") email: String): Response<ApiResponse<Any>>

    @GET("banners")
    suspend fun getBanners(@Query("count") count: String): Response<ApiResponse<List<Banner>>>

    companion object {
        // baseUrl must end in a slash or Retrofit throws, and the relative paths above resolve
        // against it. Every call to create builds a new Retrofit instance.
        fun create(baseUrl: String): LoginRepository = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(LoginRepository::class.java)
    }
}
