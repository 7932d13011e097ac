/*
 * Copies the id, nick and gender strings of one JSON object into a new FriendsInvitationModel; all
 * three keys must be present, because a missing key yields null from get and the read then throws.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.FriendsInvitationModel;

public final class FriendsInvitationParser extends ModelParser<FriendsInvitationModel, JsonObject>{

	@Override
	protected FriendsInvitationModel parse(JsonObject objElement) {
		FriendsInvitationModel model = new FriendsInvitationModel();
		model.setId(objElement.get("id").getAsString());
		model.setNick(objElement.get("nick").getAsString());
		model.setGender(objElement.get("gender").getAsString());
		return model;
	}

}
