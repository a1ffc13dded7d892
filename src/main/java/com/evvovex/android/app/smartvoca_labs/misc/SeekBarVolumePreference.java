/*
 * Volume preference whose seek bar is tied directly to the music stream. Its maximum is the
 * stream's maximum volume, and its initial and reported values are read live from AudioManager.
 * Drags by the user write straight back to the stream.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class SeekBarVolumePreference extends SeekBarPreference implements
		SeekBar.OnSeekBarChangeListener {

	private String key = "tts_volume";

	public SeekBarVolumePreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}

	@Override
	protected void onClick() {
		super.onClick();
	}

	@Override
	protected View onCreateDialogView() {

		return super.onCreateDialogView();
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		super.onSetInitialValue(restore, mValue);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// Only user drags change the volume; setProgress calls made by code report fromTouch as
		// false and are ignored. For example, dragging to 7 on a stream whose maximum is 15 sets
		// the music volume to 7 and plays a feedback sound.
		if (fromTouch) {
			super.onProgressChanged(seek, value, fromTouch);

			AudioManager am = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);

			am.setStreamVolume(AudioManager.STREAM_MUSIC, value,
					AudioManager.FLAG_PLAY_SOUND);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	public void setMax(int max) {
		mMax = max;
	}

	@Override
	public int getMax() {
		return mMax;
	}

	@Override
	public void setProgress(int progress) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mSeekBar != null)
			mSeekBar.setProgress(progress);
	}

	@Override
	public int getProgress() {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
