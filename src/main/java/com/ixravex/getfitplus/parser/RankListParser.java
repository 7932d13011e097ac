/*
 * Fills a RankingListModel from one JSON object. The me flag is read as a boolean, while rank and
 * points are kept as strings, so a JSON number such as 12 becomes the text "12".
 */
package com.ixravex.getfitplus.parser;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.models.RankingListModel;

public final class RankListParser extends ModelParser<RankingListModel, JsonObject>{

	@Override
	protected RankingListModel parse(JsonObject _element) {
		RankingListModel rankingListModel = new RankingListModel();
		rankingListModel.setId(_element.get("id").getAsString());
		rankingListModel.setNick(_element.get("nick").getAsString());
		rankingListModel.setGender(_element.get("gender").getAsString());
		rankingListModel.setRank(_element.get("rank").getAsString());
		rankingListModel.setPoints(_element.get("points").getAsString());
		rankingListModel.setIsMe(_element.get("me").getAsBoolean());
		return rankingListModel;
	}

}
