/*
 * Wraps a Retrofit-generated RestApiService behind static methods. Each method logs the request
 * through Logger, sometimes shows a progress dialog, and forwards its arguments to the matching
 * API call together with the caller's Callback. Most calls also pass the token from
 * UserEntity.getTokenForRequest(). One instance sits in a static field that initService sets. All
 * other methods read that field directly, so initService must run before any request, or the
 * request throws a NullPointerException. The nested Callback logs the answer and dismisses the
 * shared dialog on both success and failure; that is how a dialog opened by a request gets closed.
 */
package com.ixravex.getfitplus.restservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.squareup.okhttp.OkHttpClient;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.models.RegisterInviteModel;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.NetworkHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Final, with a private constructor. The only way to get an instance is initService, and the
 * request methods are static and work on that one instance.
 */
public final class RestClientService {

    /**
     * Context the instance was built for. initService compares it by reference to decide whether
     * to rebuild, and showProgressDialog casts it to Activity.
     */
    private final Context mContext;
    /**
     * Shared instance read by every static method and by Callback. Rebuilding it moves all later
     * requests and callbacks to the new context and dialog.
     */
    private static RestClientService clientInstance;
    /**
     * Retrofit proxy made once per instance. Every API method gets a Callback argument, so each
     * call returns at once and the answer arrives through that Callback.
     */
    private RestApiService clientService;
    /**
     * One dialog per instance, shared by every request. When two requests overlap, the first
     * callback to finish dismisses the dialog for both.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The first call, and each call with another context (a new Activity), creates the instance, so
     * the dialog and the Activity check stay bound to the Activity in use. That context must be an
     * Activity, because showProgressDialog casts it.
     */
    public static synchronized RestClientService initService(final Context _context) {
        // The check uses != on the reference, not equals. Any other Context object causes a new
        // instance with a new OkHttpClient, RestAdapter and dialog, and the old instance is
        // dropped.
        if (clientInstance == null || clientInstance.mContext != _context) {
            clientInstance = new RestClientService(_context);

        }
        return clientInstance;
    }

    private RestClientService(final Context _context) {
        mContext = _context;
        OkHttpClient okHttpClient = new OkHttpClient();
        // The dialog is created here but not shown; showProgressDialog shows it later. Building it
        // needs a context that can host a dialog, so initService should get an Activity.
        mProgressDialog = new ProgressDialog(mContext);

        // The endpoint can be set with the system property getfitplus.rest.url. Without that
        // property the built-in default host is used.
        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(System.getProperty("getfitplus.rest.url", "https://admin.fitness-service.example"))
                .build();

        clientService = adapter.create(RestApiService.class);
    }

