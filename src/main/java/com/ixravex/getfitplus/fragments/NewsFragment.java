/*
 * Shows a paged news list inside an UpdateView: each scroll to the end requests another page with
 * the view's skip and take, and the view's own callback parses the results with NewsFeedParser. A
 * news item with answers goes to NewsHandler, whether its row or its button is tapped; the button
 * on an item without answers marks it read, after which the list is cleared and reloaded from the
 * start. Creating the view also starts a bracelet search when none is connected and the activity
 * is in auto login.
 */
package com.ixravex.getfitplus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.models.NewsFeedModel;
import com.ixravex.getfitplus.parser.NewsFeedParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.BraceletConnection;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.NewsHandler;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * fragment displaying the news 
 * 
 */
public final class NewsFragment extends BaseListFragment {

	/**
	 * Fires when the list is scrolled to its end and requests another page with the view's current
	 * paging values.
	 */
	private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
		@Override
		public void onScrollFinish() {
			loadNewsFeed();
		}
	};

	private UpdateView.OnItemClickCallback mOnFeedClick = new UpdateView.OnItemClickCallback() {
		@Override
		public void onClickItem(final IBaseModel obj) {
			NewsHandler.handleNews(mCallingActivity, (NewsFeedModel) obj);
		}
	};

	/**
	 * On status 200 the list and its paging offset are reset and the first page reloaded, so the
	 * read item drops out; any other status shows an error toast with the status code appended.
	 */
	private RestClientService.Callback<JsonObject> mCallbackRead = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(final JsonObject jsonObject, final Response response) {
			super.success(jsonObject, response);
			if (response.getStatus() == 200) {
				mUpdatableView.clearContent();
				mUpdatableView.clearSkip();
				loadNewsFeed();
				Toast.makeText(mCallingActivity, getResources().getString(R.string.news_delete_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mCallingActivity, getResources().getString(R.string.news_read_error) + response.getStatus(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
			Toast.makeText(getActivity(), getResources().getString(R.string.news_read_error), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Reuses an already inflated view, so setup and the first page load run only once.
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		mInflatedView = inflater.inflate(R.layout.message_fragment, container, false);

		Logger.screenWriteLog("NewsFragment");
		findUI();
		setAdapter();
		initFinishScroll(mOnScrollFinish);
		setListener();
		loadNewsFeed();
		// Requires the host activity to be a GetFitActivity; the search starts only when no
		// bracelet is connected and the activity reports auto login.
		if (!UserEntity.isConnectedToBracelet() && ((GetFitActivity) mCallingActivity).isAutoLogin()) {
			BraceletConnection.searchBracelet();
		}
		return mInflatedView;
	}

	// services call
	private void loadNewsFeed() {
		// The paging position comes from the view, and results go to the view's own service
		// callback rather than to a callback in this fragment.
		RestClientService.getNewsFeed(mUpdatableView.getSkip(), mUpdatableView.getTake(), mUpdatableView.getServiceCallback());
	}

	private void findUI() {
		// Registers NewsFeedParser as the content parser of the list view and hides its dividers.
		mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
		mUpdatableView.initContentParser(NewsFeedParser.class);
		mUpdatableView.hideDividerListView();
	}

	private void setAdapter() {
		// The adapter is created for NewsFeedModel items, and the empty view is attached right
		// after it is set on the view.
		mUpdatableAdapter = new UpdatableAdapter<NewsFeedModel>(mCallingActivity, NewsFeedModel.class);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
		addNoMessageView();
	}

	/**
	 * The "No news" row is the list's empty view: the list shows it while it holds no news.
	 */
	private void addNoMessageView() {
		LayoutInflater inflater = (LayoutInflater) mCallingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View noMessageView = inflater.inflate(R.layout.news_list_item, mUpdatableView, false);
		((TextView) noMessageView.findViewById(R.id.tvMessageShowText)).setText("No news");
		((TextView) noMessageView.findViewById(R.id.tvTimeCreateMsg)).setText("No news");
		// The clear button is hidden because the placeholder row has nothing to mark as read.
		noMessageView.findViewById(R.id.btnMessageClear).setVisibility(View.GONE);
		((ImageView) noMessageView.findViewById(R.id.ivIconTrainerMessage)).setImageResource(R.drawable.invite_male);
		// The row is added to the view and then set as the empty view of the inner list with id
		// lvModel.
		mUpdatableView.addView(noMessageView);
		((ListView) mUpdatableView.findViewById(R.id.lvModel)).setEmptyView(noMessageView);
	}

	private void setListener() {
		mUpdatableView.setOnItemClickCallback(mOnFeedClick);
		mUpdatableView.setOnButtonClick(mOnClick);
	}

	/**
	 * like Adapter in AdapterView, take click of button inside of list &
	 * messaging News Model for defining what is category of news and calling
	 * necessary methods
	 */
	private UpdateView.OnItemButtonClick mOnClick = new UpdateView.OnItemButtonClick() {
		@Override
		public final void onButtonClick(final Object _obj) {
			// A model with at least one answer is handed to NewsHandler; null or empty answers
			// make the button mark the item read on the server.
			NewsFeedModel model = (NewsFeedModel) _obj;
			if (model.getAnswers() != null && model.getAnswers().size() > 0) {
				NewsHandler.handleNews(mCallingActivity, model);
			} else {
				RestClientService.postReadNews(model.getID(), mCallbackRead);
			}
		}
	};

	/**
	 * Left empty because this fragment builds its adapter in setAdapter.
	 */
	@Override
	protected void initAdapterArguments() {
	}
}
