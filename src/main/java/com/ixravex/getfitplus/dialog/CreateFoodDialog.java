/*
 * Shows a food's name in an untitled dialog and lets the user type a calorie value before
 * confirming. setModelInfo must be called before the dialog is used, because it binds the OK
 * button and fills the title from the model. The index passed with the model is only stored, so
 * the caller can read it back through getIndex inside its listener.
 */
package com.ixravex.getfitplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.FoodModel;

public final class CreateFoodDialog extends Dialog {

    private TextView mNameTV;
    private TextView mValue;
    private Button mOkBtn;
    private FoodModel mModel;
    private int mIndex;
    private View.OnClickListener mOkClickListener;


    public CreateFoodDialog(Context _context) {
        super(_context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newfood_dialog);
        this.mNameTV = findViewById(R.id.tvTiitle_ND);
        this.mValue = findViewById(R.id.etValue_ND);
        this.mOkBtn = findViewById(R.id.btnOK_ND);
    }

    /**
     * Calling this again replaces the model that the OK handler writes into.
     */
    public void setModelInfo(FoodModel _model, int _index) {
        this.mModel = _model;
        this.mIndex = _index;
        showArguments();
    }

    public int getIndex() {
        return mIndex;
    }

    private void showArguments() {
        mOkBtn.setOnClickListener(mDialogClickListener);
        mNameTV.setText(mModel.getName());
    }

    public void setFoodDialogClickListener(final View.OnClickListener _clickListener) {
        this.mOkClickListener = _clickListener;
    }

    /**
     * If no listener is registered, OK does nothing and the model is untouched. Otherwise a
     * non-empty entry is parsed as a double into the model's kcal, an empty entry leaves kcal
     * unchanged, and then the listener runs. The dialog does not dismiss itself.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mOkClickListener != null) {
                if (!TextUtils.isEmpty(mValue.getText().toString()))
                    mModel.setKcal(Double.parseDouble(mValue.getText().toString()));
                mOkClickListener.onClick(v);
            }
        }
    };
}
