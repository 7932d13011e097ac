/*
 * Builds an untitled dialog for a group invitation and fills the owner nick and group name from a
 * group JSON object through a GroupsParser. The constructor sets the layout, looks up the views,
 * wires the two buttons and parses the group, in that order. Each button click puts the parsed
 * group id on the clicked view's tag and forwards it to the listener set from outside. The
 * listener is reached only once a non-empty id has been parsed.
 */
package com.ixravex.getfitplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.interfaces.IListParser;
import com.ixravex.getfitplus.models.GroupsModel;
import com.ixravex.getfitplus.parser.GroupsParser;
import com.ixravex.getfitplus.parser.ModelParser;

import java.util.List;

public final class InviteAcceptDialog extends Dialog {

	private TextView			mGroupName;
	private TextView			mOwnerName;
	private Button				mAcceptInviteBtn;
	private Button				mRejectInviteBtn;

	private String				mGroupId;

	private View.OnClickListener		mAcceptClickListener;
	private View.OnClickListener		mRejectClickListener;

	public InviteAcceptDialog(Context _context, JsonObject _groupObject) {
		super(_context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_acception_dialog);
		initViews();
		setClickListener();
		// Parsing runs last because elementParser writes into the text views looked up by
		// initViews.
		parseGroup(_groupObject);
	}

    public void setAcceptClickListener(View.OnClickListener _clickListener) {
	    mAcceptClickListener = _clickListener;
    }

	public void setRejectClickListener(View.OnClickListener _clickListener) {
		mRejectClickListener = _clickListener;
	}

    private void initViews() {
	    mOwnerName          = (TextView)findViewById(R.id.tvInvitingOwnerName);
	    mGroupName          = (TextView)findViewById(R.id.tvInvitingGroupName);
	    mAcceptInviteBtn    = (Button)findViewById(R.id.btnAcceptInvite);
	    mRejectInviteBtn    = (Button)findViewById(R.id.btnRejectInvite);
    }

	private void setClickListener() {
		mAcceptInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks are ignored while mGroupId is null or empty, so the outer listener only
				// ever sees a view carrying a real id.
				if (!TextUtils.isEmpty(mGroupId)) {
					// The outer listener reads the group id back with view.getTag().
					view.setTag(mGroupId);
					mAcceptClickListener.onClick(view);
				}
			}
		});
		mRejectInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(mGroupId)) {
					view.setTag(mGroupId);
					mRejectClickListener.onClick(view);
				}
			}
		});
	}

	private void parseGroup(JsonObject _groupObject) {
		ModelParser<GroupsModel, JsonObject> groupsParser = new GroupsParser();
		groupsParser.initParser(_groupObject, mGroupsModelListener);
		groupsParser.start();
	}

	private final IListParser<GroupsModel> mGroupsModelListener = new IListParser<GroupsModel>() {
		@Override
		public void onStartModelParser() {

		}

		@Override
		public void elementParser(GroupsModel modelParser) {
			// The id stored here is what both button handlers check and attach to the clicked
			// view.
			mGroupId = modelParser.getId();
			mOwnerName.setText(modelParser.getOwner().getNick());
			// The name is appended after a space to whatever text the layout already holds, rather
			// than replacing it.
			mGroupName.append(" " + modelParser.getName());
		}

		@Override
		public void onFinishParser(List resultList) {

		}
	};
}
