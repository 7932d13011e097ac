/*
 * Shows one news item with its date, text, a sender avatar and a clear button. displayElement
 * resets the avatar to a default drawable and formats the parsed date as year.month.day. It starts
 * an asynchronous Universal Image Loader request only when a sender and a non-empty avatar URL are
 * present. The clear button hands the whole model, not just an id, to the shared callback. Display
 * options are built on the first image load and reused by this holder.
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
import com.ixravex.getfitplus.models.NewsFeedModel;
import com.ixravex.getfitplus.utils.ISODateParser;

import java.util.Calendar;

public final class NewsFeedHolder extends PlaceHolder<NewsFeedModel> {

    private TextView mTvTimeCreateMsg;
    private TextView mTvMessageShowText;
    private Button mBtnMessageClear;
    private ImageView mImgAvatarTrainer;
    private DisplayImageOptions mOptions;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.news_list_item, _parent, false);

        mTvTimeCreateMsg = (TextView) _convertView.findViewById(R.id.tvTimeCreateMsg);
        mTvMessageShowText = (TextView) _convertView.findViewById(R.id.tvMessageShowText);
        mBtnMessageClear = (Button) _convertView.findViewById(R.id.btnMessageClear);
        mImgAvatarTrainer = (ImageView) _convertView.findViewById(R.id.ivIconTrainerMessage);

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTvTimeCreateMsg.setText("");
        mTvMessageShowText.setText("");
    }


    @Override
    public final void displayElement(final NewsFeedModel _element) {
        // Resetting first means a reused row never keeps a previous sender's avatar when the
        // current item has none.
        mImgAvatarTrainer.setImageResource(R.drawable.invite_female);

        Calendar _calendar = Calendar.getInstance();
        _calendar.setTime(ISODateParser.parseStringToDate(_element.getDate()));

        // MONTH is zero-based, so adding 1 turns index 0 into 1. The parts are not zero-padded.
        mTvTimeCreateMsg.setText(_calendar.get(Calendar.YEAR) + "."
                + (_calendar.get(Calendar.MONTH) + 1) + "." + _calendar.get(Calendar.DAY_OF_MONTH));
        mTvMessageShowText.setText(_element.getText());

        // The checks run in this order so that getAvatar is never called on a null sender. An
        // empty URL keeps the default image.
        if (_element.getFromNews() != null && _element.getFromNews().getAvatar() != null &&
                !_element.getFromNews().getAvatar().isEmpty()) {
            loadImage(mImgAvatarTrainer, _element.getFromNews().getAvatar());
        }
        mBtnMessageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                mOnItemButtonClick.onButtonClick(_element);
            }
        });
    }

    private void initOptions() {
        // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888. Caching in memory
        // and on disk lets repeated rows skip the download.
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
