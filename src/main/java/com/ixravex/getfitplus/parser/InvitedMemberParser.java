/*
 * Builds an InvitedMemberModel through one setter chain, reading id, type, userName and sentOn
 * from the top level and the group id and name from the nested group object.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.InvitedMemberModel;

public final class InvitedMemberParser extends
		ModelParser<InvitedMemberModel, JsonObject> {
	
	@Override
	protected InvitedMemberModel parse(JsonObject _objElement) {
		
		// The chain only compiles because each setter returns the model itself; the nested group
		// object is read twice, once for its id and once for its name.
		return new InvitedMemberModel().
				setId(_objElement.get("id").getAsString()).
				setGroupId(_objElement.get("group").getAsJsonObject().get("id").getAsString()).
				setGroupName(_objElement.get("group").getAsJsonObject().get("name").getAsString()).
				setType(_objElement.get("type").getAsString()).
				setUserName(_objElement.get("userName").getAsString()).
				setSetOn(_objElement.get("sentOn").getAsString());
	}

}
