/*
 * Shows a group's messages and lets the user post a new one to that group. The group id comes from
 * the "group_id" argument, and messages load page by page using the view's skip and take values;
 * each end-of-scroll loads more. The send button and the keyboard send action both go through
 * onSendMessage. A 200 response clears the input, empties the list, resets skip and reloads from
 * the start so the posted message shows up.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.MessageModel;
import com.ixravex.getfitplus.parser.MessageParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class GroupMessageFragment extends BaseListFragment {

    // ************** UI Elements
    private EditText mEtMessage; // //etMessageText
    private Button mBtnSendMsg; // btnMessageSend

    // ************** VIEW Parameters
    private String mGroupID;// group Id

    // ************** CALLBACKS
    private TextView.OnEditorActionListener mOnSendAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId,
                                      final KeyEvent event) {

            // Only the IME send action triggers a send; other editor actions are ignored.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onSendMessage();
            }
            // Returning false leaves the event unconsumed, so the editor still applies its default
            // handling. The keyboard is hidden separately in onSendMessage.
            return false;
        }
    };

    private View.OnClickListener OnSend = new View.OnClickListener() {
        @Override
        public final void onClick(final View _v) {
            onSendMessage();
        } // end public void onClick(final View v)
    };

    private RestClientService.Callback<Response> mCallbackSendMessage = new
            RestClientService.Callback<Response>() {

        @Override
        public final void success(final Response _result, final Response _response) {

            super.success(_result, _response);

            // if success response code 200
            if (_response.getStatus() == 200) {
                mEtMessage.setText("");// clear input field
                // The content and skip are cleared before getMessage, so the reload starts again
                // from the first page and does not append after the old messages.
                mUpdatableView.clearContent();
                mUpdatableView.clearSkip();
                getMessage();
                Toast.makeText(mCallingActivity, getString(R.string.group_message_sent), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final void failure(final RetrofitError _retrofitError) {
            super.failure(_retrofitError);// See base class RestClientService.Callback

            // Every failure shows the same toast, including network errors that have no response.
            Toast.makeText(mCallingActivity, getString(R.string.group_message_send_failed), Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        // init fragment UI
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        mInflatedView = inflater.inflate(R.layout.message_group_fargment, container, false);

        Logger.screenWriteLog("GroupMessageFragment");

        findUI();
        // ****************** adapter init ******************************
        initAdapterArguments();
        setAdapter();
        // ****************** adapter init ******************************
        setListener();

        // This must run before getMessage so that mGroupID is set for the first request.
        initIntentValue();
        initFinishScroll(mOnScrollFinish);

        getMessage();
        return mInflatedView;
    }

    // ************** Assisting I. findUI
    @SuppressLint("WrongViewCast")
    private void findUI() {
        mEtMessage = (EditText) mInflatedView.findViewById(R.id.etMessageText);
        mBtnSendMsg = (Button) mInflatedView.findViewById(R.id.btnMessageSend);
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
        mUpdatableView.initContentParser(MessageParser.class);
        mUpdatableView.hideDividerListView();
    }

    private void setAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<MessageModel>(mCallingActivity,
                MessageModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
    }

    /**
     * set listeners
     */
    private void setListener() {
        mBtnSendMsg.setOnClickListener(OnSend);
        mEtMessage.setOnEditorActionListener(mOnSendAction);
    }

    // ************** Assisting II. INIT JUST LOCAL FUNCTIONS
    private void initIntentValue() {

        // Without arguments, mGroupID stays null and is passed as null to both the send and the
        // fetch calls.
        final Bundle b = getArguments();
        if (b != null) {
            mGroupID = b.getString("group_id");
        } // end
        // if(b!=null)
    }

    private void onSendMessage() {
        // The text is sent exactly as typed, including an empty string.
        final String msg = mEtMessage.getText().toString();
        RestClientService.sendMessage(mGroupID, msg, mCallbackSendMessage);
        final InputMethodManager imm = (InputMethodManager) mCallingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden right after the request is queued, whatever the outcome turns out
        // to be.
        imm.hideSoftInputFromWindow(mEtMessage.getWindowToken(), 0);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        // Only the container name is passed to the adapter; no button label is set for message
        // rows.
        mArguments.putString("fragment_container", GroupMessageFragment.class
                .getSimpleName());
    }

    // ************** --------------- REST CALLS ---------------------- ************** //
    private void getMessage() {
        // The skip and take values come from the view, so repeated scroll-end calls request
        // successive pages for the same group.
        RestClientService.getMessage(mGroupID, mUpdatableView.getSkip(),
                mUpdatableView.getTake(), mUpdatableView.getServiceCallback());
    }

    private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView
            .OnScrollFinish() {

        @Override
        public final void onScrollFinish() {
            getMessage();
        }
    };
}
