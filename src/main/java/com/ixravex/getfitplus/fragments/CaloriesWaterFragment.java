package com.ixravex.getfitplus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.dialog.CreateFoodDialog;
import com.ixravex.getfitplus.dialog.FoodDialog;
import com.ixravex.getfitplus.dialog.FoodListDialog;
import com.ixravex.getfitplus.models.FoodModel;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.RoundUtils;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen for logging water portions and calories. Pending food entries live in
 * mFoodModelArrayList, which is also stored under "Food_id" in mFoodBundle.
 */
public final class CaloriesWaterFragment extends BaseFragment {

	private LinearLayout            mLinearLayout;

	private ImageView               mSmallWater;
	private ImageView               mAverageWater;
	private ImageView               mLargeWater;

	private EditText                mEtKCalValue;
	private EditText                mEtFood;

	private Button                  mAddKcal;

	private TextView                mWaterBalance;
	private TextView                mKcalBalance;

	private Bundle                  mFoodBundle;

	private ArrayList<FoodModel>    mFoodModelArrayList;               //This array sum Kcal of Food, for send it to Server
	private ArrayList<TextView>     mViewArrayList;                     //This array is amount all TextView Kcal in Linear layout

	private FoodListDialog          mFoodListDialog;                    //Modal Dialog vindow contains list of the search Food

	private FoodDialog              foodDialog;                         //Modal layout for found item
	private CreateFoodDialog        createFoodDialog;                   //Modal layout for not found item