    /**
     * Opens the dialog before the request. Only the user name goes to the log; the password is
     * passed on but never logged. No stored token is sent, since the user is not yet logged in.
     */
    public static void login(final String _userName,
                             final String _password,
                             final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.login_user));
        Logger.restRequestWriteLog("login ://userName=" + _userName);
        // The literal "password" is a fixed first argument on every login. The user's password is
        // the third argument.
        clientInstance.clientService.login("password", _userName, _password, _callback);
    }

    public static void getExternalLogins(final Callback<JsonArray> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.get_providers));
        Logger.restRequestWriteLog("getExternalLogins ://");
        clientInstance.clientService.getExternalLogins(_callback);
    }

    /**
     * Runs with no dialog. The Callback still calls dismiss on the shared dialog, which is
     * harmless if nothing is showing.
     */
    public static void getUserInformation(final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getUserInformation ://");
        clientInstance.clientService.getUserInfo(UserEntity.getTokenForRequest(), _callback);
    }

    public static void getExternalAccessToken(final String _providerName, final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getExternalAccessToken ://providerName=" + _providerName);
        clientInstance.clientService.getExternalAccessTokens(UserEntity.getTokenForRequest(),
                _providerName, _callback);
    }

    /**
     * The log line is written after the call is issued. The request is asynchronous, so this order
     * says nothing about when the server answers.
     */
    public static void hasProfile(final Callback<Boolean> _callback) {
        clientInstance.clientService.getHasProfile(UserEntity.getTokenForRequest(), _callback);
        Logger.restRequestWriteLog("hasProfile ://");
    }

    /**
     * Skip and take are passed through unchanged, with no range check here.
     */
    public static void getNewsFeed(final int _skip, final int _take, final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getNewsFeed ://skip=" + _skip + "/take=" + _take);
        clientInstance.clientService.getNewsFeed(UserEntity.getTokenForRequest(), _skip, _take, _callback);
    }

    public static void getNotificationID(final String _handle,
                                         final Callback<String> _callback) {
        Logger.restRequestWriteLog("getNotificationID ://handle=" + _handle);
        clientInstance.clientService.getNotificationID(UserEntity.getTokenForRequest(), _handle, _callback);
    }

    public static void pushRegister(final String _notificationID, final String _handle, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("pushRegister :/notificationID=" + _notificationID + "/handle" + _handle);
        // The string "gcm" is always sent as the fourth argument, between the handle and the
        // callback.
        clientInstance.clientService.pushRegistre(UserEntity.getTokenForRequest(), _notificationID, _handle, "gcm", _callback);
    }

    /**
     * Logs before showing the dialog. The dialog message comes from the get_profile string
     * resource.
     */
    public static void getTargetSettings(final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getTargetSettings ://");
        showProgressDialog(clientInstance.mContext.getString(R.string.get_profile));
        clientInstance.clientService.getTargetSettings(UserEntity.getTokenForRequest(), _callback);
    }

    public static void getMyGroupsCounts(final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getMyGroupsCounts ://");
        clientInstance.clientService.getMyGroupsCounts(UserEntity.getTokenForRequest(), _callback);
    }

    public static void getMyCompoSummaries(final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getMyCompoSummaries ://");
        clientInstance.clientService.getMyCompoSummaries(UserEntity.getTokenForRequest(), _callback);
    }

    /**
     * Shows the ranking dialog, then passes the group id and paging values through with the token.
     */
    public static void getRankingList(final String _groupId, final int _skip, final int _take, final Callback<JsonArray> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.get_rank_list));
        Logger.restRequestWriteLog("getRankingList ://groupId=" + _groupId + "/skip=" + _skip + "take" + _take);
        clientInstance.clientService.getRankingList(UserEntity.getTokenForRequest(), _groupId, _skip, _take, _callback);
    }

    public static void getTrainersWhenCanPick(final Callback<String> _callback) {
        Logger.restRequestWriteLog("getTrainersWhenCanPick ://");
        clientInstance.clientService.getTrainersWhenCanPick(UserEntity.getTokenForRequest(), _callback);
    }
    /**
     * The language string goes straight to the API next to the token. It is not written to the
     * log.
     */
    public static void getTrainersPickables(final String _language, final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getTrainersPickables ://");
        clientInstance.clientService.getTrainersPickables(UserEntity.getTokenForRequest(),_language, _callback);
    }

    public static void postTrainersPick(final String _id, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("postTrainersPick ://id=" + _id);
        clientInstance.clientService.postTrainersPick(UserEntity.getTokenForRequest(),_id, _callback);
    }

    public static void getTrainersPicked(final Callback<JsonArray> _callback){
        Logger.restRequestWriteLog("getTrainersPicked ://");
        clientInstance.clientService.getTrainersPicked(UserEntity.getTokenForRequest(),_callback);
    }


    /**
     * The dialog is shown only when _getRank is false. For example, getMyGroups(true, cb) runs
     * silently, while getMyGroups(false, cb) shows the create_group_message text. The flag is also
     * forwarded to the API.
     */
    public static void getMyGroups(final boolean _getRank,final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getMyGroups ://");
        if(!_getRank) {
            showProgressDialog(clientInstance.mContext.getString(R.string.create_group_message));
        }
        clientInstance.clientService.getMyGroups(UserEntity.getTokenForRequest(), _getRank, _callback);
    }

    /**
     * All filters, even the result limit _max, are strings passed through as given. Nothing here
     * parses or checks them.
     */
    public static void getGroupSearch(final String _q,
                                      final String _public,
                                      final String _in,
                                      final String _max,
                                      final Callback<JsonArray> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.search_group_message));
        Logger.restRequestWriteLog("getGroupSearch ://q=" + _q + "/public=" + _public + "/in=" + _in + "/max=" + _max);
        clientInstance.clientService.getGroupsSearch(UserEntity.getTokenForRequest(),
                _q, _public, _in, _max, _callback);
    }

    /**
     * Like getGroupSearch, it uses the same search dialog message, but pages with int skip and
     * take instead of a string maximum.
     */
    public static void getGroupFilter(final String _from,
                                      final String _to,
                                      final String _public,
                                      final String _in,
                                      final int _skip,
                                      final int _take,
                                      final Callback<JsonArray> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.search_group_message));
        Logger.restRequestWriteLog("getGroupFilter ://from=" + _from + "/to=" + _to + "/public=" + _public + "/in=" + _in + "/skip=" + _skip + "/take=" + _take);
        clientInstance.clientService.getGroupsFilter(UserEntity.getTokenForRequest(),
                _from, _to, _public, _in, _skip, _take, _callback);
    }

    /**
     * Sends the stored token with the chosen user name and email. There is no dialog, so the
     * caller gives any feedback on screen.
     */
    public static void registerExternalUser(final String _userName, final String _email, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("registerExternalUser ://userName=" + _userName + "/email=" + _email);
        clientInstance.clientService.registerExternalUser(UserEntity.getTokenForRequest(),
                _userName, _email, _callback);
    }

    /**
     * Registration sends only the form fields and no token. Comparing _password with
     * _confirmPassword is left to the API; this method does not do it.
     */
    public static void registerInternalUser(final String _userName,
                                            final String _email,
                                            final String _password,
                                            final String _confirmPassword,
                                            final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("registerInternalUser ://userName=" + _userName + "/email=" + _email);
        showProgressDialog(clientInstance.mContext.getString(R.string.user_registration));
        // The password and confirmation are passed on but not logged; only the user name and email
        // appear in the log line.
        clientInstance.clientService.registerInternalUser(_userName, _email, _password,
                _confirmPassword, _callback);
    }

    /**
     * Uploads one measured interval with its counters as ints and a sleep flag. It shows no
     * dialog, so it can run without user-visible feedback.
     */
    public static void deviceStoreData(final String _fromDate, final String _toDate,
                                       final int _steps,  final int _distance,
                                       final int _calories, final boolean _sleepMode,
                                       final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("deviceStoreData ://fromDate=" + _fromDate + "/toDate=" + _toDate + "/steps=" + _steps + "/distance=" + _distance + "/calories=" + _calories + "/sleepMode=" + _sleepMode);
        clientInstance.clientService.deviceStoreData(UserEntity.getTokenForRequest(), _fromDate,
                _toDate, _steps, _distance, _calories, _sleepMode, _callback);
    }

    public static void storeUserProfile(final String _nickName,
                                        final String _language,
                                        final String _timeZone,
                                        final String _gender,
                                        final int _weight,
                                        final double _height,
                                        final String _dateOfBirth,
                                        final String _startHour,
                                        final String _endHour,
                                        final Callback<JsonObject> _callback) {
        // Locale.ENGLISH fixes '.' as the decimal separator. Double.valueOf, which parses the
        // formatted text below, does not accept ',' separators.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        // This cast relies on NumberFormat.getInstance returning a DecimalFormat for this locale.
        DecimalFormat decimalFormat = (DecimalFormat) nf;
        // Exactly two fraction digits and exactly one integer digit. For a non-negative height,
        // the sent value always falls in 0.00 to 9.99. For example, 1.756 formats as "1.76" and is
        // sent as 1.76, while 175.0 formats as "5.00".
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumIntegerDigits(1);
        decimalFormat.setMinimumIntegerDigits(1);
        showProgressDialog(clientInstance.mContext.getString(R.string.store_profile));
        // The height is formatted here the same way as for the request, so the log shows the exact
        // value sent.
        Logger.restRequestWriteLog("storeUserProfile ://nickName=" + _nickName + "language=" + _language + "/timeZone=" + _timeZone + "/gender=" + _gender + "/weight=" + _weight + "/height=" + decimalFormat.format(_height) + "/dateOfBirth" + _dateOfBirth);
        // The height goes through format and then Double.valueOf, so the API gets the rounded,
        // clamped double and not the raw argument.
        clientInstance.clientService.storeProfile(UserEntity.getTokenForRequest(),
                _nickName, _language, _timeZone, _gender, _weight,
                Double.valueOf(decimalFormat.format(_height)), _dateOfBirth, _startHour, _endHour, _callback);
    }

    public static void createGroup(final String _groupName,
                                   final boolean _isPublic,
                                   final Callback<String> _callback) {
        Logger.restRequestWriteLog("createGroup ://groupName=" + _groupName + "/isPublic=" + _isPublic);
        showProgressDialog(clientInstance.mContext.getString(R.string.create_group));
        clientInstance.clientService.createGroup(UserEntity.getTokenForRequest(),
                _groupName, _isPublic, _callback);
    }

    /**
     * Paged member list for a group, with no dialog.
     */
    public static void getOfferMembers(final String _groupId,
                                       final int _skip,
                                       final int _take,
                                       final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getOfferMembers ://groupId=" + _groupId + "/skip=" + _skip + "/take=" + _take);
        clientInstance.clientService.getOfferMembers(UserEntity.getTokenForRequest(),
                _groupId, _skip, _take, _callback);
    }

    public static void getSearchMembers(final String _groupId, final String _q, final int _skip, final int _take, final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getSearchMembers ://groupId=" + _groupId + "/q=" + _q + "/skip=" + _skip + "/take=" + _take);
        showProgressDialog(clientInstance.mContext.getString(R.string.search_memeber));
        clientInstance.clientService.getSearchMembers(UserEntity.getTokenForRequest(),_groupId,
                _q,_skip,_take,_callback);
    }

    /**
     * Age and weight bounds are strings passed through as given; only paging uses ints.
     */
    public static void getFilterMembers(final String _groupId,
                                        final String _fromAge,
                                        final String _toAge,
                                        final String _fromWeight,
                                        final String _toWeight,
                                        final int _skip,
                                        final int _take,
                                        final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getFilterMembers ://groupId=" + _groupId + "/fromAge=" + _fromAge + "/toAge=" + _toAge + "/fromWeight=" + _fromWeight + "/skip=" + _skip + "/take=" + _take);
        showProgressDialog(clientInstance.mContext.getString(R.string.search_memeber));
        clientInstance.clientService.getFilterMembers(UserEntity.getTokenForRequest(), _groupId, _fromAge,
                _toAge, _fromWeight, _toWeight, _skip, _take, _callback);
    }

    public static void sendInvitesToUsers(final String _groupId,
                                          final String[] _sendIdUserToInvite,
                                          final Callback<JsonObject> _callback) {
        // The log reads element 0. An empty array throws ArrayIndexOutOfBoundsException here,
        // before the dialog opens or any request is sent, so callers must pass at least one id.
        Logger.restRequestWriteLog("sendInvitesToUsers ://groupId=" + _groupId + "/sendIdUserToInvite=" + _sendIdUserToInvite[0]);
        showProgressDialog(clientInstance.mContext.getString(R.string.sending_ivite));
        // The whole array is sent, even though only its first id was logged.
        clientInstance.clientService.sendInvitesToUsers(UserEntity.getTokenForRequest(), _groupId,
                _sendIdUserToInvite, _callback);
    }

    /**
     * Pending invites are fetched page by page with no dialog.
     */
    public static void pendingInvites(final String _groupId,
                                      final int _skip,
                                      final int _take,
                                      final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("pendingInvites ://groupId=" + _groupId + "/skip=" + _skip + "/take" + _take);
        clientInstance.clientService.pendingInvites(UserEntity.getTokenForRequest(), _groupId,
                _skip, _take, _callback);
    }

    public static void cancelInvites(final String _cancelId,
                                     final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.cancel_invite_message));
        Logger.restRequestWriteLog("cancelInvites ://cancelId=" + _cancelId);
        clientInstance.clientService.cancelInvites(UserEntity.getTokenForRequest(),
                _cancelId, _callback);
    }

    public static void leaveGroup(final String _groupId, final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.leaving_group_message));
        Logger.restRequestWriteLog("leaveGroup ://groupId=" + _groupId);
        clientInstance.clientService.leaveGroup(UserEntity.getTokenForRequest(), _groupId, _callback);
    }

    /**
     * Same rule as sendInvitesToUsers: _emails needs at least one entry, because element 0 is read
     * for the log before anything else happens.
     */
    public static void sendInviteByEmail(final String _groupId,
                                         final String[] _emails,
                                         final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.sending_ivite));
        Logger.restRequestWriteLog("sendInviteByEmail ://groupId=" + _groupId + "_/mails=" + _emails[0]);
        clientInstance.clientService.sendInviteByMail(UserEntity.getTokenForRequest(),
                _groupId, _emails, _callback);
    }

    public static void registerExternalInvite(final String _groupId,
                                              final RegisterInviteModel _invite,
                                              final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.sending_ivite));
        // The check is an exact, case-sensitive match on "Facebook". Any other provider name goes
        // to registerGPInvite. A null provider name throws a NullPointerException from equals,
        // after the dialog is already shown. This method writes no log line.
        if (UserEntity.getProviderName().equals("Facebook")) {
            clientInstance.clientService.registerFBInvite(UserEntity.getTokenForRequest(),
                    _groupId, _invite.getId(), _invite.getUserName(), _callback);
        } else {
            clientInstance.clientService.registerGPInvite(UserEntity.getTokenForRequest(),
                    _groupId, _invite.getId(), _invite.getUserName(), _callback);
        }
    }

    public static void challengeGroup(final String _challengerID,
                                      final String _opponentID,
                                      final Callback<JsonPrimitive> _callback) {
        // This only changes the dialog text. It does not call show and does not check isFinishing,
        // so the message is visible only if the dialog is already showing from an earlier request.
        clientInstance.mProgressDialog.setMessage(clientInstance.mContext.getString(R.string.group_challenge_registration));
        Logger.restRequestWriteLog("challengeGroup ://challengerID=" + _challengerID + "/opponentID=" + _opponentID);
        clientInstance.clientService.challengeGroup(UserEntity.getTokenForRequest(),
                _challengerID, _opponentID, _callback);
    }

    public static void sendMessage(final String _id, final String _text, final Callback<Response> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.send_group_message));
        // The message text is left out of the log on purpose; the log line always ends with an
        // empty "text=" part.
        Logger.restRequestWriteLog("sendMessage ://id=" + _id + "/text= ");
        clientInstance.clientService.sendMessage(UserEntity.getTokenForRequest(), _id, _text, _callback);
    }

    public static void getMessage(final String _id,
                                  final int _skip, final int _take,
                                  final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getMessage ://id=" + _id + "/skip=" + _skip + "/take=" + _take);
        clientInstance.clientService.getMessage(UserEntity.getTokenForRequest(), _id, _skip, _take, _callback);
    }

    /**
     * Uses the raw Response callback type, so the caller gets the HTTP response without Gson
     * conversion.
     */
    public static void groupJoin(final String _groupId,
                                 final Callback<Response> _callback) {
        Logger.restRequestWriteLog("groupJoin ://groupId=" + _groupId);
        clientInstance.clientService.groupJoin(UserEntity.getTokenForRequest(), _groupId, _callback);
    }

    public static void getGroupQueue(final String _groupId,
                                     final int _skip,
                                     final int _take,
                                     final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getGroupQueue ://groupId=" + _groupId + "/skip=" + _skip + "/take=" + _take);
        clientInstance.clientService.getGroupQueue(UserEntity.getTokenForRequest(),
                _groupId, _skip, _take, _callback);
    }

    public static void getMyCompos(final String _by,
                                   final int _skip,
                                   final int _take,
                                   final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getMyCompos ://by=" + _by + "/skip=" + _skip + "/take=" + _take);
        // The boolean after _by is always sent as false; callers cannot change it through this
        // method.
        clientInstance.clientService.getMyCompos(UserEntity.getTokenForRequest(),
                _by, false, _skip, _take, _callback);
    }

    public static void acceptMemberToGroup(final String _groupId,
                                           final String _memberId,
                                           final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("acceptMemberToGroup ://groupId=" + _groupId + "/memberId=" +
                _memberId);
        // The API takes an array of members, so the single id is wrapped in a one-element array.
        clientInstance.clientService.acceptMemberToGroup(UserEntity.getTokenForRequest(),
                _groupId,
                new String[]{_memberId},
                _callback);
    }

    /**
     * Accepts the challenge given by compo id. rejectChallenge has the same shape and calls the
     * reject endpoint.
     */
    public static void acceptChallenge(final String _compoId, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("acceptChallenge ://compoId=" + _compoId);
        clientInstance.clientService.acceptChallenge(UserEntity.getTokenForRequest(),
                _compoId, _callback);
    }

    public static void rejectChallenge(final String _compoId, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("rejectChallenge ://compoId=" + _compoId);
        clientInstance.clientService.rejectChallenge(UserEntity.getTokenForRequest(),
                _compoId, _callback);
    }

    public static void getWaterBalance(final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getWaterBalance ://");
        clientInstance.clientService.getWaterBalance(UserEntity.getTokenForRequest(), _callback);
    }

    /**
     * The log line does not include the period, so the log cannot show which endpoint was chosen.
     */
    public static void getCaloriesBalance(final String _period, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getCaloriesBalance ://");
        // The branch is chosen by exact string: "daily" goes to getCaloriesBalance, "weekly" to
        // getCaloriesWeeklyBalance, and "all" to getCaloriesMonthlyBalance. Any other value, such
        // as "Daily", sends no request, so the callback never runs. A null period throws a
        // NullPointerException.
        if (_period.equals("daily")) {
            clientInstance.clientService.getCaloriesBalance(UserEntity.getTokenForRequest(), _callback);
        } else if (_period.equals("weekly")) {
            clientInstance.clientService.getCaloriesWeeklyBalance(UserEntity.getTokenForRequest(), _callback);
        } else if (_period.equals("all")) {
            clientInstance.clientService.getCaloriesMonthlyBalance(UserEntity.getTokenForRequest(), _callback);
        }
    }

    /**
     * The amount is a primitive double sent as is, so zero or negative values are passed on
     * unchecked.
     */
    public static void sendWaterBalance(double _ammount, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("sendWaterBalance ://ammount=" + _ammount);
        clientInstance.clientService.sendWaterBalance(UserEntity.getTokenForRequest(),
                _ammount, _callback);
    }

    /**
     * As in hasProfile, the call is issued before the log line is written.
     */
    public static void getDailyTargetSetting(final Callback<JsonObject> _callback) {
        clientInstance.clientService.getDailyTargetSetting(UserEntity.getTokenForRequest(), _callback);
        Logger.restRequestWriteLog("getDailyTargetSetting ://");
    }

    /**
     * Stores one target value together with a type string that says which target it is, and shows
     * the storing dialog.
     */
    public static void storeDailyTargetSetting(final int _value,
                                               final String _type,
                                               final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("storeDailyTargetSetting ://value=" + _value + "/type=" + _type);
        showProgressDialog(clientInstance.mContext.getString(R.string.storing_daily_target));
        clientInstance.clientService.storeDailyTargetSetting(UserEntity.getTokenForRequest(),
                _value, _type, _callback);
    }

    public static void getDailyTarget(final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getDailyTarget ://");
        clientInstance.clientService.getDailyTarget(UserEntity.getTokenForRequest(), _callback);
    }

    /**
     * Food search with a query and an int result limit. There is no dialog, which suits repeated
     * calls while typing.
     */
    public static void searchFood(final String _q, final int _max, final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("searchFood ://q=" + _q + "/max=" + _max);
        clientInstance.clientService.searchFood(UserEntity.getTokenForRequest(), _q, _max, _callback);
    }

    /**
     * Takes a boxed Double, so a null amount reaches the API call unchanged.
     */
    public static void consumedCalories(final Double _ammount, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("consumedCalories ://ammount=" + _ammount);
        clientInstance.clientService.consumeCalories(UserEntity.getTokenForRequest(),
                _ammount, _callback);
    }

    /**
     * Marks a news item as read and sends the selected answer id. The one-argument overload below
     * reuses this same API method with a null answer.
     */
    public static void postReadNews(final String _id,
                                    final String _answerId,
                                    final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("postReadNews ://id=" + _id + "/answerId=" + _answerId);
        clientInstance.clientService.postReadNews(UserEntity.getTokenForRequest(), _id, _answerId, _callback);
    }

    public static void postReadNews(final String _id, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("postReadNews ://id=" + _id);
        // Sent through the form overload with no answer: OkHttp refuses a POST without a body.
        clientInstance.clientService.postReadNews(UserEntity.getTokenForRequest(), _id, null, _callback);
    }

    /**
     * Fetches the attachment of one news item by id.
     */
    public static void getAttachmentNews(final String _id, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getAttachmentNews ://id" + _id);
        clientInstance.clientService.getAttachmentNews(UserEntity.getTokenForRequest(), _id, _callback);
    }

    /**
     * Hours-only form of the sleep window. Neither overload logs or shows a dialog, and both use a
     * JsonElement callback so any JSON shape is accepted.
     */
    public static void updateSleepLength(final int _startHour,
                                         final int _endHour,
                                         final Callback<JsonElement> _callback) {
        clientInstance.clientService.updateSleepTime(
                UserEntity.getTokenForRequest(), _startHour, _endHour, _callback
        );
    }

    /**
     * The hour-and-minute form calls a separate API overload with the four values in start, then
     * end, order.
     */
    public static void updateSleepLength(final int _startHour,
                                         final int _startMinute,
                                         final int _endHour,
                                         final int _endMinute,
                                         final Callback<JsonElement> _callback) {
        clientInstance.clientService.updateSleepTime(
                UserEntity.getTokenForRequest(), _startHour, _startMinute, _endHour, _endMinute, _callback
        );
    }

    /**
     * Shows the dialog but writes no log line; rejectInvite below does the same.
     */
    public static void acceptInvite(final String _groupId, final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.accepting_invite));
        clientInstance.clientService.acceptGroupInvite(UserEntity.getTokenForRequest(), _groupId, _callback);
    }

    public static void rejectInvite(final String _groupId, final Callback<JsonObject> _callback) {
        showProgressDialog(clientInstance.mContext.getString(R.string.rejecting_invite));
        clientInstance.clientService.rejectInvite(UserEntity.getTokenForRequest(), _groupId, _callback);
    }

    public static void getHowAmIDoing(final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getHowAmIDoing ://");
        clientInstance.clientService.getHowAmIDoing(UserEntity.getTokenForRequest(), _callback);
    }

    /**
     * The group string picks which measures the API returns. It is forwarded without checks.
     */
    public static void getMeasures(final String _group, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getMeasures ://group=" + _group);
        clientInstance.clientService.getMeasures(UserEntity.getTokenForRequest(), _group, _callback);
    }

    public static void getUserCategory(final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getUserCategory ://");
        clientInstance.clientService.getUserCategory(UserEntity.getTokenForRequest(), _callback);
    }

    /**
     * The number of days is forwarded as is but is not written to the log.
     */
    public static void getUserActivity(final int _numberOfDays, final Callback<JsonObject> _callback) {
        Logger.restRequestWriteLog("getUserActivity ://");
        clientInstance.clientService.getUserActivity(
                UserEntity.getTokenForRequest(), _numberOfDays, _callback
        );
    }

    public static void getUserSleepQuality(final int _numberOfDays, final Callback<JsonArray> _callback) {
        Logger.restRequestWriteLog("getUserSleepQuality ://");
        clientInstance.clientService.getUserSleepQuality(
                UserEntity.getTokenForRequest(), _numberOfDays, _callback
        );
    }

    /**
     * Sends only the email address, with no token, since the user may not be logged in. The
     * address is kept out of the log.
     */
    public static void resetPassword(final String _emailAddress, final Callback<JsonPrimitive> _callback) {
        Logger.restRequestWriteLog("resetPassword ://");
        clientInstance.clientService.resetPassword(_emailAddress, _callback);
    }

    /**
     * The cast throws ClassCastException if the instance was built with a context that is not an
     * Activity. The dialog is skipped while the Activity is finishing, because showing a dialog on
     * a finishing Activity's window can fail. The message is set before show, so a dialog that is
     * already showing just changes its text.
     */
    private static void showProgressDialog(final String _message) {
        if (!((Activity) clientInstance.mContext).isFinishing()) {
            clientInstance.mProgressDialog.setMessage(_message);
            clientInstance.mProgressDialog.show();
        }
    }


    /**
     * Base class for every request callback. Both methods end by dismissing the shared dialog, so
     * a subclass that overrides them without calling super leaves the dialog on screen.
     */
    public static class Callback<T> implements retrofit.Callback<T> {
        @Override
        public void success(T t, Response response) {
            // Logs the request URL and HTTP status before the connectivity check and before the
            // dialog is dismissed.
            Logger.restAnswerWriteLog(response.getUrl(), String.valueOf(response.getStatus()));
            // When connectivity is reported lost, the user gets a toast. The dialog is dismissed
            // either way.
            if (!NetworkHelper.isConnected(clientInstance.mContext)) {
                // The toast is built from the application context with fixed English text, not
                // from a string resource.
                Toast.makeText(clientInstance.mContext.getApplicationContext(), "Internet Connection is lost", Toast.LENGTH_SHORT).show();
            }
            clientInstance.mProgressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // In Retrofit, a network error such as a timeout or no connection has no HTTP
            // response. In that case only the "No response" marker is logged, with an empty
            // status.
            if (retrofitError.getResponse() != null) {
                Logger.restAnswerWriteLog(retrofitError.getUrl(), String.valueOf(retrofitError.getResponse().getStatus()));
            } else {
                Logger.restAnswerWriteLog("No response", "");
            }
            // Like success, failure always dismisses the dialog, whatever the connectivity state.
            clientInstance.mProgressDialog.dismiss();
        }
    }
}
