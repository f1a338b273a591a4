/*
 * Stand-in for EaseUI's EaseVoiceRecorderView (see EaseChatInputMenu): while the talk button is
 * held it records from the microphone into the chat's voice folder and shows a hint; letting go
 * hands the file and its length in seconds on, sliding up first cancels.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorderView extends TextView {

	public interface EaseVoiceRecorderCallback {

		void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
	}

	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public EaseVoiceRecorderView(Context context) {
		super(context);
		setBackgroundColor(Color.argb(170, 0, 0, 0));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setVisibility(GONE);
	}

	public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				start();
				return true;
			case MotionEvent.ACTION_MOVE:
				setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				int seconds = stop();
				if (seconds < 0 || event.getY() < 0) {
					discard();
				} else if (seconds < 1) {
					discard();
					Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
				} else {
					callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
				}
				return true;
			default:
				v.setPressed(false);
				stop();
				discard();
				return false;
		}
	}

	private void start() {
		file = new File(PathUtil.getInstance().getVoicePath(), System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			setText("手指上滑，取消发送");
			setVisibility(VISIBLE);
		} catch (Exception e) {
			recorder = null;
			Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/** Stops recording and gives the length in seconds, or -1 when nothing was recording. */
	private int stop() {
		setVisibility(GONE);
		if (recorder == null) {
			return -1;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			startTime = System.currentTimeMillis();
		}
		recorder.release();
		recorder = null;
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	private void discard() {
		if (file != null) {
			file.delete();
		}
	}
}
