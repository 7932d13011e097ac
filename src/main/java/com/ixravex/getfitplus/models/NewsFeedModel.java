/*
 * News feed entry built on MessageModel that adds a type string, its own sender shape with avatar
 * and name, and a list of answers. The nested Answers and NewsFeedFrom classes each carry a static
 * parser that builds instances from Gson JSON elements.
 */
package com.ixravex.getfitplus.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class NewsFeedModel extends MessageModel {
// Instance Variables
    private String mType;

    /**
     * A new field that hides MessageModel's mFrom rather than replacing it; use getFromNews and
     * setFromNews for this sender, since the inherited getFrom reads the other field.
     */
    private NewsFeedFrom mFrom;

    /**
     * Null until setAnswers runs; parserAnswer produces a list to pass in.
     */
    private List<Answers> mAnswers;

// Constants
    public static final String FIELD_TYPE = "type";

    public static final String FIELD_ANSWERS = "answers";

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public final NewsFeedFrom getFromNews() {
        return mFrom;
    }

    public void setFromNews(NewsFeedFrom from) {
        this.mFrom = from;
    }

    public List<Answers> getAnswers() {
        return mAnswers;
    }

    public void setAnswers(List<Answers> answers) {
        this.mAnswers = answers;
    }

    public static class Answers {
    	//Instance Variables 
        private String mID;

        private String mText;

        // Constants 

        public static final String FIELD_ID = "id";

        public static final String FIELD_TEXT = "text";

        public String getID() {
            return mID;
        }

        public void setID(String mID) {
            this.mID = mID;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }
        
        /**
         * Builds a new list in array order. An empty array gives an empty list, and an element
         * that is not a JSON object makes getAsJsonObject throw IllegalStateException.
         */
        public static List<Answers> parserAnswer(JsonArray _jsonArr){
        	List<Answers> answersList = new ArrayList<Answers>(); 
        	for(JsonElement answerElement : _jsonArr){
        		answersList.add(getInstance(answerElement.getAsJsonObject()));
        	}
        	return answersList; 
        }

        private static Answers getInstance(JsonObject _jsonObject) {
            Answers answers = new Answers();
            answers.setID(_jsonObject.get(FIELD_ID).getAsString());
            answers.setText(_jsonObject.get(FIELD_TEXT).getAsString());
            return answers;
        }
    }

    public static class NewsFeedFrom {
    	// Instance Variables 
        private String mAvatar;

        private String mName;

        // Constants 
        public static final String FIELD_AVATAR = "avatar";

        public static final String FIELD_NAME = "name";

        public String getAvatar() {
            return mAvatar;
        }

        public void setAvatar(String mAvatar) {
            this.mAvatar = mAvatar;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }
        
        public static NewsFeedFrom parserFrom(JsonObject jsonObj){
        	NewsFeedFrom newsFeedFrom = new NewsFeedFrom(); 
        	
        	// The avatar key must exist, since get on a missing key returns null and isJsonNull
        	// would then throw. An explicit JSON null leaves the avatar null: {avatar: null, name:
        	// "A"} gives avatar null and name "A". name has no such check.
        	if(!jsonObj.get(FIELD_AVATAR).isJsonNull()) newsFeedFrom.setAvatar(jsonObj.get(FIELD_AVATAR).getAsString());
        	newsFeedFrom.setName(jsonObj.get(FIELD_NAME).getAsString());
        	return newsFeedFrom;
        }
    }

}
