/*
 * Creates an InvitedByEmailModel whose email address is taken from the userName field of the JSON
 * object, and reads no other field.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.InvitedByEmailModel;

public class InvitedByEmailParser extends
		ModelParser<InvitedByEmailModel, JsonObject> {

	@Override
	protected InvitedByEmailModel parse(JsonObject _objElement) {
		InvitedByEmailModel model = new InvitedByEmailModel();
		model.setEmailAddress(_objElement.get("userName").getAsString());
		return model;
	}

}
