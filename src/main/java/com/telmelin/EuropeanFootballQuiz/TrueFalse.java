/*
 * Runs one timed football quiz round of two- or three-option questions on Android. A background
 * task fetches the question set from the server, and ShowData reveals one question's options on
 * staggered delays before starting a 12-second countdown. The option listeners or the countdown
 * then settle the question, and Next advances it. These listeners, the countdown, LoadNextQuestion
 * and PrepareEndData share index, clikevent and the id lists, so a question is only left behind
 * through Next, the quit dialog or the end of the round. At the end, PrepareEndData builds
 * comma-separated id strings and QUitGame posts them, then opens the result screen or shows an
 * alert that returns home.
 */
package com.telmelin.EuropeanFootballQuiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.entity.TrueFalseEntity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.utils.NetworkAlert;
import com.utils.PrefrenceValue;
import com.utils.UserFunctions;
import com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueFalse extends Activity {
	/**
	 * nullmsg holds the load outcome set by AsyncLoadLoadData ("yesdata", "nodata" or
	 * "allreadyplayed") and ShowData branches on it; msgg starts empty and stays empty only when
	 * the save in QUitGame succeeds, which is what opens the result screen.
	 */
	String quiz_id, user_id, msg, nullmsg, msgg = "", difficulty, type, date,
			correct_percentage, correct, wrong_percentage, wrong, ids = "";
	TextView text_timer, text_question, text_questioncount, tf_option1,
			tf_option2, tf_option3, tf_option4, texcorrectcount, txt_goal1,txt_goal2,txt_goal3;
	/**
	 * secs is the whole seconds left and seconds the same value reduced to 0..59 for the label.
	 */
	private int seconds, secs;
	RelativeLayout l1, l2, l3;
	ImageView tf_image, tf_next,img_music_tf;
	/**
	 * clikevent counts option taps on the current question; only the tap that brings it to 1 is
	 * scored, and LoadNextQuestion resets it to 0. correctanswercount feeds the correct:wrong
	 * header.
	 */
	int clikevent = 0, correctanswercount = 0;
	private final long interval = 1 * 1000;
	private long starttime;
	private String progress_dialog_msg = "";
	Animation animAlpha, animBounce, animZoomIn, animZoomOut,animHandShow;
	RotateAnimation rotate;
	private final int SHOW_DATA = 2;
	ImageView img_redcard1, img_redcard2, img_redcard3;
	MediaPlayer mPlayer2;
	private static final String TAG = "TrueFalse";
	String quit;
	int questioncount = 1;
	/**
	 * Position in listentity of the question on screen; it only grows, in the delayed reset of
	 * LoadNextQuestion and once more in PrepareEndData.
	 */
	int index = 0;
	ArrayList<TrueFalseEntity> listentity = new ArrayList<TrueFalseEntity>();
	UserFunctions userfunction = new UserFunctions();
	JSONObject json;
	LinearLayout truefalsemainhh;
	PrefrenceValue prvalue;
	/**
	 * listanswerid gets one entry per question left behind, either an answer id or an empty string
	 * for a skip, in question order; listquestionids gets its list in onCreate.
	 */
	ArrayList<String> listquestionids, listanswerid = new ArrayList<String>();
	String idcommaseprated = "", ansidcommaseprated = "";
	Dialog dialog;
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	/**
	 * Every question id received from the server in load order; PrepareEndData joins these and
	 * pads the answer string to the same count.
	 */
	ArrayList<String> listallquesids = new ArrayList<String>();
	private AsyncLoadLoadData asyncLoaddata;
	private ProgressDialog progress_dialog;
	private CountDownTimer countDownTimer;
	/**
	 * Set when the countdown ran out and BeforeLoadNextQuestion already played the wrong sound, so
	 * the Next handler does not play it a second time; cleared in the delayed reset before the
	 * following question.
	 */
	boolean isShowCurrectAnswer = false;

	/**
	 * Message codes for mHandler, together with SHOW_DATA.
	 */
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.truefalse);
		IntiUi();
		prvalue = new PrefrenceValue();
		// Sound value "1" means on; every sound in this class checks it before creating a player,
		// and the icon here only mirrors it.
		if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
			img_music_tf.setBackgroundResource(R.drawable.music);
		} else {
			img_music_tf.setBackgroundResource(R.drawable.soundoffn);
		}

		img_music_tf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
					img_music_tf.setBackgroundResource(R.drawable.soundoffn);
					prvalue.savesoundvalue(TrueFalse.this, "0");
				} else {
					img_music_tf.setBackgroundResource(R.drawable.music);
					prvalue.savesoundvalue(TrueFalse.this, "1");
				}
			}
		});

		// The lists must start empty so that the answer ids sent at the end line up with the
		// questions in order.
		listquestionids = new ArrayList<String>();
		listanswerid.clear();
		final Intent in = getIntent();
		// The extra "type" is stored in difficulty and the extra "difficulty" in type. The intent
		// must carry a "difficulty" extra because type.equals is called on it; only the value
		// "Challenge" also reads the ids that QUitGame sends.
		difficulty = in.getStringExtra("type");
		type = in.getStringExtra("difficulty");
		if (type.equals("Challenge")) {
			ids = in.getStringExtra("ids");
		}
		// Logs every extra with its class; toString is called on each value, so a null extra value
		// would throw here.
		for (String key : in.getExtras().keySet()) {
			Object value = in.getExtras().get(key);
			Log.d(TAG,
					String.format("%s %s (%s)", key, value.toString(), value
							.getClass().getName()));

		}
		SharedPreferences app_preferences = getSharedPreferences(
				PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
		// An empty string is used when no id was saved, and it is passed on unchanged to both
		// server calls.
		user_id = app_preferences.getString("id", "");

		InitAction();
	}

	private void InitAction() {
		ImageView img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoutDialog();
			}
		});

		// Without a network no questions are loaded and no answer listeners are attached, so the
		// screen only shows the alert.
		if (Utils.isNetworkAvailable(TrueFalse.this)) {
			loadTask();

			tf_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text_timer.setTextColor(Color.parseColor("#FFFFFF"));
					tf_next.setClickable(false);
					l1.setClickable(false);
					l2.setClickable(false);
					l3.setClickable(false);
					// clikevent 0 means no option was tapped, so the question is recorded as
					// skipped with an empty answer id; a tapped option already added both ids in
					// its own listener.
					if (clikevent == 0) {
						listanswerid.add("");
						listquestionids.add(listentity.get(index)
								.getQuestionid());
						if (isShowCurrectAnswer==false) {
						if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
							mPlayer2 = MediaPlayer.create(TrueFalse.this,
									R.raw.wronganswersoundandfade);
							mPlayer2.start();
							mPlayer2
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(
												MediaPlayer mp) {
											mp.release();

										}
									});
						}
					}
					}
					// LoadNextQuestion either ends the round or, after a delay, shows the next
					// question; ShowData enables the rows and Next again once its options are
					// revealed.
					LoadNextQuestion();
				}
			});
			// Next waits until ShowData has revealed the first question's options.
			tf_next.setClickable(false);

			// Each row listener scores its own position (0, 1 or 2) in the parallel answer lists;
			// the three listeners differ only in that position and in the views they change.
			l1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The countdown is stopped on every tap, even ignored repeats, so onFinish
					// cannot fire after an answer.
					StopTimer();
					final String answer = listentity.get(index)
							.getAnswerlistcorrectornot().get(0);
					clikevent++;
					// A second tap raises clikevent to 2 and is ignored; only the first tap
					// records the ids and marks the row.
					if (clikevent <= 1) {
						if (answer.equals("correct")) {
							if (prvalue.getsoundvalue(TrueFalse.this)
									.equals("1")) {
								mPlayer2 = MediaPlayer.create(TrueFalse.this,
										R.raw.correctanswersoundandfade);
								mPlayer2.start();
								mPlayer2
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
							}
							listanswerid.add(listentity.get(index)
									.getAnsweridlist().get(0));
							listquestionids.add(listentity.get(index)
									.getQuestionid());
							correctanswercount++;

							l1.setBackgroundResource(R.drawable.ans_right);
							tf_option1.setTextColor(Color.parseColor("#FFFFFF"));
							txt_goal1.setTextColor(Color.parseColor("#000000"));
							txt_goal1.setVisibility(View.VISIBLE);
							txt_goal1.startAnimation(animZoomIn);
							Handler handler = new Handler();
							// After 1600 ms the goal label zooms out and the rotate animation is
							// attached to it.
							handler.postDelayed(new Runnable() {
								public void run() {

									txt_goal1.startAnimation(animZoomOut);
									txt_goal1.setAnimation(rotate);

								}
							}, SPLASH_DISPLAY_TIME);

						} else {
							if (prvalue.getsoundvalue(TrueFalse.this)
									.equals("1")) {
								mPlayer2 = MediaPlayer.create(TrueFalse.this,
										R.raw.wronganswersoundandfade);
								mPlayer2.start();
								mPlayer2
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
							}
							listquestionids.add(listentity.get(index)
									.getQuestionid());
							listanswerid.add(listentity.get(index)
									.getAnsweridlist().get(0));

							l1.setBackgroundResource(R.drawable.ans_wrong);
							tf_option1.setTextColor(Color.parseColor("#FF2C35"));
							img_redcard1.setVisibility(View.VISIBLE);
							img_redcard1.startAnimation(animHandShow);
							
						}
					}
				}
			});

			// Same flow as the first row, for the answer at position 1.
			l2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StopTimer();
					final String answer = listentity.get(index)
							.getAnswerlistcorrectornot().get(1);
					clikevent++;
					if (clikevent <= 1) {
						if (answer.equals("correct")) {
							if (prvalue.getsoundvalue(TrueFalse.this)
									.equals("1")) {
								mPlayer2 = MediaPlayer.create(TrueFalse.this,
										R.raw.correctanswersoundandfade);
								mPlayer2.start();
								mPlayer2
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
							}
							listquestionids.add(listentity.get(index)
									.getQuestionid());
							listanswerid.add(listentity.get(index)
									.getAnsweridlist().get(1));
							correctanswercount++;

							l2.setBackgroundResource(R.drawable.ans_right);
							tf_option2.setTextColor(Color.parseColor("#FFFFFF"));
							txt_goal2.setTextColor(Color.parseColor("#000000"));
							txt_goal2.setVisibility(View.VISIBLE);
							txt_goal2.startAnimation(animZoomIn);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
							    public void run() {
							    	txt_goal2.startAnimation(animZoomOut);
									txt_goal2.setAnimation(rotate);

							    }
							}, SPLASH_DISPLAY_TIME);
						} else {
							if (prvalue.getsoundvalue(TrueFalse.this)
									.equals("1")) {
								mPlayer2 = MediaPlayer.create(TrueFalse.this,
										R.raw.wronganswersoundandfade);
								mPlayer2.start();
								mPlayer2
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
							}
							listquestionids.add(listentity.get(index)
									.getQuestionid());
							listanswerid.add(listentity.get(index)
									.getAnsweridlist().get(1));
							l2.setBackgroundResource(R.drawable.ans_wrong);
							tf_option2.setTextColor(Color.parseColor("#FF2C35"));
							img_redcard2.setVisibility(View.VISIBLE);
							img_redcard2.startAnimation(animHandShow);
							
						}
					}

				}
			});

			// Same flow as the first row, for the answer at position 2.
			l3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StopTimer();
					final String answer = listentity.get(index)
							.getAnswerlistcorrectornot().get(2);

					clikevent++;
					if (clikevent <= 1) {
						if (answer.equals("correct")) {
							if (prvalue.getsoundvalue(TrueFalse.this)
									.equals("1")) {
								mPlayer2 = MediaPlayer.create(TrueFalse.this,
										R.raw.correctanswersoundandfade);
								mPlayer2.start();
								mPlayer2
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
							}
							listquestionids.add(listentity.get(index)
									.getQuestionid());
							listanswerid.add(listentity.get(index)
									.getAnsweridlist().get(2));
							correctanswercount++;
							l3.setBackgroundResource(R.drawable.ans_right);
							tf_option3.setTextColor(Color.parseColor("#FFFFFF"));
							txt_goal3.setTextColor(Color.parseColor("#000000"));
							txt_goal3.setVisibility(View.VISIBLE);
							txt_goal3.startAnimation(animZoomIn);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
							    public void run() {
							    	txt_goal3.startAnimation(animZoomOut);
									txt_goal3.setAnimation(rotate);

							    }
							}, SPLASH_DISPLAY_TIME);
						} else {
							if (prvalue.getsoundvalue(TrueFalse.this)
									.equals("1")) {
								mPlayer2 = MediaPlayer.create(TrueFalse.this,
										R.raw.wronganswersoundandfade);
								mPlayer2.start();
								mPlayer2
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
							}
							listquestionids.add(listentity.get(index)
									.getQuestionid());
							listanswerid.add(listentity.get(index)
									.getAnsweridlist().get(2));

							l3.setBackgroundResource(R.drawable.ans_wrong);
							tf_option3.setTextColor(Color.parseColor("#FF2C35"));
							img_redcard3.setVisibility(View.VISIBLE);
							img_redcard3.startAnimation(animHandShow);
							
						}
					}

				}
			});
		} else {
			NetworkAlert.NetworknotAvailablealert(TrueFalse.this);
		}
	}

	/**
	 * Moves past the current question. It first highlights the correct option, then either
	 * finishes the round when index is the last position, or after SPLASH_DISPLAY_TIME clears all
	 * option state, advances index and calls ShowData.
	 */
	protected void LoadNextQuestion() {

		final int count = listentity.size();
		clikevent = 0;
		Log.d(TAG + ".LoadNextQuestion", "Index --> " + index + ";Count --> "
				+ count);
		try {
			// This cancel can run before any countdown exists; the resulting exception is caught
			// and only printed.
			countDownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		text_timer.setText("0:0");
		// With 10 questions count is 10, so index 9 takes the end branch; index stays 9 here and
		// PrepareEndData raises it to 10, which sets quit to "0".
		if (index >= count - 1) {
			Log.d(TAG + ".LoadNextQuestion", "Quiz End");
			if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
				mPlayer2 = MediaPlayer.create(TrueFalse.this,
						R.raw.endgamesound);
				mPlayer2.start();
				mPlayer2
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();

							}
						});
			}

			// k becomes the 1-based position of the last option marked "correct"; answers [not,
			// correct, not] give k = 2, and no correct option leaves k at 0, which BackgroundSet
			// ignores.
			int k = 0;
			for (int i = 0; i < listentity.get(index)
					.getAnswerlistcorrectornot().size(); i++) {
				String answer = listentity.get(index)
						.getAnswerlistcorrectornot().get(i);
				Log.d(TAG + ".LoadNextQuestion", "Answer --> " + i);
				if (answer.equals("correct")) {
					k = i + 1;
				}
			}

			BackgroundSet(k);
			
			PrepareEndData();

			if (Utils.isNetworkAvailable(TrueFalse.this)) {

				new QUitGame().execute();

			} else {
				NetworkAlert.NetworknotAvailablealert(TrueFalse.this);
			}
		} else {

			int k = 0;
			for (int i = 0; i < listentity.get(index)
					.getAnswerlistcorrectornot().size(); i++) {
				String answer = listentity.get(index)
						.getAnswerlistcorrectornot().get(i);
				Log.d(TAG + ".LoadNextQuestion", "Answer --> " + i);
				if (answer.equals("correct")) {
					k = i + 1;
				}
			}

			BackgroundSet(k);
			// The delay leaves the highlighted correct option on screen before the rows are reset.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					l1.setBackgroundResource(R.drawable.ans_default);
					l2.setBackgroundResource(R.drawable.ans_default);
					l3.setBackgroundResource(R.drawable.ans_default);
					tf_option1.setTextColor(Color.parseColor("#000000"));
					tf_option2.setTextColor(Color.parseColor("#000000"));
					tf_option3.setTextColor(Color.parseColor("#000000"));
					txt_goal1.clearAnimation();
					txt_goal2.clearAnimation();
					txt_goal3.clearAnimation();
					txt_goal1.setVisibility(View.GONE);
					txt_goal2.setVisibility(View.GONE);
					txt_goal3.setVisibility(View.GONE);
					img_redcard1.setVisibility(View.GONE);
					img_redcard2.setVisibility(View.GONE);
					img_redcard3.setVisibility(View.GONE);
					// Clearing the texts makes the staggered reveal in ShowData start from blank
					// rows.
					tf_option1.setText("");
					tf_option2.setText("");
					tf_option3.setText("");
					isShowCurrectAnswer=false;
					index++;
					questioncount++;
					ShowData();
				}
			}, SPLASH_DISPLAY_TIME);

		}

	}

	/**
	 * Called when the countdown ends without an answer. It plays the wrong sound and highlights
	 * the correct option but does not advance; the player still presses Next, which records the
	 * skip.
	 */
	protected void BeforeLoadNextQuestion() {
		isShowCurrectAnswer=true;
		if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
			mPlayer2 = MediaPlayer.create(TrueFalse.this,R.raw.wronganswersoundandfade);
			mPlayer2.start();
			mPlayer2
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();

						}
					});
		}
		int k = 0;
		for (int i = 0; i < listentity.get(index)
				.getAnswerlistcorrectornot().size(); i++) {
			String answer = listentity.get(index)
					.getAnswerlistcorrectornot().get(i);
			Log.d(TAG + ".LoadNextQuestion", "Answer --> " + i);
			if (answer.equals("correct")) {
				k = i + 1;
			}
		}

		BackgroundSet(k);
	}
	
	// Coming back from the background answers the current question with the first wrong option.
	protected void onHomeButtonPress() {
		if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
			mPlayer2 = MediaPlayer.create(TrueFalse.this,R.raw.wronganswersoundandfade);
			mPlayer2.start();
			mPlayer2
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();

						}
					});
		}
		// k is the 1-based position of the first option marked "not", and the k == 0 check keeps
		// that first match; [correct, not, not] gives k = 2.
		int k = 0;
		for (int i = 0; i < listentity.get(index)
				.getAnswerlistcorrectornot().size(); i++) {
			String answer = listentity.get(index)
					.getAnswerlistcorrectornot().get(i);
			if (k == 0 && answer.equals("not")) {
				k = i + 1;
			}
		}
		// When no option is marked "not", k stays 0 and nothing is clicked or recorded.
		BackgroundSetOnHome(k);
		
	}

	/**
	 * Marks option k (1 to 3) as the correct one; any other k changes nothing.
	 */
	private void BackgroundSet(int k) {
		if (k == 1) {
			l1.setBackgroundResource(R.drawable.ans_correct);
			tf_option1.setTextColor(Color.parseColor("#FFFFFF"));
		}
		if (k == 2) {
			l2.setBackgroundResource(R.drawable.ans_correct);
			tf_option2.setTextColor(Color.parseColor("#FFFFFF"));
		}
		if (k == 3) {
			l3.setBackgroundResource(R.drawable.ans_correct);
			tf_option3.setTextColor(Color.parseColor("#FFFFFF"));
		}

	}
	
	/**
	 * performClick runs the row's own listener, so the wrong answer is scored and recorded as a
	 * tap would be, unless an option was already tapped; the row is then forced to the wrong style
	 * either way.
	 */
	private void BackgroundSetOnHome(int k) {
		if (k == 1) {
			l1.performClick();
			l1.setBackgroundResource(R.drawable.ans_wrong);
			tf_option1.setTextColor(Color.parseColor("#FF2C35"));
		}
		if (k == 2) {
			l2.performClick();
			l2.setBackgroundResource(R.drawable.ans_wrong);
			tf_option2.setTextColor(Color.parseColor("#FF2C35"));
		}
		if (k == 3) {
			l3.performClick();
			l3.setBackgroundResource(R.drawable.ans_wrong);
			tf_option3.setTextColor(Color.parseColor("#FF2C35"));
		}

	}

	/**
	 * Binds the views and loads the animations; the option rows and red cards start hidden until
	 * ShowData reveals a question, and the fourth option is hidden here and never shown.
	 */
	private void IntiUi() {
		l1 = (RelativeLayout) findViewById(R.id.tf_la_1);
		l2 = (RelativeLayout) findViewById(R.id.tf_la_2);
		l3 = (RelativeLayout) findViewById(R.id.tf_la_3);
		truefalsemainhh = (LinearLayout) findViewById(R.id.truefalsemainhh);
		tf_next = (ImageView) findViewById(R.id.tf_next);
		tf_image = (ImageView) findViewById(R.id.tf_image);
		img_music_tf = (ImageView) findViewById(R.id.img_music_tf);
		text_timer = (TextView) findViewById(R.id.text_timer);
		text_question = (TextView) findViewById(R.id.text_question);
		text_questioncount = (TextView) findViewById(R.id.text_questioncount);
		tf_option1 = (TextView) findViewById(R.id.tf_option1);
		tf_option2 = (TextView) findViewById(R.id.tf_option2);
		tf_option3 = (TextView) findViewById(R.id.tf_option3);
		tf_option4 = (TextView) findViewById(R.id.tf_option4);
		texcorrectcount = (TextView) findViewById(R.id.texcorrectcount);
		tf_option4.setVisibility(View.GONE);
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);

		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		animBounce = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce);
		animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoom_in);
		animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoom_out);
		animHandShow = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.hand_show);
		rotate = (RotateAnimation) AnimationUtils.loadAnimation(TrueFalse.this,
				R.anim.rotateanimation);
		
		img_redcard1 = (ImageView)findViewById(R.id.img_redcard_1);
		img_redcard2 = (ImageView)findViewById(R.id.img_redcard_2);
		img_redcard3 = (ImageView)findViewById(R.id.img_redcard_3);
		img_redcard1.setVisibility(View.GONE);
		img_redcard2.setVisibility(View.GONE);
		img_redcard3.setVisibility(View.GONE);
		txt_goal1 = (TextView)findViewById(R.id.tf_txt_goal_1);
		txt_goal2 = (TextView)findViewById(R.id.tf_txt_goal_2);
		txt_goal3 = (TextView)findViewById(R.id.tf_txt_goal_3);

	}

	/**
	 * Starts a load only when none is running, so repeated calls do not fetch the question set
	 * twice at once.
	 */
	private void loadTask() {
		if (asyncLoaddata == null
				|| asyncLoaddata.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}

	}

	/**
	 * Built on the main thread with the activity, so messages sent from doInBackground run their
	 * dialog and ShowData work on the UI thread. Returning false also lets the Handler's own
	 * handleMessage run, which does nothing here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROG_DIALOG:
				showProgDialog();
				break;
			case HIDE_PROG_DIALOG:
				hideProgDialog();
				break;
			case SHOW_DATA:
				try {
					ShowData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Builds a fresh dialog on every call with the current progress_dialog_msg, using the holo
	 * light theme from API 11 on.
	 */
	private void showProgDialog() {
		progress_dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(this);
		}
		progress_dialog.setMessage(progress_dialog_msg);
		progress_dialog.setCancelable(true);
		progress_dialog.show();
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so it is harmless when none was shown.
	 */
	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}

	/**
	 * Fetches and parses the question set off the UI thread. It leaves the outcome in nullmsg and
	 * the questions in listentity for ShowData.
	 */
	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {
		boolean flag = false;

		@Override
		protected Void doInBackground(Void... params) {
			progress_dialog_msg = "loading";
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			// Cleared so that a repeated load does not append to old questions.
			listentity.clear();
			try {

				json = userfunction.TrueFalse(getApplicationContext(),
						difficulty, type, user_id);

				// A response with a "msg" value is treated as already played; only a response
				// without it is read for the "show" array.
				if (json.isNull("msg")) {
					JSONArray jarray = json.getJSONArray("show");
				
					if (jarray.length() > 0) {
						
						nullmsg = "yesdata";
						for (int i = 0; i < jarray.length(); i++) {

							JSONObject jobj = jarray.getJSONObject(i);
							TrueFalseEntity entity = new TrueFalseEntity();
							listallquesids.add(jobj.getString("question_id"));
							entity.setQuestionid(jobj
									.getString("question_id"));

							entity.setQuestiontext(jobj
									.getString("question_text"));
							entity.setQuestiontype(jobj
									.getString("question_type"));
							entity.setQuestiondifficultlevel(jobj
									.getString("question_difficulty_level"));
							entity.setQuestionphoto(jobj
									.getString("question_photo"));

							// Three parallel lists per question: answer_id, answer text and
							// correct_or_not share an index, which is how the row listeners map a
							// row position to an id and a verdict.
							ArrayList<String> listanswerid = new ArrayList<String>();
							ArrayList<String> listanswer = new ArrayList<String>();
							ArrayList<String> listcorrectornot = new ArrayList<String>();
							JSONArray jchlidarr = jobj.getJSONArray("answers");

							for (int j = 0; j < jchlidarr.length(); j++) {

								JSONObject jobjchild = jchlidarr.getJSONObject(j);
								listanswerid.add(jobjchild
										.getString("answer_id"));
								Log.d(TAG + ".asy.doInBackground", "Answer --> " + i + " " + j);
								listanswer.add(jobjchild.getString("answer"));
								listcorrectornot.add(jobjchild
										.getString("correct_or_not"));

							}
							entity.setAnsweridlist(listanswerid);
							entity.setAnswerlist(listanswer);
							entity.setAnswerlistcorrectornot(listcorrectornot);

							listentity.add(entity);
						}
					} else {
						Log.e(TAG + ".asy.doInBackground", "NO DATA ??");
						nullmsg = "nodata";
					}

				} else {
					nullmsg = "allreadyplayed";

				}

			} catch (Exception e) {

				// If the request or parsing fails, ShowData reports that there are no questions.
				e.printStackTrace();
				// Any failure, including a question with a missing field, discards the outcome as
				// "nodata" even if some questions were already added.
				nullmsg = "nodata";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Both messages are queued on mHandler in order, so the dialog is hidden before
				// ShowData runs.
				mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
				mHandler.sendEmptyMessage(SHOW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows the question at index, or an alert when loading failed or the level was already
	 * played; the alert's Ok leaves for the home screen.
	 */
	protected void ShowData() {

		if (nullmsg.equals("nodata")) {
			Log.e(TAG + ".ShowData", "NO DATA");
			truefalsemainhh.setVisibility(View.GONE);
			ShowIfAlert(getString(R.string.message_no_value),
					getString(R.string.message_error));

		} else if (nullmsg.equals("allreadyplayed")) {

			ShowIfAlert(
					getString(R.string.message_already_played_at_this_level),
					getString(R.string.message_alert));

		} else {
			// Each question needs at least three answers, because the third answer text decides
			// the layout: an empty third text makes it a two-row true/false question.
			int currentquestion = index+1;
			String trueFalseQues = listentity.get(index).getAnswerlist()
					.get(2);

			if (trueFalseQues.equals("")) {
				l1.startAnimation(animBounce);
				l1.setVisibility(View.VISIBLE);
				l2.startAnimation(animBounce);
				l2.setVisibility(View.VISIBLE);
				l3.clearAnimation();
				l3.setVisibility(View.GONE);
			} else {
				l1.startAnimation(animBounce);
				l1.setVisibility(View.VISIBLE);
				l2.startAnimation(animBounce);
				l2.setVisibility(View.VISIBLE);
				l3.startAnimation(animBounce);
				l3.setVisibility(View.VISIBLE);
			}

			texcorrectcount.setText(""+currentquestion);
			// Questions before this one minus the correct ones, so skips count as wrong; with
			// index 4 and 3 correct the header reads "3:1".
			int wrong = index- correctanswercount;
			text_questioncount.setText("" + correctanswercount + ":"
					+ wrong);
			text_question.setText("" + listentity.get(index).getQuestiontext());

			// Loads the photo URL into tf_image, with the logo as placeholder.
			UrlImageViewHelper.setUrlDrawable(tf_image, listentity.get(index)
					.getQuestionphoto(), R.drawable.logo);

			// Options are revealed one after another
			Handler txtholder = new Handler();
			// Reveal times: option 1 at 500 ms, option 2 at 1600 ms, and option 3 together with
			// the timer start at 2800 ms.
			txtholder.postDelayed(new Runnable() {
				public void run() {
					if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
						mPlayer2 = MediaPlayer.create(TrueFalse.this,
								R.raw.question1);
						mPlayer2.start();
						mPlayer2
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();

									}
								});
					}
					tf_option1.startAnimation(animAlpha);
					tf_option1.setVisibility(View.VISIBLE);
					tf_option1.setText(""
							+ listentity.get(index).getAnswerlist().get(0));
				}
			}, FIRST_OPTION_DELAY);

			Handler optionarholder = new Handler();
			optionarholder.postDelayed(new Runnable() {
				public void run() {
					if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
						mPlayer2 = MediaPlayer.create(TrueFalse.this,
								R.raw.question2);
						mPlayer2.start();
						mPlayer2
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();

									}
								});
					}

					tf_option2.startAnimation(animAlpha);
					tf_option2.setVisibility(View.VISIBLE);

					tf_option2.setText(""
							+ listentity.get(index).getAnswerlist().get(1));
				}
			}, SPLASH_DISPLAY_TIME);

			if (!trueFalseQues.equals("")) {
				Handler olddataholder = new Handler();
				olddataholder.postDelayed(new Runnable() {
					public void run() {
						if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
							mPlayer2 = MediaPlayer.create(TrueFalse.this,
									R.raw.question1);
							mPlayer2.start();
							mPlayer2
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();

										}
									});
						}
						// The rows and Next accept clicks only after the last option appears, so
						// no answer can be given before the countdown starts.
						tf_next.setClickable(true);
						l1.setClickable(true);
						l2.setClickable(true);
						l3.setClickable(true);
						tf_option3.startAnimation(animAlpha);
						tf_option3.setVisibility(View.VISIBLE);
						tf_option3.setText(""
								+ listentity.get(index).getAnswerlist().get(2));

						StartTimer();

					}
				}, LAST_OPTION_DELAY);
			} else {
				Handler trufalseholder = new Handler();
				trufalseholder.postDelayed(new Runnable() {
					public void run() {
						// In the two-option case l3 stays hidden and is not made clickable, and
						// tf_option3 is set invisible.
						tf_next.setClickable(true);
						l1.setClickable(true);
						l2.setClickable(true);

						tf_option3.startAnimation(animAlpha);
						tf_option3.setVisibility(View.INVISIBLE);
						
						StartTimer();

					}
				}, LAST_OPTION_DELAY);
			}

		}

	}

	private void StartTimer() {

		// Each question gets a fresh 12-second timer with 1-second ticks.
		starttime = 12000;
		countDownTimer = new MyCountDownTimer(starttime,
				interval);
		// 12000 ms gives secs 12 and seconds 12, so the label first reads "12 sec"; the % 3600 %
		// 60 only matters for totals of a minute or more.
		secs = (int) (starttime / 1000);
		seconds = (secs % 3600) % 60;
		text_timer.setText(String.format("%02d sec", seconds));
		// Start the CountDown
		countDownTimer.start();
	}

	/**
	 * Before the first StartTimer the field is null; the exception is caught and only printed.
	 */
	private void StopTimer() {

		try {
			countDownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set on the first pause and checked on every later resume.
	 */
	private boolean onPauseCall = false;

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown is not resumed; onResume settles the question instead.
		try {
			countDownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		onPauseCall = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a question on screen is answered; none is while loading or once the last is done.
		if (onPauseCall && index < listentity.size()) {
			onHomeButtonPress();
			text_timer.setTextColor(Color.parseColor("#FFFFFF"));
			// The format string has no placeholder, so the label always reads "0 sec".
			text_timer.setText(String.format("0 sec", seconds));
		}

	}

	/**
	 * Countdown for one question: onTick updates the label and warning colours, and onFinish
	 * reveals the answer through BeforeLoadNextQuestion.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long starttime, long interval) {
			super(starttime, interval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			text_timer.setTextColor(Color.parseColor("#FFFFFF"));
			text_timer.setText(String.format("0 sec", seconds));

			try {
				// The rows are disabled only if no option was tapped; Next stays clickable so the
				// player can move on.
				if (clikevent == 0)
				{
				l1.setClickable(false);
				l2.setClickable(false);
				l3.setClickable(false);
				}
				BeforeLoadNextQuestion();
			} catch (Exception e) {

				e.printStackTrace();
				
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4980 ms left shows "04 sec" and turns the label
			// yellow; 3, 2 and 1 turn it red and play the tick sound each second.
			secs = (int) (millisUntilFinished / 1000);
			seconds = (secs % 3600) % 60;
			text_timer.setText(String.format("%02d sec", seconds));
			if (seconds == 5 || seconds == 4) {
				text_timer.setTextColor(Color.parseColor("#F7E53B"));
			}
			if (seconds == 3 || seconds == 2 || seconds == 1) {
				text_timer.setTextColor(Color.parseColor("#FF0000"));
				if (prvalue.getsoundvalue(TrueFalse.this).equals("1")) {
					mPlayer2 = MediaPlayer.create(TrueFalse.this,
							R.raw.timefrom3to0everysecond);
					mPlayer2.start();
					mPlayer2
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();

								}
							});
				}
			}
		}

		public void resume() {
		}
	}

	/**
	 * Builds the two comma-separated strings that QUitGame sends and sets quit; it also advances
	 * index once, which is how quit tells finishing from quitting.
	 */
	private void PrepareEndData() {
		try {
			countDownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Question ids [7, 9, 12] give "7,9,12".
		for (int i = 0; i < listallquesids.size(); i++) {
			if (i == 0) {
				idcommaseprated = listallquesids.get(i);
			} else {
				idcommaseprated = idcommaseprated + "," + listallquesids.get(i);
			}
			Log.d("get all question id :", idcommaseprated);

		}
		Log.d(TAG + ".PrepareEndData", "Questionids --> " + idcommaseprated);

		for (int k = 0; k < listanswerid.size(); k++) {
			if (k == 0) {
				ansidcommaseprated = listanswerid.get(k);
			} else {
				ansidcommaseprated = ansidcommaseprated + ","
						+ listanswerid.get(k);
			}
		}
		// Questions never reached get answer id "0" so both strings have the same count; 5
		// questions with answers [a, b, ""] give "a,b,,0,0", and with no answers at all the first
		// "0" gets no leading comma.
		int diffQuesAnsLength = listallquesids.size() - listanswerid.size();
		if(diffQuesAnsLength>0){
			for(int p=0; p<diffQuesAnsLength; p++)
			{
				ansidcommaseprated = ansidcommaseprated + (p == 0 && listanswerid.isEmpty() ? "" : ",") + "0";
			}
		}
		// After the last question index becomes listentity.size(), giving quit "0"; quitting
		// earlier from the dialog leaves it smaller and gives "1".
		index++;
		if (index == listentity.size()) {
			quit = "0";
		} else {
			quit = "1";
		}
		Log.d(TAG + ".PrepareEndData", "Answerids --> " + ansidcommaseprated);
	}

	/**
	 * Posts the finished or quit round and turns the response into the result screen or an alert.
	 */
	class QUitGame extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgDialog();
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				Log.d(TAG + "QUitGame.PrepareEndData", "Questionids --> " + idcommaseprated);
				Log.d(TAG + "QUitGame.PrepareEndData", "Answerids --> " + ansidcommaseprated);
				JSONObject json = userfunction.SaveQuizDaily(getApplicationContext(),
						user_id, type, difficulty, quit,
						TrueFalse.this.idcommaseprated, ansidcommaseprated, ids);

				// A success response has no "msg" and a "show" array; if that array has several
				// entries, the fields of the last one are kept.
				if (json.isNull("msg")) {

					JSONArray jarray = json.getJSONArray("show");

					for (int i = 0; i < jarray.length(); i++) {

						JSONObject jobj = jarray.getJSONObject(i);

						correct = jobj.getString("correct");
						correct_percentage = jobj
								.getString("correct_percentage");
						wrong = jobj.getString("wrong");
						wrong_percentage = jobj.getString("wrong_percentage");
						msg = jobj.getString("msg");
						date = jobj.getString("date");
						quiz_id = jobj.getString("quiz_id");

					}
				} else {

					// Any server msg makes msgg non-empty, which keeps the result screen from
					// opening.
					msgg = json.getString("msg");
					Log.e(TAG + ".doInBackground", "Lost msg -->" + msgg);
				}

			} catch (Exception e) {

				e.printStackTrace();
				// A failed save opens no result screen.
				msgg = getString(R.string.message_something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgDialog();
			
			// Each known server message gets an alert that leads home; only an empty msgg opens
			// the result screen, and anything else is reported as a generic error.
			if (msgg.equals(getString(R.string.message_game_quit_successfully))) {
				ShowIfAlert(getString(R.string.message_game_quit_successfully),
						getString(R.string.message_alert));

			} else if (msgg.equals(getString(R.string.message_you_lost))) {
				ShowIfAlert(getString(R.string.message_you_lost),
						getString(R.string.message_alert));
				
			} else if (msgg.equals(getString(R.string.message_already_played_at_this_level))){
				ShowIfAlert(
						msgg,
						getString(R.string.message_alert));
			} else if (msgg.contains(getString(R.string.message_quit_playing_game))) {
				ShowIfAlert(
						msgg,
						getString(R.string.message_alert));
				
			} else if (msgg.equals("")){
				// The result screen gets the counts, percentage and date from the save response;
				// finish removes this quiz from the back stack.
				Intent in = new Intent(getApplicationContext(),
						TruFalseResult.class);
				in.putExtra("userid", user_id);
				in.putExtra("typen", type);
				in.putExtra("difficultyn", difficulty);
				in.putExtra("correct", correct);
				in.putExtra("wrong", wrong);
				in.putExtra("date", date);
				in.putExtra("correct_percentage", correct_percentage);
				in.putExtra("game_type", type);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();

			} else {
				ShowIfAlert(
						getString(R.string.message_something_went_wrong),
						getString(R.string.message_error));
				Log.e(TAG
						+ ".onPostExecute", "SOMETHING WENT WRONG");
			}

		}
	}

	/**
	 * Asks whether to quit; Yes ends the round early through the same PrepareEndData and QUitGame
	 * path as the last question.
	 */
	protected void LogoutDialog() {

		dialog = new Dialog(this, R.style.DialogSlideAnim);
		dialog.getWindow();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.quitgame);

		dialog.setCancelable(true);
		dialog.show();

		ImageView btnyes = (ImageView) dialog.findViewById(R.id.quityesn);
		ImageView btnno = (ImageView) dialog.findViewById(R.id.quitnonk);
		TextView txtmsgexitd = (TextView) dialog.findViewById(R.id.txtmsgexitd);
		txtmsgexitd.setVisibility(View.VISIBLE);

		btnyes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// PrepareEndData also cancels the countdown, so the timer cannot reveal an answer
				// while the save runs.
				PrepareEndData();

				if (Utils.isNetworkAvailable(TrueFalse.this)) {

					new QUitGame().execute();

				} else {
					NetworkAlert.NetworknotAvailablealert(TrueFalse.this);
				}
			}
		});
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Every alert here is non-cancelable and its Ok opens HomeActivity and finishes this screen,
	 * so any alert ends the quiz.
	 */
	@SuppressLint("NewApi")
	protected void ShowIfAlert(String msgg2, String title) {

		AlertDialog.Builder alertDialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			alertDialogBuilder = new AlertDialog.Builder(TrueFalse.this,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {

			alertDialogBuilder = new AlertDialog.Builder(TrueFalse.this);
		}
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msgg2).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						Intent in = new Intent(TrueFalse.this,
								HomeActivity.class);
						in.putExtra("key", "login");

						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(in);

						finish();

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	// Back is ignored while a quiz is running.
	@Override
	public void onBackPressed() {
	}

	/**
	 * Used for the option-2 reveal, the pause before the next question, and the delay before the
	 * goal label zooms out.
	 */
	private static final int SPLASH_DISPLAY_TIME = 1600;
	private static final int LAST_OPTION_DELAY = 2800;
	private static final int FIRST_OPTION_DELAY = 500;

}
