/*
 * Builds a QueueModel, taking its id from the userID key and its nick and gender as strings, and
 * hands the nested group object to QueueModel.QueueGroupModel.parse.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.QueueModel;

public final class QueueParser extends ModelParser<QueueModel, JsonObject>{

	@Override
	protected QueueModel parse(JsonObject objElement) {
		QueueModel model = new QueueModel();
		model.setId(objElement.get("userID").getAsString());
		model.setNick(objElement.get("nick").getAsString());
		model.setGender(objElement.get("gender").getAsString());
		model.setGroup(QueueModel.QueueGroupModel.parse(objElement.get("group").getAsJsonObject()));
		return model;
	}

}
