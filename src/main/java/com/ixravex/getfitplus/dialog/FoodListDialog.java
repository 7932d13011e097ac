/*
 * Searches for foods in a full-screen dialog, using an UpdateView list whose results are parsed by
 * FoodParser into FoodModel items. setBundle clears old results and asks RestClientService to
 * search for the bundle's SearchElement string, passing 100 and the list's own service callback.
 * Tapping a result resets its amount to one default portion and appends it to the Food_id list
 * inside that same bundle. The bundle is then handed to the listener.
 */
package com.ixravex.getfitplus.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.models.FoodModel;
import com.ixravex.getfitplus.parser.FoodParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import java.util.ArrayList;

public final class FoodListDialog extends Dialog {

    private UpdateView mFoodList;
    private UpdatableAdapter mFoodAdapter;
    private Context mContext;
    private Bundle mFoodShBundle;
    private OnListItemClickListener mListener;

    /**
     * The order matters: the content view must exist before findUI looks up the list, and the list
     * must exist before initAdapter attaches to it.
     */
    public FoodListDialog(Context _context, final OnListItemClickListener _listener) {
        super(_context, R.style.FullScreenDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = _context;
        Logger.screenWriteLog("SearchFoodFragment");
        setContentView(R.layout.food_search);
        mListener = _listener;
        findUI();
        initAdapter();
        initDialogLocation();
    }

    private void initDialogLocation() {
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.LEFT | Gravity.TOP;
        wmlp.x = 0;
        wmlp.y = 0;
        getWindow().setAttributes(wmlp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * The bundle is kept by reference and must be set before any item is tapped, since the click
     * handler reads and writes it. It must hold a SearchElement string.
     */
    public void setBundle(final Bundle _arguments) {
        mFoodShBundle = _arguments;
        this.mFoodAdapter.clearContent();
        RestClientService.searchFood(mFoodShBundle.getString("SearchElement"), 100, this.mFoodList.getServiceCallback());
    }

    @SuppressLint("WrongViewCast")
    private void findUI() {
        mFoodList = findViewById(R.id.lvSearchFood);
        this.mFoodList.initContentParser(FoodParser.class);
    }

    private void initAdapter() {
        mFoodAdapter = new UpdatableAdapter<>(this.mContext, FoodModel.class);
        this.mFoodList.setUpdatableAdapter(this.mFoodAdapter);
        this.mFoodList.setOnItemClickCallback(mItemClick);
    }

    /**
     * getParcelableArrayList returns null when Food_id is absent, so a new list is started in that
     * case. Otherwise the existing list grows and is stored back: a bundle holding two foods holds
     * three after one tap. Tapping the same food twice adds it twice.
     */
    private UpdateView.OnItemClickCallback mItemClick = new UpdateView.OnItemClickCallback() {
        @Override
        public void onClickItem(IBaseModel obj) {
            ArrayList<FoodModel> list = mFoodShBundle.getParcelableArrayList("Food_id");

            if (list == null) {
                list = new ArrayList<>();
            }
            ((FoodModel) obj).setCurrentAmmount(((FoodModel) obj).getDefaultAmmount());
            list.add((FoodModel) obj);
            mFoodShBundle.putParcelableArrayList("Food_id", list);
            mListener.onItemSelected(mFoodShBundle);
        }
    };

    /**
     * Receives the shared bundle after each selection, with the Food_id list already updated.
     */
    public interface OnListItemClickListener {
        void onItemSelected(final Bundle _arguments);
    }
}
