/*
 * One competition between two groups: id, result, state and three date strings, plus a challenger
 * group and an opponent group with their points. setChallenger and setOpponent take the raw JSON
 * object for a side, turn its groupInfo into a GroupsModel through parseGroup, then read its
 * points, so one call fills both the group and its score. The getters return the parsed
 * GroupsModel, not the JSON.
 */
package com.ixravex.getfitplus.models;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.interfaces.IBaseModel;

public class MyCompoModel implements IBaseModel {

    // =====================================================
    // Instance variable
    // =====================================================
    private String mId;

    private String mResult;

    private String mState;

    /**
     * Dates are stored as the strings received; nothing here converts them.
     */
    private String mChallengeDate;

    private String mTakeOnDate;

    private String mFinishDate;

    private GroupsModel mChallenger;

    /**
     * Set by setChallenger from the same JSON object, or directly by setChallengerPoints; it is 0
     * until either runs.
     */
    private int mChallengerPoints;

    private GroupsModel mOpponent;

    private int mOpponentPoints;

    // =====================================================
    // Constants
    // =====================================================
    public static final String FIELD_ID = "id";

    public static final String FIELD_RESULT = "result";

    public static final String FIELD_STATE = "state";

    public static final String FIELD_CHALLENGE_DATE = "challengeDate";

    public static final String FIELD_TAKE_ON_DATE = "takeOnDate";

    public static final String FIELD_FINISH_DATE = "finishDate";

    public static final String FIELD_CHALLENGER = "challenger";

    public static final String FIELD_GROUP_INFO = "groupInfo";

    public static final String FIELD_POINTS = "points";

    public static final String FIELD_OPPONENT = "opponent";

    public int getChallengerPoints() {
        return mChallengerPoints;
    }

    public void setChallengerPoints(int mPoints) {
        this.mChallengerPoints = mPoints;
    }

    public int getOpponentPoints() {
        return mOpponentPoints;
    }

    public void setOpponentPoints(int mPoints) {
        this.mOpponentPoints = mPoints;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String mResult) {
        this.mResult = mResult;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getChallengeDate() {
        return mChallengeDate;
    }

    public void setChallengeDate(String mChallengeDate) {
        this.mChallengeDate = mChallengeDate;
    }

    public String getTakeOnDate() {
        return mTakeOnDate;
    }

    public void setTakeOnDate(String mTakeOnDate) {
        this.mTakeOnDate = mTakeOnDate;
    }

    public String getFinishDate() {
        return mFinishDate;
    }

    public void setFinishDate(String mFinishDate) {
        this.mFinishDate = mFinishDate;
    }

    public GroupsModel getChallenger() {
        return mChallenger;
    }

    /**
     * Expects an object such as {groupInfo: {...}, points: 12}, which gives getChallengerPoints()
     * == 12. The group is parsed and assigned before points is read, so if points is missing the
     * new group is kept with the old score, while a failure inside parseGroup leaves both
     * unchanged.
     */
    public void setChallenger(JsonObject mChallenger) {
        this.mChallenger = parseGroup(mChallenger);
        setChallengerPoints(mChallenger.get(FIELD_POINTS).getAsInt());

    }

    public GroupsModel getOpponent() {
        return mOpponent;
    }

    /**
     * Same shape and ordering rule as setChallenger, applied to the opponent side.
     */
    public void setOpponent(JsonObject mOpponent) {
        this.mOpponent = parseGroup(mOpponent);
        setOpponentPoints(mOpponent.get(FIELD_POINTS).getAsInt());
    }

    /**
     * Reads id, name, public, compos, composWon, size, owned and the owner object from groupInfo.
     * Every key is required, since a missing one makes get return null and the chained call throw.
     * rank is never read, so getRank() on the result is 0.
     */
    private GroupsModel parseGroup(JsonObject _object) {
        GroupsModel groupModel = new GroupsModel();
        JsonObject jsonGroup = _object.get(FIELD_GROUP_INFO).getAsJsonObject();
        groupModel.setId(jsonGroup.get(SimpleGroupsModel.FIELD_ID).getAsString());
        groupModel.setName(jsonGroup.get(SimpleGroupsModel.FIELD_NAME).getAsString());
        groupModel.setPublic(jsonGroup.get(SimpleGroupsModel.FIELD_PUBLIC).getAsBoolean());
        // getAsInt truncates a JSON number such as 5.7 to 5 and throws NumberFormatException for a
        // string like "five".
        groupModel.setCompos(jsonGroup.get(GroupsModel.FIELD_COMPOS).getAsInt());
        groupModel.setComposWon(jsonGroup.get(GroupsModel.FIELD_COMPOS_WON).getAsInt());
        groupModel.setSize(jsonGroup.get(SimpleGroupsModel.FIELD_SIZE).getAsInt());
        groupModel.setOwned(jsonGroup.get(SimpleGroupsModel.FIELD_OWNED).getAsBoolean());
        groupModel.setOwner(GroupsModel.Owner.parserOwner(jsonGroup
                .getAsJsonObject(GroupsModel.FIELD_OWNER)));

        return groupModel;
    }

}
