/*
 * Fills a MyCompoModel from one competition JSON object. It copies id, state and the date fields
 * as strings, and passes the challenger and opponent objects through unparsed.
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.MyCompoModel;

public final class MyCompoParser extends ModelParser<MyCompoModel, JsonObject>{

	@Override
	protected MyCompoModel parse(JsonObject objElement) {
		MyCompoModel compoModel = new MyCompoModel();
		compoModel.setId(objElement.get("id").getAsString());
		compoModel.setState(objElement.get("state").getAsString());
		compoModel.setChallengeDate(objElement.get("challengeDate").getAsString());
		// takeOnDate, finishDate and result may be JSON null, which becomes an empty string here,
		// whereas id, state and challengeDate must hold real values or the getAsString call
		// throws.
		compoModel.setTakeOnDate(objElement.get("takeOnDate").isJsonNull() ? "" : objElement.get("takeOnDate").getAsString());
		compoModel.setFinishDate(objElement.get("finishDate").isJsonNull() ? "" : objElement.get("finishDate").getAsString());
		compoModel.setChallenger(objElement.get("challenger").getAsJsonObject());
		compoModel.setOpponent(objElement.get("opponent").getAsJsonObject());
		compoModel.setResult(objElement.get("result").isJsonNull() ? "" : objElement.get("result").getAsString());
		return compoModel;
	}

}
