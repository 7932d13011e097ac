/*
 * Lets the user choose how much of a food to add in an untitled dialog. Plus and minus step a
 * working amount by the model's default portion, and OK writes that amount to the model before
 * calling the caller's listener. setModelInfo must run before the dialog is used, because it loads
 * the starting amount and binds all three click handlers.
 */
package com.ixravex.getfitplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.FoodModel;

public final class FoodDialog extends Dialog {

    private TextView mAdd;
    private TextView mSubtract;
    private TextView mNameTV;
    private TextView mValue;
    private Button mOkBtn;
    private FoodModel mModel;
    private int mIndex;
    /**
     * Holds the working amount, copied from the model in setModelInfo, so the model itself changes
     * only when OK is pressed.
     */
    private double mAmmount;
    private View.OnClickListener mOkClickListener;


    public FoodDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kcal_dialog);
        this.mAdd = findViewById(R.id.plus_KD);
        this.mSubtract = findViewById(R.id.minus_KD);
        this.mNameTV = findViewById(R.id.tvTiitle_KD);
        this.mValue = findViewById(R.id.tvValue_KD);
        this.mOkBtn = findViewById(R.id.btnOK_KD);

    }

    public int getIndex() {
        return mIndex;
    }

    public void setModelInfo(FoodModel _model, int _index) {
        this.mModel = _model;
        this.mIndex = _index;
        this.mAmmount = _model.getCurrentAmmount();
        showArguments();
    }

    private void showArguments() {
        mAdd.setOnClickListener(mChangedListener);
        mSubtract.setOnClickListener(mChangedListener);
        mOkBtn.setOnClickListener(mDialogClickListener);
        mNameTV.setText(mModel.getName());
        mValue.setText(mModel.getCurrentAmmount() + mModel.getUnit());
    }

    public void setFoodDialogClickListener(final View.OnClickListener _clickListener) {
        this.mOkClickListener = _clickListener;
    }

    /**
     * Plus adds one default portion. Minus subtracts one only while the amount exceeds a portion:
     * with a portion of 50, 100 drops to 50, and another minus leaves it at 50. An amount that
     * starts below one portion cannot be reduced.
     */
    private View.OnClickListener mChangedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.plus_KD:
                    mAmmount = mAmmount + mModel.getDefaultAmmount();
                    break;
                case R.id.minus_KD:
                    if (mAmmount > mModel.getDefaultAmmount()) {
                        mAmmount = mAmmount - mModel.getDefaultAmmount();
                    }
                    break;
            }
            mValue.setText(Double.toString(mAmmount) + " " + mModel.getUnit());
        }
    };
    /**
     * Saves the working amount into the model, then calls the listener, which must already be set
     * through setFoodDialogClickListener. The dialog does not dismiss itself.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mDialogClickListener != null) {
                mModel.setCurrentAmmount(mAmmount);
                mOkClickListener.onClick(v);
            }
        }
    };
}
