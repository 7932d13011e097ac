/*
 * Binds one external friend to a list row with an avatar, name, email and action button. initViews
 * inflates a fresh row and caches its child views in fields. displayElement fills those views from
 * an ExternalFriendModel, wires the button to report the friend's id and name through the shared
 * callback, and starts an asynchronous avatar load with Universal Image Loader. The display
 * options are built lazily on the first load and reused by this holder afterwards.
 */
package com.ixravex.getfitplus.placeholder;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.ExternalFriendModel;
import com.ixravex.getfitplus.models.RegisterInviteModel;

public final class ExternalFriendHolder extends PlaceHolder<ExternalFriendModel> {

    private ImageView mFriendPic;
    private TextView mFriendName;
    private TextView mFriendsEmail;
    private Button mFriendActionButton;
    private DisplayImageOptions mOptions;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        // The passed _view is ignored and a new row is always inflated. attachToRoot false lets
        // the parent supply layout params without the row being added to it.
        View _convertView = _layoutInflater.inflate(R.layout.invitation_facebook_list_item, _parent, false);
        mFriendPic = (ImageView) _convertView.findViewById(R.id.ivAvatarIconIFLI);
        mFriendPic.setImageResource(R.drawable.invite_male);
        mFriendName = (TextView) _convertView.findViewById(R.id.tvNameIFLI);
        mFriendsEmail = (TextView) _convertView.findViewById(R.id.tvMailRFLI);
        mFriendActionButton = (Button) _convertView.findViewById(R.id.btnInviteIFLI);

        return _convertView;
    }

    @Override
    public void refreshView() {
        mFriendPic.setImageResource(R.drawable.invite_male);
        mFriendName.setText("");
        mFriendsEmail.setText("");
    }

    @Override
    public void displayElement(final ExternalFriendModel _element) {
        // Clearing the image first keeps a reused row from showing the previous friend's avatar
        // while the new one downloads.
        mFriendPic.setImageDrawable(null);
        mFriendName.setText(_element.getName());
        mFriendsEmail.setText(_element.getEmail());

        // Each bind replaces any earlier listener, so a click reports the element currently shown,
        // wrapped as a RegisterInviteModel with its id and name.
        mFriendActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                mOnItemButtonClick.onButtonClick(new RegisterInviteModel().setId(_element.getId()).setUserName(_element.getName()));
            }
        });

        loadImage(mFriendPic, _element.getUrl());
    }

    private void initOptions() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void loadImage(ImageView _imageView, String _url) {
        if (mOptions == null) {
            initOptions();
        }
        ImageLoader.getInstance().displayImage(_url, _imageView, mOptions);
    }
}
