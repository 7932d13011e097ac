/*
 * Maps one friend JSON object to a FacebookFriendModel, reading name, id and gender as strings and
 * the picture URL from the nested picture.data.url path, and always setting email to an empty
 * string; a missing key makes get return null, so the chained call throws.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.FacebookFriendModel;

public final class FacebookFriendParser extends
		ModelParser<FacebookFriendModel, JsonObject> {

	@Override
	protected FacebookFriendModel parse(JsonObject _objElement) {

		return (FacebookFriendModel) new FacebookFriendModel()
				.setName(_objElement.get("name")
						.getAsString())
				.setId(_objElement.get("id").getAsString())
				.setGender(_objElement.get("gender").getAsString())
				.setEmail("")
				.setUrl(_objElement.get("picture").getAsJsonObject()
						.get("data").getAsJsonObject().get("url").getAsString());
	}

}
