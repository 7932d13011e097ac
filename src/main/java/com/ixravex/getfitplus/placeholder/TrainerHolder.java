/*
 * Binds one TrainersModel to a list row. initViews inflates and caches the views, refreshView
 * resets the name and avatar, and displayElement shows the name, loads the avatar from its URL and
 * wires the pick button. initViews must run first, since the other two use the cached fields.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.TrainersModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Trainer row: avatar, name and the pick button, whose click hands over the trainer id.
 */
public final class TrainerHolder extends PlaceHolder<TrainersModel> {

    private ImageView mAvatar;
    private TextView mTxtName;
    private Button mBtnPick;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        // Each call inflates a new row; the passed-in view is not reused.
        View _convertView = _layoutInflater.inflate(R.layout.trainer_list_item, _parent, false);

        mAvatar = (ImageView) _convertView.findViewById(R.id.ivAvatarTrainer);
        mTxtName = (TextView) _convertView.findViewById(R.id.tvNameTrainer);
        mBtnPick = (Button) _convertView.findViewById(R.id.cbTrainerselect);

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        // Default avatar, shown until an image loaded from a URL replaces it.
        mAvatar.setImageResource(R.drawable.invite_male);
    }

    @Override
    public void displayElement(final TrainersModel _element) {
        mTxtName.setText(_element.getName());
        // With no URL, the loader is not called and the avatar keeps whatever image it already
        // shows.
        if (_element.getUrlAvatar() != null) {
            // Universal Image Loader fetches the image and sets it into mAvatar; the call itself
            // only queues that work.
            ImageLoader.getInstance().displayImage(_element.getUrlAvatar(), mAvatar);
        }

        // Replaced on every bind, so the click always hands over the id of the trainer currently
        // shown.
        mBtnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                mOnItemButtonClick.onButtonClick(_element.getID());
            }
        });
    }
}
