/*
 * Builds a SimpleGroupsModel from one group JSON object, with id and name as strings, public and
 * owned as booleans, and size and rank as ints.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.SimpleGroupsModel;

public final class SimpleGroupParser extends ModelParser<SimpleGroupsModel, JsonObject> {

	@Override
	protected SimpleGroupsModel parse(JsonObject objElement) {
		SimpleGroupsModel model = new SimpleGroupsModel();
		model.setId(objElement.get("id").getAsString());
		model.setName(objElement.get("name").getAsString());
		model.setPublic(objElement.get("public").getAsBoolean());
		model.setSize(objElement.get("size").getAsInt());
		// rank is optional: when the key is absent the rank is 0, while every other key here must
		// be present.
		model.setRank( objElement.has("rank") ? objElement.get("rank").getAsInt() : 0);
		model.setOwned(objElement.get("owned").getAsBoolean());
		return model;
	}

}
