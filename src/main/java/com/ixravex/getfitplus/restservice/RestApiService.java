/*
 * Declares the asynchronous Retrofit 1 contract behind every server call the client makes: token
 * login, account registration and passwords, profile and daily targets, calorie and water logging,
 * device data, push registration, groups and invites, news and trainers. Retrofit builds the
 * implementation from the annotations, so each method's verb, path, static headers and parameter
 * annotations are the entire request definition. Every method returns void and hands its converted
 * result or error to its last argument, a callback. All but five methods take the Authorization
 * header value first; login, logout, getExternalLogins, registerInternalUser and resetPassword do
 * not.
 */
package com.ixravex.getfitplus.restservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixravex.getfitplus.interfaces.BODY_DELETE;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Every method adds the static "Accept: application/json" header, and the per-call Authorization
 * value is sent as given, so any scheme prefix must already be in the string.
 */
public interface RestApiService {

	/**
	 * Runs without an Authorization header, so a session can start here; the three fields go out
	 * URL-encoded in the form body, e.g. grant_type=a&username=b&password=c.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/Token")
	void login(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password,
            Callback<JsonObject> callback);

	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api")
	void logout(Callback<?> callback);

	/**
	 * Needs no Authorization header, so it can run before any login.
	 */
	@GET("/api/Account/ExternalLogins")
	@Headers("Accept: application/json")
	void getExternalLogins(Callback<JsonArray> callback);

