/*
 * Shows one food entry as a row of text fields: name, default amount, unit, calories and a fixed
 * calorie label. initViews inflates the row and caches the five text views. displayElement turns
 * the numeric amount and calorie values into text with String.valueOf. The row has no button, so
 * the shared click callback is never used.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.FoodModel;

public final class FoodHolder extends PlaceHolder<FoodModel> {

    private TextView mName;
    private TextView mAmmount;
    private TextView mUnit;
    private TextView mKcal;
    private TextView mKcalConst;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.food_item, _parent, false);
        mName = (TextView) _convertView.findViewById(R.id.tvNameFood);
        mAmmount = (TextView) _convertView.findViewById(R.id.tvAmmount);
        mUnit = (TextView) _convertView.findViewById(R.id.tvUnit);
        mKcal = (TextView) _convertView.findViewById(R.id.tvKcal);
        mKcalConst = (TextView) _convertView.findViewById(R.id.tvKcalConst);
        return _convertView;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void displayElement(FoodModel _element) {
        mName.setText(_element.getName());
        mAmmount.setText(String.valueOf(_element.getDefaultAmmount()));
        mUnit.setText(_element.getUnit());
        mKcal.setText(String.valueOf(_element.getKcal()));
        // The label comes from a string resource, so it follows the device locale rather than
        // being a literal.
        mKcalConst.setText(R.string.kcal);
    }
}
