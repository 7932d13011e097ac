/*
 * Builds a MessageModel from one JSON object, reading id, date and text as strings and building
 * the sender from a nested from object.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.MessageModel;

public final class MessageParser extends ModelParser<MessageModel, JsonObject>{

	@Override
	protected MessageModel parse(JsonObject objElement) {
		MessageModel model = new MessageModel();
		model.setID(objElement.get("id").getAsString());
		model.setDate(objElement.get("date").getAsString());
		// When from is JSON null, setFrom is skipped and the model keeps its default sender; an
		// absent key instead returns null here and throws.
		if(!objElement.get("from").isJsonNull()){
			JsonObject obj = objElement.get("from").getAsJsonObject();
			model.setFrom(MessageModel.FromModel.parser(obj));
		}
		model.setText(objElement.get("text").getAsString());
		return model;
	}

}
