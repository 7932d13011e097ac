/*
 * Builds a TrainersModel from the id and name strings of one JSON object, setting the avatar URL
 * only when avatar is not JSON null.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.TrainersModel;

public final class TrainersParser extends ModelParser<TrainersModel, JsonObject>{

	@Override
	protected TrainersModel parse(JsonObject objElement) {
		TrainersModel model = new TrainersModel();
		model.setID(objElement.get("id").getAsString());
		model.setName(objElement.get("name").getAsString());
		if(!objElement.get("avatar").isJsonNull()){
			model.setUrlAvatar(objElement.get("avatar").getAsString());
		}
		return model;
	}

}
