/*
 * Text view that shows an activity's state from its start and end times. Before the start it shows
 * a "starting soon" message, after the end a "finished" message, and in between a one-second
 * countdown to the end. setTime must run before show(), which parses both times and picks the
 * case. Attaching to a window reruns show(), detaching cancels the timer, and Resume and Pause
 * only control whether each tick updates the text.
 */
package com.rs.bsx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldedex.zsbz.saw.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeView extends TextView {
	/**
	 * Both times use the "yyyy-MM-dd HH:mm:ss" format and are parsed only in show().
	 */
	private String endTime;
	private String startTime;
	private boolean isDisplay = true;
	private boolean isOver = false;//是否已结束
	private boolean isStarted = false;//是否已开始
	private Date end;
	private Date start;
	private CountDownTimer timer;

	public TimeView(Context context) {
		this(context, null);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Only stores the strings; nothing is shown until show() runs.
	 */
	public void setTime(String startTime, String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public boolean isOver() {
		return this.isOver;
	}

	public boolean isStarted() {
		return this.isStarted;
	}

	/**
	 * Cancels any running countdown and resets both flags first, so repeated calls never leave two
	 * timers. If either string fails to parse, the text and flags stay as that reset left them.
	 */
	@SuppressLint("SimpleDateFormat")
	public void show() {
		if (timer != null)
			timer.cancel();
		isStarted = false;
		isOver = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			end = df.parse(this.endTime);
			start = df.parse(this.startTime);
			
			long end_diff = end.getTime() - System.currentTimeMillis();
			long start_diff =  start.getTime() - System.currentTimeMillis();
			// The end is checked before the start, so an activity whose end has passed shows as
			// finished even if its start still lies ahead.
			if (end_diff < 0l) {
				this.setText("活动已结束");
				this.setTextColor(getResources().getColor(R.color.pro_huodong_finish));
				this.isOver = true;
			}else if(start_diff > 0l){
				this.setText("活动即将开始");
				this.setTextColor(getResources().getColor(R.color.pro_huodong_before));
			} else {
				this.isStarted=true;
				timer = new CountDownTimer(end_diff, 1000) {
					@Override
					public void onFinish() {
						TimeView.this.setText("活动已结束");
						TimeView.this.setTextColor(getResources().getColor(
								R.color.pro_huodong_finish));
						isOver = true;
					}

					// millisUntilFinished 倒计时剩余的时间
					@Override
					public void onTick(long millisUntilFinished) {
						if (isDisplay && isStarted && !isOver) {
						// The remaining time is recomputed from the clock rather than taken from
						// millisUntilFinished. For example, diff 90061000 ms gives 1 day, 1 hour,
						// 1 minute, 1 second, and diff 3725000 gives "1小时2分5秒".
						long diff = end.getTime() - System.currentTimeMillis();
						long day = diff / (24 * 60 * 60 * 1000);
						long hour = (diff - day * 24 * 60 * 60 * 1000)
								/ (60 * 60 * 1000);
						long min = ((diff - day * 24 * 60 * 60 * 1000 - hour
								* 60 * 60 * 1000) / (60 * 1000));
						long s = (diff - day * 24 * 60 * 60 * 1000 - hour * 60
								* 60 * 1000 - min * 60 * 1000) / 1000;
						if (day < 1 && hour > 0)
							TimeView.this.setText(String.valueOf(hour) + "小时"
									+ String.valueOf(min) + "分"
									+ String.valueOf(s) + "秒");
						else if (day < 1 && hour < 1)
							TimeView.this.setText(String.valueOf(min) + "分"
									+ String.valueOf(s) + "秒");
						else
							TimeView.this.setText(String.valueOf(day) + "天"
									+ String.valueOf(hour) + "小时"
									+ String.valueOf(min) + "分"
									+ String.valueOf(s) + "秒");
						TimeView.this.setTextColor(getResources().getColor(
								R.color.pro_huodong_ing));
					}
				}
			};
			timer.start();
			}
		} catch (ParseException e) {

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer is non-null only once a countdown has started, so this restarts only views
		// that reached that case.
		if (timer != null)
			show();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this cancel, the timer would keep firing after the view leaves the window.
		if (timer != null)
			timer.cancel();
		super.onDetachedFromWindow();
	}

	protected void Resume() {
		this.isDisplay = true;
	}

	/**
	 * Stops only the tick text updates; the timer keeps running, and onFinish still sets the
	 * finished text.
	 */
	protected void Pause() {
		this.isDisplay = false;
	}

}
