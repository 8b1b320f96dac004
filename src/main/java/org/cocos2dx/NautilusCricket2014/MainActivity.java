/*
 * Shows one full-screen ad chosen by the launching intent: either a video with a delayed close
 * button and a seconds countdown, or a still image that opens a link when tapped. onCreate reads
 * the extras and hands off to playVideoAds or showInterstitialAds, each of which sets its own
 * layout and binds closeBtn; any other type finishes at once. Two java.util.Timer threads drive
 * the video screen, and their tasks post every view change through a Handler to the main thread.
 * onDestroy cancels both timers once the screen finishes.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Activity {

	VideoView video;
	ImageButton closeBtn;
	Button timerText;
	ImageButton bg;
	
	String imageFilePath;

	private static GLSurfaceView mGLSurfaceView;

	TimerTask timerTask;
	TimerTask videoLengthTask;

	Timer timer;
	Timer videoLengthTimer;
	/**
	 * Seconds left in the countdown; set to 15 when the video is prepared and lowered by one on
	 * the main thread each second.
	 */
	int time;
	long duration = 0;
	boolean isVideo = false;

	/**
	 * Both handlers are created with the activity on the main thread, so runnables posted to them
	 * from timer threads run where views may be touched.
	 */
	final Handler handler = new Handler();
	final Handler tHandler = new Handler();
	ImageView interAds;
	String sAdsLink = "";
	String SrcPath="/sdcard/offline_ads/video.3gp";

	public void closeAd(View v) {
		System.out
				.print("MainActivity  onBackPressed isPlaying()==true");
		if (isVideo) {
			video.stopPlayback();
			video.clearFocus();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		System.out.print("MainActivity  onBackPressed");
		// Back does nothing until the close button is visible, and super.onBackPressed is never
		// called, so the back key cannot skip the ad earlier.
		if (closeBtn.isShown()) {
			System.out
					.print("MainActivity  onBackPressed isPlaying()==true");
			if (isVideo) {
				video.stopPlayback();
				video.clearFocus();
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String videoName = getIntent().getStringExtra("adName");
		// A missing adType defaults to 2, which falls to the else branch below and closes the
		// screen.
		int type = getIntent().getIntExtra("adType", 2);
		sAdsLink = getIntent().getStringExtra("adsLink");

		mGLSurfaceView = Cocos2dxGLSurfaceView.getInstance();

		time = 0;

		if (type == 1) // video ads
		{
			playVideoAds(videoName);
		} else if (type == 0) {
			showInterstitialAds(videoName);
		} else {
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen reveals the close button at once, so a returning user can dismiss the
		// ad without waiting for the three-second timer.
		closeBtn.setVisibility(View.VISIBLE);

		if (video != null) {
			video.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (video != null) {
			video.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The timers' threads end with the screen.
		if (timer != null) {
			timer.cancel();
		}
		if (videoLengthTimer != null) {
			videoLengthTimer.cancel();
		}
	}

	public void playVideoAds(String videoName) {

		try{
			setContentView(R.layout.nautilus_video_ads);

			closeBtn = (ImageButton) findViewById(R.id.imageButton1);
			timerText = (Button) findViewById(R.id.imageButn);
			// Both controls start hidden; startTimer reveals closeBtn after three seconds and the
			// countdown reveals timerText on its first tick.
			closeBtn.setVisibility(View.INVISIBLE);
			timerText.setVisibility(View.INVISIBLE);
			video = (VideoView) findViewById(R.id.myvideoview);
			
			video.setVideoPath(videoName);
			video.requestFocus();
			video.start();

			// Any playback error closes the screen; returning true marks the error as handled, so
			// MediaPlayer does not go on to call a completion listener.
			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer player, int what, int extra) {
					finish();
					return true;
				}
			});

			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mediaplayer) {

					// getDuration is in milliseconds; the countdown below uses a fixed 15 seconds
					// instead.
					duration = video.getDuration();
					showVideoLength();
				}
			});
			startTimer();

		}catch(Exception e)
		{
			// If any setup step throws, the close button is shown so the user can still leave the
			// screen.
			closeBtn.setVisibility(View.VISIBLE);
		}
	}

	public void showInterstitialAds(String imagepath) {

		imageFilePath = imagepath;

		setContentView(R.layout.nautilus_interstitial_ads);

		closeBtn = (ImageButton) findViewById(R.id.imageButton1);
		// Swaps the button image on press and release; returning false leaves the event unconsumed
		// so normal click handling still runs.
		closeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeBtn.setImageResource(R.drawable.button);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					closeBtn.setImageResource(R.drawable.button_normal);
				}
				return false;
			}
		});

		interAds = (ImageView) findViewById(R.id.imageView2);

		// decodeFile yields null when the file cannot be decoded, which leaves the image view
		// empty rather than throwing.
		Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);
		interAds.setImageBitmap(bmp);

		interAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the adsLink extra with whatever app handles a VIEW intent for that URI.
				Intent myIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(sAdsLink));
				startActivity(myIntent);

			}
		});

	}

	public void startTimer() {
		// set a new Timer
		timer = new Timer();

		// initialize the TimerTask's job
		initializeTimerTask();

		// show the close button after 3000ms, repeating every 3000ms
		timer.schedule(timerTask, 3000, 3000);
	}

	public void showVideoLength() {
		// A video prepared again (after the user comes back) restarts the one countdown.
		if (videoLengthTimer != null) {
			videoLengthTimer.cancel();
		}
		videoLengthTimer = new Timer();

		initTimeVideo();

		// onPrepared runs on the main thread, so no posted tick can run before this method returns
		// and sets time to 15. Ticks then show 14 at 1 s down to 0 at 15 s, and from 16 s on the
		// text stays hidden.
		videoLengthTimer.schedule(videoLengthTask, 1000, 1000);
		time = 15;
	}

	public void initTimeVideo() {

		videoLengthTask = new TimerTask() {
			@Override
			public void run() {

				tHandler.post(new Runnable() {
					public void run() {
						time = time - 1;
						if (time >= 0) {
							// The leading spaces pad the number inside the button; the task keeps
							// firing after zero, taking time further below zero while the text
							// stays hidden.
							timerText.setText("            " + time);
							timerText.setVisibility(View.VISIBLE);
						} else {
							timerText.setVisibility(View.INVISIBLE);
						}
						System.out.println("time=sec========" + time);
					}
				});
			}
		};

	}

	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {

				// TimerTask.run executes on the timer's own thread, so the visibility change is
				// posted to the main thread; later repeats set the same state and change nothing.
				handler.post(new Runnable() {
					public void run() {

						closeBtn.setVisibility(View.VISIBLE);
					}
				});
			}
		};
	}

}
