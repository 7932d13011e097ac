/*
 * Lets the user set a sleep start time and a wake-up time and switch the sleep alarm on or off.
 * Four int fields hold the times, and two text views show them. Tapping a text view opens a
 * 24-hour TimePickerDialog preset to the stored time. Confirming a time stores it, pushes the
 * alarm with state on to the activity's service, and sends the times to RestClientService. The on
 * and off buttons push the stored times with their state and swap their pressed backgrounds. When
 * the view is created, the fragment asks the service for the current alarm, and update applies any
 * AlarmInfoModel it receives to the times and buttons.
 */
package com.ixravex.getfitplus.fragments;

import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.bleservice.blemodel.AlarmInfoModel;
import com.ixravex.getfitplus.restservice.RestClientService;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class SleepTrackerFragment extends SyncFragment {
	
	private TextView mNightHourText;
	
	private TextView mDayHourText;
	
	private TimePickerDialog mSleepStartTimePickerDialog;
	private TimePickerDialog mWakeUpTimePickerDialog;
	
	private Button mTurnOffButton;
	private Button mTurnOnButton;
	
	/**
	 * One listener serves both buttons and dispatches on the view id. Each branch marks the tapped
	 * button as pressed and resets the other one.
	 */
	private View.OnClickListener mTurnOnOffListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnTurnOffSleepTracker:
					setAlarmState(false);
					v.setBackgroundResource(R.drawable.sleep_turnonoff_btn_pressed);
					mTurnOnButton.setBackgroundResource(R.drawable.sleep_turnonoff_btn);
					break;
				case R.id.btnTurnOnSleepTracker:
					setAlarmState(true);
					v.setBackgroundResource(R.drawable.sleep_turnonoff_btn_pressed);
					mTurnOffButton.setBackgroundResource(R.drawable.sleep_turnonoff_btn);
					// Only turning the alarm on resends the sleep times to the server; turning it
					// off only reaches the service.
					updateSleepMinutes();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Each dialog is reset to the stored time before it shows, so values changed by update appear
	 * in the picker.
	 */
	private View.OnClickListener mTimeTextViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mNightHourText) {
				mSleepStartTimePickerDialog.updateTime(mSleepStartTimeHour, mSleepStartTimeMinute);
				mSleepStartTimePickerDialog.show();
			} else if (v == mDayHourText) {
				mWakeUpTimePickerDialog.updateTime(mWakeUpTimeHour, mWakeUpTimeMinute);
				mWakeUpTimePickerDialog.show();
			}
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mSleepStartTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			// The time is applied only while the picker view is shown; otherwise the call is
			// ignored.
			if (view.isShown()) {
				setSleepStartTime(selectedHour, selectedMinute);
				// Picking either time always switches the alarm on and resends both times.
				setAlarmState(true);
				updateSleepMinutes();
			}
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mWakeUpTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			if (view.isShown()) {
				setWakeUpTime(selectedHour, selectedMinute);
				setAlarmState(true);
				updateSleepMinutes();
			}
		}
	};
	
	/**
	 * These hold hour 0–23 and minute 0–59, default to 00:00, and feed the dialogs, the service
	 * and the REST call alike.
	 */
	private int mSleepStartTimeHour;
	private int mSleepStartTimeMinute;
	
	private int mWakeUpTimeHour;
	private int mWakeUpTimeMinute;
	
	/**
	 * Both results only reach the base callback, so the user sees nothing from this request.
	 */
	private final RestClientService.Callback<JsonElement> mUpdateSleepTimeCallback = new RestClientService.Callback<JsonElement>() {
		
		@Override
		public void success(JsonElement result, Response response) {
			super.success(result, response);
		}
		
		@Override
		public void failure(RetrofitError retroFitError) {
			super.failure(retroFitError);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!checkIfViewInflated(mInflatedView)) {
			mInflatedView = inflater.inflate(R.layout.sleep_tracker_fragment, container, false);
			// The alarm values are requested only while a service is connected; otherwise the
			// screen keeps the 00:00 defaults set below.
			if (mCallingActivity.getService() != null) {
				mCallingActivity.getService().getAlarmValue();
			}
			initViews();
			initListeners();
			// These calls must follow initViews, because the setters write into the text views it
			// looks up.
			setSleepStartTime(0, 0);
			setWakeUpTime(0, 0);
		}
		return mInflatedView;
	}
	
	private void initViews() {
		mNightHourText = (TextView) mInflatedView.findViewById(R.id.tvSleepPeriodFrom);
		mDayHourText = (TextView) mInflatedView.findViewById(R.id.tvSleepPeriodTo);
		
		mTurnOffButton = (Button) mInflatedView.findViewById(R.id.btnTurnOffSleepTracker);
		mTurnOnButton = (Button) mInflatedView.findViewById(R.id.btnTurnOnSleepTracker);
		
		// Both dialogs use 24-hour mode; their 0:00 start is overwritten by updateTime before
		// every show.
		mSleepStartTimePickerDialog = new TimePickerDialog(getActivity(), mSleepStartTimePickerListener, 0, 0, true);
		mWakeUpTimePickerDialog = new TimePickerDialog(getActivity(), mWakeUpTimePickerListener, 0, 0, true);
	}
	
	private void initListeners() {
		mNightHourText.setOnClickListener(mTimeTextViewClickListener);
		mDayHourText.setOnClickListener(mTimeTextViewClickListener);
		mTurnOffButton.setOnClickListener(mTurnOnOffListener);
		mTurnOnButton.setOnClickListener(mTurnOnOffListener);
	}
	
	/**
	 * Sends the stored fields as they stand, so callers must update the times first.
	 */
	private void updateSleepMinutes() {
		RestClientService.updateSleepLength(mSleepStartTimeHour, mSleepStartTimeMinute, mWakeUpTimeHour, mWakeUpTimeMinute,
				mUpdateSleepTimeCallback);
	}
	
	private void setAlarmState(boolean _state) {
		// The stored start and wake-up times are always sent along with the on/off state, when a
		// service is connected.
		if (mCallingActivity.getService() != null)
			mCallingActivity.getService().setAlarmValue(mSleepStartTimeHour, mSleepStartTimeMinute, mWakeUpTimeHour, mWakeUpTimeMinute,
				_state);
	}
	
	/**
	 * Zero-pads both parts and enlarges the first two characters, the hours, by 1.5 times. For
	 * example, 7, 5 and "from" give "07:05 from" with "07" enlarged; the span covers exactly the
	 * hours only while the hour stays below 100.
	 */
	private Spannable getSpannableForTime(int timeHours, int timeMinutes, String extensionText) {
		String hours = "";
		String minutes = "";
		if (timeHours < 10) {
			hours = "0" + String.valueOf(timeHours);
		} else {
			hours = String.valueOf(timeHours);
		}
		if (timeMinutes < 10) {
			minutes = "0" + String.valueOf(timeMinutes);
		} else {
			minutes = String.valueOf(timeMinutes);
		}
		String seekbarText = hours + ":" + minutes;
		Spannable span = new SpannableString(seekbarText + " " + extensionText);
		span.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	/**
	 * Keeps the stored fields and the shown text in step.
	 */
	private void setSleepStartTime(int sleepStartTimeHour, int sleepStartTimeMinute) {
		mSleepStartTimeHour = sleepStartTimeHour;
		mSleepStartTimeMinute = sleepStartTimeMinute;
		mNightHourText.setText(getSpannableForTime(sleepStartTimeHour, sleepStartTimeMinute, mCallingActivity.getString(R.string.from_hour)));
	}
	
	private void setWakeUpTime(int wakeUpTimeHour, int wakeUpTimeMinute) {
		mWakeUpTimeHour = wakeUpTimeHour;
		mWakeUpTimeMinute = wakeUpTimeMinute;
		mDayHourText.setText(getSpannableForTime(wakeUpTimeHour, wakeUpTimeMinute, mCallingActivity.getString(R.string.to_hour)));
	}
	
	// Currently unused.
	private void setSeekBarTextToProgressPosition(TextView _progressText, SeekBar _seekBar, boolean _fromPeriod) {
		String hours;
		String minutes;
		// Each progress step is half an hour. For example, progress 15 gives 7.5, shown as
		// "07:30".
		float progress = ((float) _seekBar.getProgress()) / 2f;
		if (progress < 10) {
			hours = "0" + String.valueOf((int) progress);
		} else {
			hours = String.valueOf((int) progress);
		}
		if (progress % 1 > 0) {
			minutes = ":30";
		} else {
			minutes = ":00";
		}
		
		String seekbarText = hours + minutes;
		_progressText.setText(seekbarText);
		
		int seekBarRealWidth = _seekBar.getProgressDrawable().getBounds().width();
		// Each seek bar step stands for half an hour.
		float step = ((float) seekBarRealWidth) / ((float) _seekBar.getMax());
		// Doubling progress turns it back into the raw step count. For example, a drawable 480
		// pixels wide with max 48 gives a step of 10, so progress 15 gives an offset of 150
		// pixels.
		float offsetInPixels = 2f * progress * step;
		// Half the gap between the view width and the drawable width is taken as the left padding.
		// Half the text width is subtracted to centre the label on that point.
		float textPosition = _seekBar.getX() + ((_seekBar.getWidth() - seekBarRealWidth) / 2f) + offsetInPixels
				- getTextWidth(_progressText, seekbarText) / 2f;
		_progressText.setX(textPosition);
		
		// The enlarged span goes to the night or day text chosen by _fromPeriod, in place of the
		// plain text set above.
		Spannable span = new SpannableString(new StringBuilder().append(hours).append(minutes)
				.append(_fromPeriod ? " " + mCallingActivity.getString(R.string.from_hour) : " " + mCallingActivity.getString(R.string.to_hour)).toString());
		span.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (_fromPeriod) {
			mNightHourText.setText(span);
		} else {
			mDayHourText.setText(span);
		}
	}
	
	/**
	 * Returns the pixel width of the text's bounds as drawn with the view's own paint.
	 */
	private float getTextWidth(TextView _seekbarText, String _text) {
		Rect bounds = new Rect();
		Paint textPaint = _seekbarText.getPaint();
		textPaint.getTextBounds(_text, 0, _text.length(), bounds);
		return bounds.width();
	}
	
	@Override
	public void update(Object values) {
		super.update(values);
		// Values of other types only reach the base class. The buttons are set to mirror the
		// received state, and nothing is sent back to the service or the server.
		if (values instanceof AlarmInfoModel) {
			AlarmInfoModel currentAlarmInfoModelValues = (AlarmInfoModel) values;
			setWakeUpTime(currentAlarmInfoModelValues.getWakeUpTimeHours(), currentAlarmInfoModelValues.getWakeUpTimeMinutes());
			setSleepStartTime(currentAlarmInfoModelValues.getSleepTimeHours(), currentAlarmInfoModelValues.getSleepTimeMinutes());
			if (currentAlarmInfoModelValues.isTurnedOn()) {
				mTurnOnButton.setBackgroundResource(R.drawable.sleep_turnonoff_btn_pressed);
				mTurnOffButton.setBackgroundResource(R.drawable.sleep_turnonoff_btn);
			} else {
				mTurnOnButton.setBackgroundResource(R.drawable.sleep_turnonoff_btn);
				mTurnOffButton.setBackgroundResource(R.drawable.sleep_turnonoff_btn_pressed);
			}
		}
	}
}
