/*
 * Plays one video file full screen with a seek bar, elapsed and total time labels, and share and
 * delete actions. onCreate takes the file path from the shared preference "pathh" when the
 * "fromEdit" extra is absent or true, and from the "path" extra otherwise. It then wires the
 * listeners and sizes the views against a 1080x1920 reference screen. mHandler and seekrunnable
 * drive the progress display: each start of playback posts the runnable 100 ms later, each pause
 * or drag removes it, and it reposts itself only while the video plays. Deleting and going back
 * both return to IlotsReat_CreationActivity, clearing the activities above it, and finish this
 * screen.
 */
package sts.ilotsreat.heartmusicbeatheartbeatvideostatusmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class IlotsReat_PlayVideo extends Activity
{
	ImageView back, play, btnDel, share, play_pause;
	VideoView myvideoview;
	SeekBar seekbar;
	TextView move_prog, total_progress;
	String path;
	Typeface face;
	RelativeLayout header, card_view, rl_card0, bottombar;
	/**
	 * Chooses where onCreate reads the path; true means the stored preference, false means the
	 * "path" intent extra.
	 */
	boolean fromEdit = true;
	/**
	 * Name of the SharedPreferences file read for the path when fromEdit is true.
	 */
	final String MY_PREFS_NAME = "app_prefs";
	/**
	 * Decoded pointer image, scaled to a w-by-w square to become the seek bar thumb.
	 */
	Bitmap seek_point;
	/**
	 * Thumb side in pixels, 40 per 1080 of screen width; on a 720-pixel-wide screen 40*720/1080 =
	 * 26 after integer division.
	 */
	int w;
	/**
	 * Assigned only at the middle of onCreate, but the listeners set earlier read it only when
	 * they fire, after onCreate returns.
	 */
	Handler mHandler;
	ImageLoader imgLoader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilotsreat_activity_playanimatio);
		// Keeps the display awake for the whole time this screen is open, including playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		card_view = findViewById(R.id.card_view);
		rl_card0 = findViewById(R.id.rl_card0);
		play_pause = findViewById(R.id.play_pause);

		TextView tv = findViewById(R.id.textView1);
		face = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
		tv.setTypeface(face);

		initImageLoader();

		// An absent extra gives true, so callers that pass nothing get the preference-stored path.
		fromEdit = getIntent().getBooleanExtra("fromEdit", true);
		if (fromEdit == true)
		{
			SharedPreferences imgPaths = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
			// A missing key yields the empty default rather than null.
			path = imgPaths.getString("pathh", "");
		}
		else
		{
			Intent intent = getIntent();
			path = intent.getStringExtra("path");

		}

		myvideoview = findViewById(R.id.grid);
		btnDel = findViewById(R.id.delete);
		share = findViewById(R.id.share);
		back = findViewById(R.id.back);
		bottombar = findViewById(R.id.vidbtm);
		total_progress = findViewById(R.id.total);
		move_prog = findViewById(R.id.prog);
		seekbar = findViewById(R.id.seekBar);
		total_progress.setTypeface(face);
		move_prog.setTypeface(face);

		seek_point = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
		// Multiplying before dividing keeps the integer scaling from truncating to zero on narrow
		// screens.
		w = 40 * getResources().getDisplayMetrics().widthPixels / 1080;

		seekbar.setThumb(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(seek_point, w, w, false)));

		// Toggles between play and pause, shows the bottom bar and hides it again 2 s later; the
		// action is not checked, so this runs for every MotionEvent delivered, not only for taps.
		myvideoview.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (myvideoview.isPlaying())
				{
					play.setBackgroundResource(R.drawable.play);
					play_pause.setVisibility(View.VISIBLE);
					myvideoview.pause();

					// Stops the progress loop so the labels and thumb stay where playback paused.
					mHandler.removeCallbacks(seekrunnable);
				}
				else
				{
					play.setBackgroundResource(R.drawable.pause);
					play_pause.setVisibility(View.GONE);
					myvideoview.start();

					// Restarts the progress loop; the 100 ms delay matches the runnable's own
					// period.
					mHandler.postDelayed(seekrunnable, 100);
				}

				bottombar.setVisibility(View.VISIBLE);

				// A new Handler created here on the main thread posts to the main looper, so the
				// hide runs on the UI thread.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						bottombar.setVisibility(View.INVISIBLE);
					}
				}, 2000);

				// Returning false leaves the event unconsumed, so VideoView's own touch handling
				// still runs.
				return false;
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Releasing the thumb resumes playback if it was paused, which keeps
				// seekrunnable's isPlaying check true so the loop continues.
				if (!myvideoview.isPlaying())
				{
					myvideoview.start();
				}

				// Removing the pending tick before seeking keeps it from overwriting the dragged
				// progress. Progress is in milliseconds because the max is set to the duration, so
				// it feeds seekTo directly.
				mHandler.removeCallbacks(seekrunnable);
				myvideoview.seekTo(seekBar.getProgress());
				mHandler.postDelayed(seekrunnable, 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Pauses the updates while dragging so the thumb is not pulled back to the
				// playback position.
				mHandler.removeCallbacks(seekrunnable);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
		});

		play = findViewById(R.id.play);
		// The play button is a square of 66/1080 of the width with 20/1080 side margins; on a
		// 1440-pixel-wide screen that is 88 px with 26 px margins.
		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
				66 * getResources().getDisplayMetrics().widthPixels / 1080,
				66 * getResources().getDisplayMetrics().widthPixels / 1080);
		playParams.addRule(RelativeLayout.CENTER_VERTICAL);
		playParams.setMargins(20 * getResources().getDisplayMetrics().widthPixels / 1080, 0, 20 * getResources().getDisplayMetrics().widthPixels / 1080, 0);
		play.setLayoutParams(playParams);

		mHandler = new Handler();

		myvideoview.setOnCompletionListener(new OnCompletionListener()
		{
			// Resets the icon, the elapsed label and the bar. seekrunnable has already stopped
			// reposting here because isPlaying is false.
			public void onCompletion(MediaPlayer mp)
			{

				play.setBackgroundResource(R.drawable.play);
				move_prog.setText("00:00");
				seekbar.setProgress(0);

			}
		});

		play.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (myvideoview.isPlaying())
				{
					play.setBackgroundResource(R.drawable.play);
					play_pause.setVisibility(View.VISIBLE);
					myvideoview.pause();
					mHandler.removeCallbacks(seekrunnable);
				}
				else
				{
					play.setBackgroundResource(R.drawable.pause);
					play_pause.setVisibility(View.GONE);
					myvideoview.start();

					mHandler.postDelayed(seekrunnable, 100);
				}
			}
		});

		// Hides the bottom bar 2 s after the screen opens, matching the delay used after a touch.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				bottombar.setVisibility(View.INVISIBLE);
			}
		}, 2000);

		myvideoview.setVisibility(View.VISIBLE);
		myvideoview.setVideoURI(Uri.parse(path));
		// Starts playback as soon as the media is prepared and begins the progress loop.
		myvideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				myvideoview.start();

				mHandler.postDelayed(seekrunnable, 100);
			}
		});

		// If this runs before preparation the video is not playing, so the runnable returns
		// without reposting; the post in onPrepared is then the one that starts the loop.
		mHandler.postDelayed(seekrunnable, 100);

		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// Lets the receiving app read the content URI handed to it.
				shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				File videoFileToShare = new File(path);
				// The authority must match a FileProvider declared as the package name plus
				// ".provider"; getUriForFile throws IllegalArgumentException if the path lies
				// outside that provider's configured roots.
				Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", videoFileToShare);
				shareIntent.setType("video/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);

				if (shareIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
				{
					startActivity(shareIntent);
				}
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onDeleteDialog();
			}
		});

		header = findViewById(R.id.rll);
		// The header spans the full width and is 150/1920 of the height; on a 1080x2340 screen
		// that is 2340*150/1920 = 182 px.
		RelativeLayout.LayoutParams lpRel = new RelativeLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080,
				150 * getResources().getDisplayMetrics().heightPixels / 1920);
		header.setLayoutParams(lpRel);

		RelativeLayout.LayoutParams lpRel1 = new RelativeLayout.LayoutParams(90 * getResources().getDisplayMetrics().widthPixels / 1080,
				90 * getResources().getDisplayMetrics().widthPixels / 1080);
		lpRel1.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRel1.setMargins(20 * getResources().getDisplayMetrics().widthPixels / 1080, 0, 0, 0);
		back.setLayoutParams(lpRel1);

		RelativeLayout.LayoutParams lpRel2 = new RelativeLayout.LayoutParams(90 * getResources().getDisplayMetrics().widthPixels / 1080,
				90 * getResources().getDisplayMetrics().widthPixels / 1080);
		lpRel2.addRule(RelativeLayout.LEFT_OF, R.id.delete);
		lpRel2.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRel2.setMargins(20 * getResources().getDisplayMetrics().widthPixels / 1080, 0, 0, 0);
		share.setLayoutParams(lpRel2);

		RelativeLayout.LayoutParams lpRel3 = new RelativeLayout.LayoutParams(90 * getResources().getDisplayMetrics().widthPixels / 1080,
				90 * getResources().getDisplayMetrics().widthPixels / 1080);
		lpRel3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRel3.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRel3.setMargins(0, 0, 20 * getResources().getDisplayMetrics().widthPixels / 1080, 0);

		btnDel.setLayoutParams(lpRel3);

		// The card is 900/1080 of the width and 1280/1920 of the height, centred horizontally.
		RelativeLayout.LayoutParams lpRel4 = new RelativeLayout.LayoutParams(900 * getResources().getDisplayMetrics().widthPixels / 1080,
				1280 * getResources().getDisplayMetrics().heightPixels / 1920);
		lpRel4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		card_view.setLayoutParams(lpRel4);

		RelativeLayout.LayoutParams lpRel5 = new RelativeLayout.LayoutParams(900 * getResources().getDisplayMetrics().widthPixels / 1080,
				1280 * getResources().getDisplayMetrics().heightPixels / 1920);
		lpRel5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpRel5.addRule(RelativeLayout.BELOW, R.id.rll);
		// Puts a 30/1920-of-height gap between the header and the card.
		lpRel5.setMargins(0, 30 * getResources().getDisplayMetrics().heightPixels / 1920, 0, 0);
		rl_card0.setLayoutParams(lpRel5);

		RelativeLayout.LayoutParams lpRel6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpRel6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		myvideoview.setLayoutParams(lpRel6);

		RelativeLayout.LayoutParams lpRel7 = new RelativeLayout.LayoutParams(110 * getResources().getDisplayMetrics().widthPixels / 1080,
				110 * getResources().getDisplayMetrics().widthPixels / 1080);
		lpRel7.addRule(RelativeLayout.CENTER_IN_PARENT);
		play_pause.setLayoutParams(lpRel7);

		// The bottom bar is 143/1920 of the height and spans the video's left and right edges
		// through the ALIGN_LEFT and ALIGN_RIGHT rules on the grid view.
		RelativeLayout.LayoutParams lpRel9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				143 * getResources().getDisplayMetrics().heightPixels / 1920);
		lpRel9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpRel9.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid);
		lpRel9.addRule(RelativeLayout.ALIGN_RIGHT, R.id.grid);
		lpRel9.setMargins(0, 0, 0, 1 * getResources().getDisplayMetrics().heightPixels / 1920);
		bottombar.setLayoutParams(lpRel9);

	}

	// Refreshes the seek bar and time labels every 100 ms while the video plays
	Runnable seekrunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (myvideoview != null)
			{
				if (myvideoview.isPlaying())
				{
					// The max is reset on each tick from the duration, so progress values are
					// playback milliseconds.
					seekbar.setMax(myvideoview.getDuration());

					int timeElapsed = myvideoview.getCurrentPosition();
					seekbar.setProgress(timeElapsed);

					total_progress.setText(formatTimeUnit(myvideoview.getDuration()));

					// formatTimeUnit declares the unchecked android.net.ParseException, which is
					// caught here so a failure only logs.
					try
					{
						move_prog.setText(formatTimeUnit(timeElapsed));
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					// This repost sits inside the isPlaying branch, so once playback pauses or
					// completes the loop ends until something posts the runnable again.
					mHandler.postDelayed(seekrunnable, 100);
				}
			}
		}
	};

	/**
	 * Shows a full-window, cancelable confirmation dialog. Its ok button deletes through
	 * deleteTmpFile, while cancel or a back press only dismisses it.
	 */
	public void onDeleteDialog()
	{

		View view = getLayoutInflater().inflate(R.layout.ilotsreat_delete_dialog, null);
		final Dialog deleteDialog = new Dialog(IlotsReat_PlayVideo.this, R.style.MaterialDialogSheet);
		deleteDialog.setContentView(view);
		deleteDialog.setCancelable(true);
		deleteDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		deleteDialog.getWindow().setGravity(Gravity.CENTER);
		deleteDialog.show();

		RelativeLayout main_lay = view.findViewById(R.id.main_lay);
		// The dialog panel is 932/1080 of the width and 494/1920 of the height, centred.
		RelativeLayout.LayoutParams mainLayParams = new RelativeLayout.LayoutParams(932 * getResources().getDisplayMetrics().widthPixels / 1080,
				494 * getResources().getDisplayMetrics().heightPixels / 1920);
		mainLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		main_lay.setLayoutParams(mainLayParams);

		TextView msg = view.findViewById(R.id.msg);
		msg.setTypeface(face);
		RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		msgParams.setMargins(0, 50 * getResources().getDisplayMetrics().heightPixels / 1920, 0, 0);
		msg.setLayoutParams(msgParams);

		ImageView cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteDialog.dismiss();
			}
		});

		LinearLayout ln_container = view.findViewById(R.id.ln_container);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Raises the button row 145/1920 of the height above the panel's bottom edge.
		containerParams.setMargins(0, 0, 0, 145 * getResources().getDisplayMetrics().heightPixels / 1920);
		ln_container.setLayoutParams(containerParams);

		ImageView ok = view.findViewById(R.id.ok);

		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// deleteTmpFile starts another activity and calls finish, which takes effect
				// later, so the dismiss on the next line still runs.
				deleteTmpFile();
				deleteDialog.dismiss();
			}
		});

		LinearLayout.LayoutParams lpRel10 = new LinearLayout.LayoutParams(241 * getResources().getDisplayMetrics().widthPixels / 1080,
				100 * getResources().getDisplayMetrics().heightPixels / 1920);
		lpRel10.setMargins(0, 0, 25 * getResources().getDisplayMetrics().widthPixels / 1080, 0);
		cancel.setLayoutParams(lpRel10);

		LinearLayout.LayoutParams lpRel11 = new LinearLayout.LayoutParams(241 * getResources().getDisplayMetrics().widthPixels / 1080,
				100 * getResources().getDisplayMetrics().heightPixels / 1920);
		lpRel11.setMargins(0, 0, 25 * getResources().getDisplayMetrics().widthPixels / 1080, 0);
		ok.setLayoutParams(lpRel11);
	}

	/**
	 * Formats milliseconds as mm:ss, taking whole minutes and the leftover seconds. For example,
	 * 125000 ms gives 2 minutes and 125-120 = 5 seconds, so "02:05". Minutes are not wrapped into
	 * hours, so 3725000 ms gives "62:05".
	 */
	@SuppressLint("NewApi")
	public static String formatTimeUnit(long millis) throws ParseException
	{
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * Unlike seekrunnable, this reposts itself every 100 ms whatever the play state, until it is
	 * removed from mHandler.
	 */
	private Runnable updateTimeTask = new Runnable()
	{
		public void run()
		{
			seekbar.setProgress(myvideoview.getCurrentPosition());
			seekbar.setMax(myvideoview.getDuration());
			mHandler.postDelayed(this, 100);
		}
	};

	private void updateProgressBar()
	{
		mHandler.postDelayed(updateTimeTask, 100);
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
		mHandler.removeCallbacks(seekrunnable);
	}

	/**
	 * Follows the same remove, seek, repost order as the listener in onCreate, but without
	 * resuming playback.
	 */
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		mHandler.removeCallbacks(seekrunnable);
		myvideoview.seekTo(seekBar.getProgress());
		mHandler.postDelayed(seekrunnable, 100);
	}

	/**
	 * Deletes the file at path if it exists, removes its MediaStore entry, then returns to
	 * IlotsReat_CreationActivity.
	 */
	public void deleteTmpFile()
	{
		File fIn = new File(path);

		if (fIn.exists())
		{
			fIn.delete();
			// Removes the media index row so galleries no longer list the deleted file.
			deleteFileFromMediaStore(getContentResolver(), fIn);
		}
		// Shown whether or not the file existed.
		Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_SHORT).show();

		Intent intent = new Intent(getApplicationContext(), IlotsReat_CreationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Deletes the MediaStore Files row whose DATA column equals the file's canonical path. If no
	 * row matched and the absolute path differs, for example through a symbolic link, it retries
	 * with the absolute path. If canonicalisation fails, the absolute path is used from the start.
	 */
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file)
	{
		String canonicalPath;
		try
		{
			canonicalPath = file.getCanonicalPath();
		}
		catch (final IOException e)
		{
			canonicalPath = file.getAbsolutePath();
		}

		// Targets the Files table of the "external" volume, which covers all media types.
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]
		{ canonicalPath });
		if (result == 0)
		{
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath))
			{
				contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]
				{ absolutePath });
			}
		}
	}

	/**
	 * Initialises the ImageLoader singleton with memory and disc caching, clearing each view
	 * before an image loads into it.
	 */
	private void initImageLoader()
	{
		imgLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions)

		.build();
		imgLoader.init(config);
	}

	/**
	 * Deletes depth-first, children before parent, because File.delete does not remove a directory
	 * that still has entries.
	 */
	public void deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			File[] files = fileOrDirectory.listFiles();
			for (File child : files)
			{
				deleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}

	/**
	 * Drops the final character; an empty string makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String removeLastChar(String s)
	{
		return (s.substring(0, s.length() - 1));
	}

	/**
	 * super finishes this activity. CLEAR_TOP with SINGLE_TOP then reuses an existing
	 * IlotsReat_CreationActivity, closing the activities above it instead of stacking a new copy.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), IlotsReat_CreationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}
}
