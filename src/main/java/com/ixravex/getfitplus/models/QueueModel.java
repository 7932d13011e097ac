/*
 * Queue entry that extends FriendsInvitationModel with the group it belongs to, held as a nested
 * id and name pair parsed from JSON.
 */
package com.ixravex.getfitplus.models;

import com.google.gson.JsonObject;

public final class QueueModel extends FriendsInvitationModel {
// Instance Variables
    private QueueGroupModel mGroup;

// Constants
    public static final String FIELD_GROUP = "group";

    /**
     * Hides the parent's FIELD_ID, so QueueModel.FIELD_ID is "userID" while the constant reached
     * through FriendsInvitationModel is still "id".
     */
    public static final String FIELD_ID = "userID";

    public QueueGroupModel getGroup() {
        return mGroup;
    }

    public void setGroup(QueueGroupModel group) {
        this.mGroup = group;
    }

    public static class QueueGroupModel {
        private String mID;

        private String mName;

        public static final String FIELD_ID = "id";

        public static final String FIELD_NAME = "name";

        public String getID() {
            return mID;
        }

        public void setID(String _iD) {
            mID = _iD;
        }
        
        public String getName() {
            return mName;
        }
        
        public void setName(String mName) {
            this.mName = mName;
        }
        
        /**
         * Both id and name are required strings; a missing key makes get return null and the
         * chained getAsString throw.
         */
        public static QueueGroupModel parse(JsonObject jsonObj){
        	QueueGroupModel model = new QueueGroupModel(); 
        	model.setID(jsonObj.get(FIELD_ID).getAsString());
        	model.setName(jsonObj.get(FIELD_NAME).getAsString());
        	return model;
        }
    }
}
