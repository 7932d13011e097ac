/*
 * Maps one friend JSON object to a GoogleFriendModel, taking the name from displayName, the id,
 * and the picture from image.url, while gender is always set to "male" and email to an empty
 * string.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.GoogleFriendModel;

public final class GoogleFriendsParser extends
		ModelParser<GoogleFriendModel, JsonObject> {

	@Override
	protected GoogleFriendModel parse(JsonObject _objElement) {

		return (GoogleFriendModel) new GoogleFriendModel()
				.setName(_objElement.get("displayName").getAsString())
				.setId(_objElement.get("id").getAsString()).setGender("male")
				.setEmail("")
				.setUrl(_objElement.get("image").getAsJsonObject().get("url")
						.getAsString());
	}

}
