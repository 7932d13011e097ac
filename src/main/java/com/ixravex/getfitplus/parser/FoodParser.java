/*
 * Builds a FoodModel from one JSON object, reading name and unit as strings and defaultAmmount and
 * kcal as doubles; if any of these keys is missing, get returns null and the following call
 * throws.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.FoodModel;

public final class FoodParser extends ModelParser<FoodModel,JsonObject>{

	@Override
	protected FoodModel parse(JsonObject objElement) {
		FoodModel model = new FoodModel();
		model.setName(objElement.get("name").getAsString());
		model.setDefaultAmmount(objElement.get("defaultAmmount").getAsDouble());
		model.setUnit(objElement.get("unit").getAsString());
		model.setKcal(objElement.get("kcal").getAsDouble());
		return model;
	}

}
