/*
 * Reaches the social network of the signed-in user through two Retrofit services that
 * initGraphApiService builds once into static fields. shareToWall always goes through the Facebook
 * service, while getFriendList picks the service from UserEntity's provider name. Both read the
 * external token from UserEntity at call time and hand the asynchronous answer straight to the
 * caller's callback, so nothing is parsed here.
 */
package com.ixravex.getfitplus.restservice;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Client of the social network the user signed in with (UserEntity's provider, "Facebook" or
 * "Google"), authorised by the stored external token. initGraphApiService must run first. The
 * addresses are read from the system properties getfitplus.facebook.url and getfitplus.google.url.
 */
public final class GraphApiClient {

    /**
     * Retrofit methods that return void and take a Callback run asynchronously, and the JSON body
     * arrives in that callback.
     */
    interface FacebookService {
        @GET("/me")
        void getFriends(@Query("fields") String fields, @Query("access_token") String accessToken,
                        retrofit.Callback<JsonElement> callback);

        /**
         * Form encoding sends the message and the token in the POST body rather than in the URL.
         */
        @FormUrlEncoded
        @POST("/{id}/feed")
        void postToWall(@Path("id") String id, @Field("message") String message,
                        @Field("access_token") String accessToken, retrofit.Callback<JsonObject> callback);
    }

    interface GoogleService {
        @GET("/plus/v1/people/me/people/visible")
        void getFriends(@Query("access_token") String accessToken, retrofit.Callback<JsonElement> callback);
    }

    /**
     * Shared by every caller, replaced on each initGraphApiService call, and null until the first
     * one.
     */
    private static FacebookService sFacebookService;
    private static GoogleService sGoogleService;

    public static void initGraphApiService(final Context _context) {
        // A set system property replaces the default host, so each endpoint can be redirected
        // without changing code.
        sFacebookService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("getfitplus.facebook.url", "https://graph.facebook.com"))
                .build().create(FacebookService.class);
        sGoogleService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("getfitplus.google.url", "https://www.googleapis.com"))
                .build().create(GoogleService.class);
    }

    /**
     * Posts _message to the wall of _id ("me" for the user's own).
     */
    public static void shareToWall(final String _id, final String _message,
                                   final RestClientService.Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("shareToWall ://id=" + _id);
        sFacebookService.postToWall(_id, _message, UserEntity.getExternalToken(), _callback);
    }

    /**
     * Answers the friends as the provider gives them: Facebook under "friends"/"data", Google
     * under "items".
     */
    @SuppressWarnings("unchecked")
    public static void getFriendList(final RestClientService.Callback _callback) {
        Logger.restRequestWriteLog("getFriendList ://provider=" + UserEntity.getProviderName());
        // The literal comes first, so a null provider name falls to the Facebook branch, as does
        // every provider other than Google in any letter case.
        if ("Google".equalsIgnoreCase(UserEntity.getProviderName())) {
            sGoogleService.getFriends(UserEntity.getExternalToken(), _callback);
        } else {
            sFacebookService.getFriends("friends{name,gender,picture}", UserEntity.getExternalToken(), _callback);
        }
    }
}
