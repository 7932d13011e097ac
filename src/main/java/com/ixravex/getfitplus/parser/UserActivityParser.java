/*
 * Builds a UserActivityModel from a JSON object that holds an array of points and the xSize and
 * ySize ints. The array is converted into a Point array by the helper below.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.UserActivityModel;
import com.ixravex.getfitplus.utils.Point;

public final class UserActivityParser extends ModelParser<UserActivityModel, JsonObject>{

	@Override
	protected UserActivityModel parse(JsonObject objElement) {
		UserActivityModel model = new UserActivityModel();
		model.setPoints(parserPoints(objElement.get("points").getAsJsonArray()));
		model.setX_Size(objElement.get("xSize").getAsInt());
		model.setY_Size(objElement.get("ySize").getAsInt());
		return model;
	}
	
	/**
	 * Gives the result the array's length and fills each slot from that entry's x and y floats, so
	 * [{"x":1,"y":2.5}] yields one Point at (1.0, 2.5) and an empty array yields a zero-length
	 * result.
	 */
	private Point[] parserPoints(JsonArray _arr){
		Point[] pointFs = new Point[_arr.size()];
		for (int i = 0; i < _arr.size(); i++) {
			Point pointF = new Point();
			JsonElement aElem = _arr.get(i);
			float xValue = aElem.getAsJsonObject().get("x").getAsFloat();
			float yValue = aElem.getAsJsonObject().get("y").getAsFloat();
			pointF.set(xValue, yValue);
			pointFs[i]=pointF;
		}
		return pointFs;
	}

}
