/*
 * Edits a weekly reminder for one media item: a time of day, a set of weekdays and an on/off
 * switch. initData looks up the item's stored RecoverEntity and RecoverAlarm rows to preset the
 * time picker, the weekday checks and the switch. The OK button runs saveAlarms, which rewrites
 * those rows only while the switch is on, and switching off deletes them at once. Each row stores
 * minutes from the start of the week, day index times 1440 plus hour times 60 plus minute, and
 * changes are announced by a broadcast carrying the media pack.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BaseListAdapter;
import com.nortatia.lumbarvertebra.database.DaoManager;
import com.nortatia.lumbarvertebra.database.MediaPackLoader;
import com.nortatia.lumbarvertebra.database.dao.RecoverAlarmDao;
import com.nortatia.lumbarvertebra.database.dao.RecoverDao;
import com.nortatia.lumbarvertebra.database.entity.RecoverAlarm;
import com.nortatia.lumbarvertebra.database.entity.RecoverEntity;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecoverAlarmActivity extends BaseActivity {
	TimePicker timePicker;
	ListView weekList;
	/**
	 * Null when no record exists for the item yet; scheduleAlarms then creates one.
	 */
	RecoverEntity recoverEntity;
	/**
	 * Taken from the media_pack extra; its media id keys every query on this screen, so the screen
	 * needs that extra.
	 */
	MediaPack mediaPack;
	private WeekAdapter weekAdapter;
	SwitchCompat alarmSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_alarm);
	}

	@Override
	protected void findViews() {
		timePicker = (TimePicker) findViewById(R.id.timepicker);
		weekList = (ListView) findViewById(android.R.id.list);
		alarmSwitch = (SwitchCompat) findViewById(R.id.switch_status);
	}

	@Override
	protected void initListeners() {
		setRightButton(getString(android.R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Stays open with a message when no weekday is checked; with days checked
						// but the switch off it closes without writing anything.
						if (saveAlarms()) {
							onBackPressed();
						} else {
							ToastUtils.show(RecoverAlarmActivity.this,
									"设置闹钟时间不能为空");
						}
					}
				});
		alarmSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						// Turning the switch off deletes the stored alarms; turning it on only
						// broadcasts, and alarms are written on save.
						if (!isChecked) {
							DaoManager.getRecoverAlarmDao(RecoverAlarmActivity.this).queryBuilder()
									.where(RecoverAlarmDao.Properties.MediaId.like(mediaPack.getMediaId()))
									.buildDelete().executeDeleteWithoutDetachingEntities();
						}
						// Sent on every switch change, carrying the new state under status.
						Intent intent = new Intent("com.nortatia.lumbarvertebra.alarm");
						intent.putExtra("media_pack", mediaPack);
						intent.putExtra("status", isChecked);
						sendBroadcast(intent);
					}
				});
		setLeftButton(getString(android.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mediaPack = (MediaPack) bundle.getSerializable("media_pack");
		}
		// Both conditions match the same media id, so this is a single lookup; unique() gives null
		// when no record exists.
		recoverEntity = DaoManager.getRecoverDao(this)
				.queryBuilder()
				.where(RecoverDao.Properties.MediaId.like(mediaPack
						.getMediaId()),
						RecoverDao.Properties.MediaId.like(mediaPack.getMediaId()))
				.unique();
		// Defaults shown when no alarm is stored: 21:30 in a 24-hour view.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(21);
		timePicker.setCurrentMinute(30);
		ArrayList<String> weeks = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.week)));
		// Starts empty with only a capacity; every branch below adds one entry per weekday before
		// the adapter reads the list.
		List<Boolean> states = new ArrayList<Boolean>(weeks.size());
		if (recoverEntity != null) {
			List<RecoverAlarm> alarms = DaoManager.getRecoverAlarmDao(this).queryBuilder()
					.where(RecoverAlarmDao.Properties.MediaId.like(mediaPack.getMediaId())).list();
			// With stored alarms only their days are checked and the switch is on; with none,
			// every day is checked and the switch is off.
			if (alarms != null && alarms.size() > 0) {
				for (int i = 0; i < weeks.size(); i++) {
					states.add(i, false);
				}
				// Each alarm time is stored as minutes from the start of the week.
				int tempTime = 0;
				for (RecoverAlarm alarm : alarms) {
					tempTime = alarm.getTime();
					// For example 3 * 1440 + 8 * 60 + 15 = 4815 gives day index 3, and below hour
					// 495 / 60 = 8 and minute 495 % 60 = 15.
					int index = tempTime / 1440;
					states.set(index, true);
				}
				// The time of day comes from the last row read, since every row written by one
				// save shares the same hour and minute.
				int hour = tempTime % 1440 / 60;
				int min = tempTime % 1440 % 60;
				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(min);
				alarmSwitch.setChecked(true);
			} else {
				for (int i = 0; i < weeks.size(); i++) {
					states.add(i, true);
				}
				alarmSwitch.setChecked(false);
			}
		} else {
			for (int i = 0; i < weeks.size(); i++) {
				states.add(i, true);
			}
			alarmSwitch.setChecked(false);
		}
		weekAdapter = new WeekAdapter(weeks, states);
		weekList.setAdapter(weekAdapter);
	}

	/**
	 * Collects the checked day indexes; returns true when at least one is checked, and only then,
	 * with the switch on, are alarms written.
	 */
	final boolean saveAlarms() {
		boolean savable = false;
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		ArrayList<Integer> selectedIndexs = new ArrayList<Integer>();
		for (int i = 0; i < weekAdapter.getCheckedStates().size(); i++) {
			if (weekAdapter.getCheckedStates().get(i)) {
				selectedIndexs.add(i);
			}
		}
		if (selectedIndexs.size() != 0) {
			savable = true;
			if (alarmSwitch.isChecked()) {
				scheduleAlarms(selectedIndexs, hour, minute);
			}
		}
		return savable;
	}

	/**
	 * Saves the media item into recoverEntity, deletes its old alarm rows and inserts one row per
	 * selected day, so the stored set matches the current checks exactly. For example days 0 and 2
	 * at 21:30 give rows 1290 and 4170.
	 */
	private void scheduleAlarms(ArrayList<Integer> selectedIndexs, int hour, int minute) {
		if (selectedIndexs != null && selectedIndexs.size() > 0) {
			if (recoverEntity == null) {
				recoverEntity = new RecoverEntity();
			}
			MediaPackLoader.copyToRecover(mediaPack, recoverEntity);
			DaoManager.getRecoverDao(this).insertOrReplace(recoverEntity);
			DaoManager.getRecoverAlarmDao(this).queryBuilder()
					.where(RecoverAlarmDao.Properties.MediaId.like(mediaPack.getMediaId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			int intervalTime;
			RecoverAlarm recoverAlarm;
			for (Integer index : selectedIndexs) {
				intervalTime = index * 1440 + hour * 60 + minute;
				recoverAlarm = new RecoverAlarm();
				recoverAlarm.setTime(intervalTime);
				recoverAlarm.setMediaId(mediaPack.getMediaId());
				DaoManager.getRecoverAlarmDao(this).insertOrReplace(recoverAlarm);
			}
			Intent intent = new Intent("com.nortatia.lumbarvertebra.alarm");
			intent.putExtra("media_pack", mediaPack);
			// This broadcast carries type 1, while the switch broadcast carries status instead.
			intent.putExtra("type", 1);
			sendBroadcast(intent);
		}
	}

	/**
	 * Shows the weekday names, each with a checkbox, and keeps checkedStates, the list saveAlarms
	 * reads, in step with the boxes.
	 */
	class WeekAdapter extends BaseListAdapter<String> {
		List<Boolean> checkedStates;

		public List<Boolean> getCheckedStates() {
			return checkedStates;
		}

		public WeekAdapter(ArrayList<String> weeks, List<Boolean> states) {
			dataList = weeks;
			checkedStates = states;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final DayHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.week_list_item, null);
				holder = new DayHolder(view);
				view.setTag(holder);
			} else {
				holder = (DayHolder) view.getTag();
			}
			String weekDay = dataList.get(position);
			holder.dayView.setText(weekDay);
			// The checkbox id carries the row position, so the listeners below can index
			// checkedStates even from a recycled view.
			holder.checkBox.setId(position);
			// A recycled box still carries its previous listener at this point; that listener
			// writes the same value back to this position because it reads the id set just above.
			holder.checkBox.setChecked(checkedStates.get(position));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggling fires the checkbox listener, which already records the state; the
					// set below writes the same value again.
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
					checkedStates.set(holder.checkBox.getId(), holder.checkBox.isChecked());
				}
			});
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					checkedStates.set(compoundButton.getId(), isChecked);
				}
			});
			return view;
		}
	}

	static class DayHolder {
		TextView dayView;
		CheckBox checkBox;

		public DayHolder(View view) {
			dayView = (TextView) view.findViewById(R.id.textview_day);
			checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		}
	}
}
