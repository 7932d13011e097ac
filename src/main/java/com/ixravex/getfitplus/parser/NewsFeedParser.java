/*
 * Builds a NewsFeedModel from one JSON object, reading id, text, date and type as strings. The
 * sender and the list of answers are built by NewsFeedModel's own helpers.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.NewsFeedModel;

public final class NewsFeedParser extends ModelParser<NewsFeedModel, JsonObject>{

	@Override
	protected NewsFeedModel parse(JsonObject objElement) {
		NewsFeedModel model = new NewsFeedModel();
		model.setID(objElement.get("id").getAsString());
		model.setText(objElement.get("text").getAsString());
		model.setDate(objElement.get("date").getAsString());
		model.setType(objElement.get("type").getAsString());
		// When from or answers is JSON null, the matching setter is skipped. Both keys must still
		// be present, since an absent key makes get return null and the isJsonNull call throw.
		if(!objElement.get("from").isJsonNull()){
			JsonObject obj = objElement.get("from").getAsJsonObject();
			model.setFromNews(NewsFeedModel.NewsFeedFrom.parserFrom(obj));
		}
		if(!objElement.get("answers").isJsonNull()){
			JsonArray obj = objElement.get("answers").getAsJsonArray();
			model.setAnswers(NewsFeedModel.Answers.parserAnswer(obj));
		}
		
		return model;
	}

}
