/*
 * VideoView that reports start, pause and stopPlayback to an optional listener. Each report comes
 * after the base call has run, so the listener sees the view already in its new state.
 */
package cn.mellerex.renren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when it plays, pauses and stops.
 */
public class MyVideoView extends VideoView {
	/**
	 * Holds one listener at a time: a new one replaces the old, and null turns reporting off.
	 */
	private PlayPauseListener listener;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (listener != null) {
			listener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (listener != null) {
			listener.onPause();
		}
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		if (listener != null) {
			listener.onStop();
		}
	}

	public interface PlayPauseListener {
		void onPlay();

		void onPause();

		void onStop();
	}
}