	@GET("/api/Account/UserInfo")
	@Headers("Accept: application/json")
	void getUserInfo(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	/**
	 * Unlike registerInternalUser, this call carries an Authorization value along with the
	 * userName and email form fields.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Account/RegisterExternal")
	void registerExternalUser(@Header("Authorization") String access_token, @Field("userName") String username,
            @Field("email") String email, Callback<JsonObject> callback);

	/**
	 * Both password fields are sent exactly as passed; nothing here checks that they match, so any
	 * check happens before this call or on the server.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Account/Register")
	void registerInternalUser(@Field("email") String email, @Field("userName") String userName,
            @Field("password") String password, @Field("confirmPassword") String confirmPassword, Callback<JsonObject> callback);

	/**
	 * The callback is typed Boolean, so the response body must convert to a single boolean value.
	 */
	@GET("/api/User/HasProfile")
	@Headers("Accept: application/json")
	void getHasProfile(@Header("Authorization") String access_token, Callback<Boolean> callback);

	/**
	 * Numeric fields are turned into text for the form body, e.g. weight 75 becomes "75" and
	 * height 1.8 becomes "1.8"; date and sleep hours are sent as the strings the caller builds.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@PUT("/api/User/StoreProfile")
	void storeProfile(@Header("Authorization") String access_token, @Field("nick") String nick, @Field("language") String language,
            @Field("timeZone") String timeZone, @Field("gender") String gender, @Field("weight") int weight, @Field("height") double height,
	        @Field("dateOfBirth") String dateofbirth, @Field("sleepStartHour") String sleepStartHour, @Field("sleepEndHour") String sleepEndHour,
	        Callback<JsonObject> callback);

	@GET("/api/User/DailyTarget")
	@Headers("Accept: application/json")
	void getDailyTarget(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	@GET("/api/Consumables/DailyCalories")
	@Headers("Accept: application/json")
	void getCaloriesBalance(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	/**
	 * The form key is sent exactly as written, "ammount", so renaming it here changes the request
	 * the server receives.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@PUT("/api/Consumables/CaloriesConsumed")
	void consumeCalories(@Header("Authorization") String access_token, @Field("ammount") Double amount, Callback<JsonObject> callback);

	@GET("/api/Consumables/WeeklyCalories")
	@Headers("Accept: application/json")
	void getCaloriesWeeklyBalance(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	@GET("/api/Consumables/MonthlyCalories")
	@Headers("Accept: application/json")
	void getCaloriesMonthlyBalance(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	/**
	 * Both parameters are appended to the URL, e.g. query "apple" and max 5 give
	 * /api/Consumables/Search?q=apple&max=5, and the matches come back as an array.
	 */
	@GET("/api/Consumables/Search")
	@Headers("Accept: application/json")
	void searchFood(@Header("Authorization") String access_token, @Query("q") String query, @Query("max") int max, Callback<JsonArray> callback);

	/**
	 * Uses the same "ammount" key as consumeCalories but takes a primitive double, e.g. 0.25 is
	 * sent as "0.25".
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@PUT("/api/Consumables/WaterConsumed")
	void sendWaterBalance(@Header("Authorization") String access_token, @Field("ammount") double ammount, Callback<JsonObject> callback);

	@GET("/api/Consumables/DailyWater")
	@Headers("Accept: application/json")
	void getWaterBalance(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	@GET("/api/User/DailyTargetSetting")
	@Headers("Accept: application/json")
	void getDailyTargetSetting(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	/**
	 * The day count goes into the query, e.g. 7 gives ?numberOfDaysBack=7; this endpoint answers
	 * with an array, while getUserActivity with the same parameter expects an object.
	 */
	@GET("/api/User/SleepQuality")
	@Headers("Accept: application/json")
	void getUserSleepQuality(@Header("Authorization") String access_token, @Query("numberOfDaysBack") int numberOfDaysBack, Callback<JsonArray> callback);

	@GET("/api/User/Activity")
	@Headers("Accept: application/json")
	void getUserActivity(@Header("Authorization") String access_token, @Query("numberOfDaysBack") int numberOfDaysBack, Callback<JsonObject> callback);

	@GET("/api/User/Category")
	@Headers("Accept: application/json")
	void getUserCategory(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	/**
	 * Sends one target as a value and a type string, so setting several targets takes one call
	 * each.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@PUT("/api/User/StoreDailyTargetSetting")
	void storeDailyTargetSetting(@Header("Authorization") String access_token, @Field("targetValue") int targetValue, @Field("type") String type, Callback<JsonObject> callback);

	/**
	 * Despite its name, this requests /api/User/Profile and hands the whole profile object to the
	 * callback.
	 */
	@GET("/api/User/Profile")
	@Headers("Accept: application/json")
	void getTargetSettings(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	@GET("/api/User/HowAmIDoing")
	@Headers("Accept: application/json")
	void getHowAmIDoing(@Header("Authorization") String access_token, Callback<JsonObject> callback);

	/**
	 * Takes a RestClientService.Callback rather than the Retrofit Callback used by most methods;
	 * providerName goes into the query string.
	 */
	@GET("/api/User/AccessTokens")
	@Headers("Accept: application/json")
	void getExternalAccessTokens(@Header("Authorization") String access_token, @Query("providerName") String providerName,
	                             RestClientService.Callback<JsonArray> callback);

	/**
	 * The time range is sent as the from and to strings built by the caller, and the integer
	 * counters and the sleepMode flag become text, e.g. true is sent as "true".
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@PUT("/api/Device/StoreData")
	void deviceStoreData(@Header("Authorization") String access_token, @Field("from") String fromTime,
                         @Field("to") String toTime, @Field("steps") int steps, @Field("distance") int distance, @Field("calories") int calories,
                         @Field("sleepMode") boolean sleepMode, Callback<JsonObject> callback);


	/**
	 * Overload with minute precision; both variants PATCH the same path, and the caller picks one
	 * by passing four integers instead of two.
	 */
	@PATCH("/api/User/UpdateSleepTime")
	@FormUrlEncoded
	@Headers("Accept: application/json")
	void updateSleepTime(@Header("Authorization") String access_token, @Field("startHour") int startHour, @Field("startMinute") int startMinute,
	                     @Field("endHour") int endHour, @Field("endMinute") int endMinute, Callback<JsonElement>  callback);

	/**
	 * Hour-only variant; no minute fields are sent at all, so how missing minutes are handled is
	 * decided by the server.
	 */
	@PATCH("/api/User/UpdateSleepTime")
	@FormUrlEncoded
	@Headers("Accept: application/json")
	void updateSleepTime(@Header("Authorization") String access_token, @Field("startHour") int startHour, @Field("endHour") int endHour, Callback<JsonElement> callback);



	/**
	 * The callback is typed String, so the response body is converted to a single string id.
	 */
	@GET("/api/Push/NotificationID")
	@Headers("Accept: application/json")
	void getNotificationID(@Header("Authorization") String access_token, @Query("handle") String handle, Callback<String> callback);

	/**
	 * The id argument replaces {id} in the path, while handle and platform travel in the form
	 * body.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Push/Register/{id}")
	void pushRegistre(@Header("Authorization") String access_token, @Path("id") String id, @Field("handle") String handle, @Field("platform") String platform, Callback<JsonObject> callback);


	/**
	 * No Authorization header and no form encoding; the String body goes through the adapter's
	 * converter as the whole request body.
	 */
	@Headers("Accept: application/json")
	@POST("/api/Account/ResetPassword")
	void resetPassword(@Body String body, Callback<JsonPrimitive> callback);

	/**
	 * Sets a new password for the signed-in user, identified only by the Authorization value; no
	 * current password is sent.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Account/SetPassword")
	void changePassword(@Header("Authorization") String access_token, @Field("newPassword") String newPassword,
            @Field("confirmPassword") String confirmPassword, Callback<JsonObject> callback);

	/**
	 * All filters are query parameters; skip and take page the results, e.g. skip=20 and take=10;
	 * null string filters are left out of the URL.
	 */
	@GET("/api/Groups/Filter")
	@Headers("Accept: application/json")
	void getGroupsFilter(@Header("Authorization") String access_token, @Query("from") String from, @Query("to") String to,
	                     @Query("public") String isPublic, @Query("in") String in, @Query("skip") int skip, @Query("take") int take,
	                     Callback<JsonArray> callback);

	/**
	 * Unlike searchFood, max is a String here and goes into the query text unchanged.
	 */
	@GET("/api/Groups/Search")
	@Headers("Accept: application/json")
	void getGroupsSearch(@Header("Authorization") String access_token, @Query("q") String query, @Query("public") String isPublic,
	                     @Query("in") String in, @Query("max") String max, Callback<JsonArray> callback);

	/**
	 * getRank is sent as "true" or "false" in the query string.
	 */
	@GET("/api/Groups/My")
	@Headers("Accept: application/json")
	void getMyGroups(@Header("Authorization") String access_token, @Query("getRank") boolean getRank, Callback<JsonArray> callback);

	@GET("/api/Groups/MyCounts")
	@Headers("Accept: application/json")
	void getMyGroupsCounts(@Header("Authorization") String access_token, Callback<JsonArray> callback);

	/**
	 * The group id is passed as a query parameter, not a path segment, and the result goes to a
	 * RestClientService.Callback.
	 */
	@GET("/api/Groups/MyCompoSummaries")
	@Headers("Accept: application/json")
	void getCompoSummaries(@Header("Authorization") String access_token, @Query("groupId") String groupId, RestClientService.Callback<JsonObject> callback);


	/**
	 * This path sits directly under /api rather than /api/Groups, and it takes no group filter.
	 */
	@GET("/api/MyCompoSummaries")
	@Headers("Accept: application/json")
	void getMyCompoSummaries(@Header("Authorization") String access_token, Callback<JsonArray> callback);


	/**
	 * Returns one page of competitions; groupBy, owned, skip and take all travel as query
	 * parameters.
	 */
	@GET("/api/Groups/MyCompos")
	@Headers("Accept: application/json")
	void getMyCompos(@Header("Authorization") String access_token, @Query("by") String groupBy, @Query("owned") boolean owned, @Query("skip") int skip,
	                 @Query("take")int take, RestClientService.Callback<JsonArray> callback);

	/**
	 * Typed with Retrofit's raw Response, so the callback receives status and body without
	 * conversion and must read them itself.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/Join")
	void groupJoin(@Header("Authorization") String access_token, @Field("id") String id, Callback<Response> callback);

	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/Leave")
	void leaveGroup(@Header("Authorization") String access_token, @Field("id") String id, Callback<JsonObject> callback);

	/**
	 * Pages through a group's message feed; id fills the path and skip and take the query string.
	 */
	@GET("/api/Groups/MessageFeed/{id}")
	@Headers("Accept: application/json")
	void getMessage(@Header("Authorization") String access_token, @Path("id") String id, @Query("skip") int skip,
                    @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * The text is form-encoded under the key "text", and the raw Response is returned as with
	 * groupJoin.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/PostMessage/{id}")
	void sendMessage(@Header("Authorization") String access_token, @Path("id") String id, @Field("text") String message, Callback<Response> callback);

	@GET("/api/News/Feed")
	@Headers("Accept: application/json")
	void getNewsFeed(@Header("Authorization") String access_token, @Query("skip") int skip, @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * The news id fills the {id} path segment and the callback receives one attachment object.
	 */
	@GET("/api/News/Attachment/{id}")
	@Headers("Accept: application/json")
	void getAttachmentNews(@Header("Authorization") String access_token, @Path("id") String newsID, Callback<JsonObject> callback);

	/**
	 * Variant with no body: it posts to the read path without any form fields.
	 */
	@Headers("Accept: application/json")
	@POST("/api/News/Read/{id}")
	void postReadNews(@Header("Authorization") String access_token, @Path("id") String newsID, Callback<JsonObject> callback);

	/**
	 * Same path as the overload above, but also sends an answerID form field, so the caller picks
	 * this one when there is an answer to record.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/News/Read/{id}")
	void postReadNews(@Header("Authorization") String access_token, @Path("id") String newsID, @Field("answerID") String answerID,
	                  Callback<JsonObject> callback);

	/**
	 * Pages through the pending invites of the group named in the path.
	 */
	@GET("/api/Groups/PendingInvites/{id}")
	@Headers("Accept: application/json")
	void pendingInvites(@Header("Authorization") String access_token, @Path("id") String id, @Query("skip") int skip,
                        @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * The group id key here is "groupID", with different capitals from the "groupId" key used by
	 * getCompoSummaries.
	 */
	@GET("/api/Groups/Queue")
	@Headers("Accept: application/json")
	void getGroupQueue(@Header("Authorization") String access_token, @Query("groupID") String groupID, @Query("skip") int skip,
                       @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * Invite actions send only the invite id as a form field and are told apart solely by path.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/RejectInvite")
	void rejectInvite(@Header("Authorization") String access_token, @Field("id") String id, Callback<JsonObject> callback);

	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/AcceptInvite")
	void acceptGroupInvite(@Header("Authorization") String access_token, @Field("id") String id, Callback<JsonObject> callback);

	/**
	 * Age and weight bounds are strings put into the query text unchanged, followed by skip and
	 * take paging.
	 */
	@GET("/api/Groups/FilterPotentialMembers/{id}")
	@Headers("Accept: application/json")
	void getFilterMembers(@Header("Authorization") String access_token, @Path("id") String id, @Query("fromAge") String fromAge,
	                      @Query("toAge") String toAge, @Query("fromWeight") String fromWeight, @Query("toWeight") String toWeight,
	                      @Query("skip") int skip, @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * Free-text member search for the group in the path, paged the same way as the filter call.
	 */
	@GET("/api/Groups/SearchForPotentialMembers/{id}")
	@Headers("Accept: application/json")
	void getSearchMembers(@Header("Authorization") String access_token, @Path("id") String id, @Query("q") String q,
	                      @Query("skip") int skip, @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * Takes no filter, only the group in the path plus skip and take.
	 */
	@GET("/api/Groups/OfferPotentialMembers/{id}")
	@Headers("Accept: application/json")
	void getOfferMembers(@Header("Authorization") String access_token, @Path("id") String id, @Query("skip") int skip,
	                     @Query("take") int take, Callback<JsonArray> callback);

	/**
	 * Registers an invite with id and userName form fields for the group in the path;
	 * registerFBInvite has the same shape and differs only in its path.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/RegisterGPInvites/{groupId}")
	void registerGPInvite(@Header("Authorization") String access_token, @Path("groupId") String groupId, @Field("id") String id,
	                      @Field("userName") String userName, RestClientService.Callback<JsonObject> callback);

	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/RegisterFBInvites/{groupId}")
	void registerFBInvite(@Header("Authorization") String access_token, @Path("groupId") String groupId, @Field("id") String id,
	                      @Field("userName") String userName, RestClientService.Callback<JsonObject> callback);

	/**
	 * The route comes from the custom BODY_DELETE annotation instead of a standard Retrofit verb,
	 * with the id form-encoded in the request body.
	 */
	@BODY_DELETE("/api/Groups/CancelInvites")
	@FormUrlEncoded
	@Headers("Accept: application/json")
	void cancelInvites(@Header("Authorization") String access_token, @Field("id") String id, Callback<JsonObject> callback);

	/**
	 * The whole array is passed to the adapter's converter as the request body, so no form
	 * encoding applies; sendInviteByMail does the same with email addresses.
	 */
	@Headers("Accept: application/json")
	@POST("/api/Groups/SendInvitesToUsers/{id}")
	void sendInvitesToUsers(@Header("Authorization") String access_token, @Path("id") String id, @Body String[] userNames, Callback<JsonObject> callback);

	@Headers("Accept: application/json")
	@POST("/api/Groups/SendInvitesToEmails/{id}")
	void sendInviteByMail(@Header("Authorization") String access_token, @Path("id") String id, @Body String[] eMails, Callback<JsonObject> callback);

	/**
	 * isPublic is a boxed Boolean sent as "true" or "false", and the callback is typed String, so
	 * the converter must produce a single string from the reply.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@PUT("/api/Groups/Create")
	void createGroup(@Header("Authorization") String access_token, @Field("name") String name, @Field("public") Boolean isPublic, Callback<String> callback);

	/**
	 * The group string picks which measures are returned, sent as ?group=.
	 */
	@GET("/api/User/Measures")
	@Headers("Accept: application/json")
	void getMeasures(@Header("Authorization") String access_token, @Query("group") String group, Callback<JsonObject> callback);

	/**
	 * Fetches one page of the group ranking named by the path and hands the array to a
	 * RestClientService.Callback.
	 */
	@GET("/api/Groups/HoF/{groupId}")
	@Headers("Accept: application/json")
	void getRankingList(@Header("Authorization") String access_token, @Path("groupId") String groupId, @Query("skip") int skip, @Query("take") int take, RestClientService.Callback<JsonArray> callback);


	/**
	 * The user array is the converted request body, not a form, and the group id fills the path.
	 */
	@Headers("Accept: application/json")
	@POST("/api/Groups/AcceptMembers/{groupId}")
	void acceptMemberToGroup(@Header("Authorization") String access_token, @Path("groupId") String groupID, @Body String[] users, RestClientService.Callback<JsonObject> callback);

	/**
	 * Challenge responses post only the challenge id; accept and reject differ solely in their
	 * path.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/RejectChallenge")
	void rejectChallenge(@Header("Authorization") String access_token, @Field("id") String id, RestClientService.Callback<JsonObject> callback);

	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/AcceptChallenge")
	void acceptChallenge(@Header("Authorization") String access_token, @Field("id") String id, RestClientService.Callback<JsonObject> callback);

	/**
	 * Picks a trainer by id; getTrainersWhenCanPick returns a plain string for the same feature.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Trainers/Pick")
	void postTrainersPick(@Header("Authorization") String access_token, @Field("id") String id, RestClientService.Callback<JsonObject> callback);

	/**
	 * The language code goes into the query string to choose which trainers are listed.
	 */
	@GET("/api/Trainers/Pickables")
	@Headers("Accept: application/json")
	void getTrainersPickables(@Header("Authorization") String access_token, @Query("language") String language, Callback<JsonArray> callback);

	@GET("/api/Trainers/WhenCanPick")
	@Headers("Accept: application/json")
	void getTrainersWhenCanPick(@Header("Authorization") String access_token, Callback<String> callback);

	@GET("/api/Trainers/Picked")
	@Headers("Accept: application/json")
	void getTrainersPicked(@Header("Authorization") String access_token, Callback<JsonArray> callback);

	/**
	 * Sends both group ids as form fields, and the callback is typed JsonPrimitive, so the reply
	 * must be a single JSON value rather than an object.
	 */
	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("/api/Groups/Challenge")
	void challengeGroup(@Header("Authorization") String access_token, @Field("challengerID") String challengerID,
	                    @Field("opponentID") String opponentID, Callback<JsonPrimitive> callback);

}