	/**
	 * This Listener is used for getting data sended from Modal Dialog
	 */
	private final FoodListDialog.OnListItemClickListener mDialogCallback = new FoodListDialog.OnListItemClickListener() {
		@Override
		public void onItemSelected(Bundle _item) {
			// The selected bundle replaces the pending list. Balances are then re-fetched and the
			// rows rebuilt from the new list.
			mEtFood.setText("");
			initBundle(_item);
			getDailyBalance();
			addNewElements();
			mFoodListDialog.dismiss();
		}
	};
	/**
	 * Listener for sending Kcal to server
	 */
	private final View.OnClickListener mAddKcalClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFoodModelArrayList != null) {
				// The sum is computed here, before the input, bundle and list are cleared below.
				RestClientService.consumedCalories(getCaloriesSumma() , mCaloriesConsumedCallback);
				mEtKCalValue.setText("");

				// mFoodBundle may be the fragment's own arguments. Clearing it means a rebuilt
				// view starts with no pending food.
				mFoodBundle.clear();
				mFoodModelArrayList.clear();

				mLinearLayout.removeAllViews();
				mLinearLayout.invalidate();
			}
		}
	};
	/**
	 * Listener for sending the chosen water portion to server
	 */
	private final View.OnClickListener mWaterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Amounts are litres, matching the " l" suffix on the balance. An id not listed here
			// sends 0.0.
			double mAmount = 0.0;
			switch (v.getId()) {
				case R.id.ivSmallPortion:       mAmount = 0.2;      break;
				case R.id.ivAveragePortion:     mAmount = 0.5;      break;
				case R.id.ivLargePortion:       mAmount = 1.5;      break;
			}
			RestClientService.sendWaterBalance(mAmount, mWaterConsumedCallback);
		}
	};

	/**
	 * Reuses the already inflated view if there is one, otherwise inflates and initializes it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view keeps the fields and listeners set on its first inflation, so none of the
		// setup below runs again.
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}
		mInflatedView = inflater.inflate(R.layout.calori_and_water_screen, container, false);
		mLinearLayout = (LinearLayout) mInflatedView.findViewById(R.id.rlFoodContainer);   //Every new food item  add in new  Linear Layout in this container

		Logger.screenWriteLog("CaloriesWaterFragment");

		initView();
		setListener();
		initBundle();
		getDailyBalance();
		addNewElements();
		return mInflatedView;
	}


	/**
	 * Rebuilds the food container. Each element of the ArrayList<FoodModel>
	 * is set in a new Linear layout.
	 */
	private void addNewElements() {

		mLinearLayout.removeAllViews();
		mLinearLayout.invalidate();
		if (mFoodModelArrayList != null) {

			mViewArrayList = new ArrayList<TextView>();
			// Starts at -1 and is incremented before use, giving rows 0, 1, 2… The index becomes
			// the row's view id and its position in mViewArrayList.
			int i = -1;

			for (FoodModel foodModel : mFoodModelArrayList) {
				i++;
				addLayout(foodModel, i);
			}
		}
	}


	/**
	 * Initialize View items
	 */
	private void initView() {

		mSmallWater     = (ImageView) mInflatedView.findViewById(R.id.ivSmallPortion);
		mAverageWater   = (ImageView) mInflatedView.findViewById(R.id.ivAveragePortion);
		mLargeWater     = (ImageView) mInflatedView.findViewById(R.id.ivLargePortion);

		mWaterBalance   = (TextView) mInflatedView.findViewById(R.id.tvWaterSize);
		mKcalBalance    = (TextView) mInflatedView.findViewById(R.id.tvCaloriSize);

		mEtKCalValue = (EditText) mInflatedView.findViewById(R.id.etKCalValue);
		mEtFood = (EditText) mInflatedView.findViewById(R.id.etNewFood);

		mAddKcal = (Button) mInflatedView.findViewById(R.id.btnAddKcal);
		mFoodListDialog = new FoodListDialog(mCallingActivity, mDialogCallback);

	}

	/**
	 * Initialize Bundle Items
	 */
	private void initBundle() {

		// getArguments returns the fragment's arguments bundle itself. Later puts and clear()
		// change those arguments.
		mFoodBundle = getArguments();

		if (mFoodBundle == null) {
			mFoodBundle = new Bundle();
		}

		// "Food_id" carries the pending list between this fragment and FoodListDialog.
		mFoodModelArrayList = mFoodBundle.getParcelableArrayList("Food_id");

		if (mFoodModelArrayList == null) {
			mFoodModelArrayList = new ArrayList<FoodModel>();
		}
	}

	/**
	 * Same as initBundle(), but reads the bundle handed back by the food list dialog.
	 */
	private void initBundle(Bundle _arguments) {

		mFoodBundle = _arguments;

		if (mFoodBundle == null) {
			mFoodBundle = new Bundle();
		}

		mFoodModelArrayList = mFoodBundle.getParcelableArrayList("Food_id");

		if (mFoodModelArrayList == null) {
			mFoodModelArrayList = new ArrayList<FoodModel>();
		}
	}


	/**
	 * Set Listener for Items.
	 */
	private void setListener() {

		mSmallWater.setOnClickListener(mWaterClickListener);
		mAverageWater.setOnClickListener(mWaterClickListener);
		mLargeWater.setOnClickListener(mWaterClickListener);
		mAddKcal.setOnClickListener(mAddKcalClick);

		mEtFood.setOnEditorActionListener(mFoodSearchActionListener);
	}

	private void getDailyBalance() {
		RestClientService.getWaterBalance(mWaterDailyCallback);
		RestClientService.getCaloriesBalance("daily", mCaloriesDailyCallback);
	}

	/**
	 * This Listener use for sending Writted Text to Server. Send only when the search action occurs.
	 */

	private final TextView.OnEditorActionListener mFoodSearchActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action with non-empty text sends a request. Returning false leaves
			// the editor's default handling in place.
			if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString())) {
				RestClientService.searchFood(v.getText().toString(), 100, mSearchCallback);
			}
			return false;
		}
	};

	/**
	 * Listener for  response to send data found or not found
	 */
	private RestClientService.Callback<JsonArray> mSearchCallback = new RestClientService.Callback<JsonArray>() {
		@Override
		public void success(JsonArray jsonArray, Response response) {
			super.success(jsonArray, response);
			if (response.getStatus() == 200 && jsonArray != null) {

				// A non-empty result opens the list dialog. An empty result, like a failed
				// request, adds the typed text as a user-made entry.
				if (jsonArray.size() != 0) {
					mFoodBundle.putString("SearchElement", mEtFood.getText().toString());   //For display list of search item

					// Stores the current list so the dialog can show the items already added and
					// hand them back in onItemSelected.
					mFoodBundle.putParcelableArrayList("Food_id", mFoodModelArrayList);      //For display addded item
					mFoodListDialog.setBundle(mFoodBundle);
					mFoodListDialog.show();

					InputMethodManager imm = (InputMethodManager) mCallingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtFood.getWindowToken(), 0);

				} else {
					mFoodModelArrayList.add(createMyFood());              //Element will added in ArrayList, what include food
					addNewElements();
					mEtFood.setText("");
				}
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
			mFoodModelArrayList.add(createMyFood());
			addNewElements();
			mEtFood.setText("");

		}
	};

	/**
	 * Listener for  response to get daily balance of water
	 */
	private RestClientService.Callback<JsonObject> mWaterDailyCallback = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(JsonObject _jsonObject, Response _response) {
			super.success(_jsonObject, _response);
			if (_response.getStatus() == 200) {
				// "consumed" must be a JSON number. The element's JSON text is what gets parsed.
				// "target" is displayed as raw JSON text.
				double consumed = Double.valueOf(_jsonObject.get("consumed").toString());
				mWaterBalance.setText(
						RoundUtils.roundToDecimals(consumed)
						+ " / "
						+ _jsonObject.get("target") + " l"
				);
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Listener for response to get daily balance of calories
	 */
	private RestClientService.Callback<JsonObject> mCaloriesDailyCallback = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(JsonObject jsonObject, Response response) {
			super.success(jsonObject, response);
			if (response.getStatus() == 200) {
				mKcalBalance.setText(jsonObject.get("consumed").toString());
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Listener for callback response after caloris consuming
	 */
	private RestClientService.Callback<JsonObject> mCaloriesConsumedCallback = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(JsonObject jsonObject, Response response) {
			super.success(jsonObject, response);
			// Re-fetches the daily total so the displayed calories include what was just sent.
			RestClientService.getCaloriesBalance("daily", mCaloriesDailyCallback);
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Listener for response after water consuming
	 */
	private RestClientService.Callback<JsonObject> mWaterConsumedCallback = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(JsonObject jsonObject, Response response) {
			super.success(jsonObject, response);
			if (response.getStatus() == 200) {
				RestClientService.getWaterBalance(mWaterDailyCallback);
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Make FoodModel and include in this item name ,
	 * which mEtFood Text View consist
	 *
	 * @return FoodModel
	 */
	private FoodModel createMyFood() {
		// The unit "My_unit" marks a user-made entry; addLayout branches on it. Amounts of 1.0/1.0
		// with 0 kcal add nothing to the sum until the kcal is edited.
		FoodModel model = new FoodModel();
		model.setName(mEtFood.getText().toString());
		model.setDefaultAmmount(1.0);
		model.setUnit("My_unit");
		model.setKcal(0.0);
		model.setCurrentAmmount(1.0);

		return model;
	}

	/**
	 * Add new Linear Layot and include there food name and it's Kcal summ.
	 *
	 * @param _model   FoodModel
	 * @param _pos     Eeach added item takes unique ID-number.
	 */
	private void addLayout(FoodModel _model, int _pos) {
		final View itemLinearLay = LayoutInflater.from(mCallingActivity).inflate(R.layout.food_layout, null);
		final String mDescription;

		// User-made rows show kcal and open CreateFoodDialog. Found rows show amount plus unit and
		// open FoodDialog.
		if (_model.getUnit().equals("My_unit")) {
			((TextView) itemLinearLay.findViewById(R.id.tvNameFood_FL)).setText(_model.getName());
			((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL)).setText(String.valueOf(_model.getKcal()));
			((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL)).setOnClickListener(mFoodDialogListener);
			// Row position is kept in two places: the index in mViewArrayList and the view id set
			// next. Both must match the index in mFoodModelArrayList for the dialog handlers to
			// work.
			mViewArrayList.add((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL));
			((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL)).setId(_pos);

		} else {
			mDescription = String.valueOf(_model.getCurrentAmmount()) + _model.getUnit();
			((TextView) itemLinearLay.findViewById(R.id.tvNameFood_FL)).setText(_model.getName());
			((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL)).setText(mDescription);
			((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL)).setOnClickListener(foodDialogListener);
			mViewArrayList.add((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL));
			((TextView) itemLinearLay.findViewById(R.id.tvCountFood_FL)).setId(_pos);
		}

		mLinearLayout.addView(itemLinearLay);
	}

	/**
	 * Calculate summ of written calories and added food.
	 *
	 * @return count of summ  added and writted Kkal
	 */
	private double getCaloriesSumma() {
		double mSumKcal = 0.0;
		for (FoodModel foodModel : mFoodModelArrayList) {
			// Scales kcal by portion. For example, 150 current / 100 default × 52 kcal = 78.
			mSumKcal += foodModel.getCurrentAmmount() / foodModel.getDefaultAmmount() * foodModel.getKcal();
		}

		final String kcalIntake = mEtKCalValue.getText().toString();
		// Only plain digit strings count. "250" adds 250, while "2.5" or "-5" are ignored.
		if (!TextUtils.isEmpty(kcalIntake) && TextUtils.isDigitsOnly(kcalIntake)) {
			mSumKcal += Integer.parseInt(kcalIntake);
		}
		return mSumKcal;
	}


	/**
	 * This Listener is used for showing Modal WindowWindow, if Food not found.
	 */
	private final View.OnClickListener mFoodDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view id is the row position set in addLayout, used here as the list index.
			final int i = v.getId();
			createFoodDialog = new CreateFoodDialog(mCallingActivity);
			createFoodDialog.setModelInfo(mFoodModelArrayList.get(i), i);
			createFoodDialog.setFoodDialogClickListener(mDialogBtnClickListener);
			createFoodDialog.show();
		}
	};

	/**
	 * This Listener is used for showing Modal WindowWindow, if Found that item
	 */
	private final View.OnClickListener foodDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int i = v.getId();
			foodDialog = new FoodDialog(mCallingActivity);
			foodDialog.setModelInfo(mFoodModelArrayList.get(i), i);
			foodDialog.setFoodDialogClickListener(mDialogBtnClickListener);
			foodDialog.show();
		}
	};

	/**
	 * OK button listener included in Modal WindowWindow's
	 */
	private final View.OnClickListener mDialogBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String mValue;
			int i;
			// Both dialogs share this listener. The OK button id tells which dialog closed, and
			// that row's text is rebuilt from the list entry at the dialog's index.
			switch (v.getId()) {
				case R.id.btnOK_KD:
					i = foodDialog.getIndex();
					// Same amount-plus-unit format as addLayout uses for found items.
					mValue = Double.toString(mFoodModelArrayList.get(i).getCurrentAmmount()) + mFoodModelArrayList.get(i).getUnit();
					mViewArrayList.get(i).setText(mValue);
					foodDialog.dismiss();
					break;

				case R.id.btnOK_ND:
					i =  createFoodDialog.getIndex();
					mValue = Double.toString(mFoodModelArrayList.get(i).getKcal());
					mViewArrayList.get(i).setText(mValue);
					createFoodDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

}
