/*
 * Fills a GroupsModel from one group JSON object, reading id and name as strings, public and owned
 * as booleans, and compos, composWon and size as ints, with the owner built from a nested object.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.GroupsModel;

public class GroupsParser extends ModelParser<GroupsModel, JsonObject> {

	@Override
	protected GroupsModel parse(JsonObject objElement) {
		GroupsModel model = new GroupsModel();
		model.setId(objElement.get("id").getAsString());
		model.setName(objElement.get("name").getAsString());
		model.setPublic(objElement.get("public").getAsBoolean());
		model.setCompos(objElement.get("compos").getAsInt());
		model.setComposWon(objElement.get("composWon").getAsInt());
		model.setSize(objElement.get("size").getAsInt());
		model.setOwned(objElement.get("owned").getAsBoolean());
		// The nested owner object is handed to GroupsModel.Owner.parserOwner; getAsJsonObject
		// returns null when the key is absent, so that method receives null.
		model.setOwner(GroupsModel.Owner.parserOwner(objElement.getAsJsonObject("owner")));
		return model;
	}

}
