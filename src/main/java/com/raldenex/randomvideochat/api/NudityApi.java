/*
 * Declares a single multipart POST to api/nsfw-detector, resolved against the Retrofit base URL.
 * The image part carries its own form name, so the @Part annotation takes none, and the response
 * body is parsed into DetectNudityAPIResponse.
 */
package com.raldenex.randomvideochat.api;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.raldenex.randomvideochat.object.DetectNudityAPIResponse;

import okhttp3.MultipartBody;

public interface NudityApi {
    @Multipart
    @POST("api/nsfw-detector")
    Call<DetectNudityAPIResponse> detectNudity(
            @Part MultipartBody.Part image
    );
}
