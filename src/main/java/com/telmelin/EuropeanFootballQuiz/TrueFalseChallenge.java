/*
 * Runs one timed quiz round for a challenge: a background task fetches the questions, and ShowData
 * reveals each question's two or three options on staggered delays, then enables taps and starts a
 * 12-second countdown. An option tap, a timeout or Next records one answer per question in
 * listanswerid and moves index forward through LoadNextQuestion. After the last question, or when
 * the player quits, PrepareEndData joins the question and answer ids into comma strings and sets
 * the quit flag, and QUitGame submits them and opens either the result screen or an alert that
 * returns home. The fields index, clikevent, correctanswercount and isShowCurrectAnswer are shared
 * by the tap handlers, the timer and the lifecycle callbacks. Work from background threads reaches
 * the UI through mHandler.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * The back key is ignored, so the round ends only through the close dialog, the final result, or
 * an alert whose OK returns to HomeActivity.
 */
public class TrueFalseChallenge extends Activity {
	/**
	 * SharedPreferences file from which onCreate reads user_id under the key "id", falling back to
	 * an empty string.
	 */
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";
	MediaPlayer mPlayer2;
	PrefrenceValue prvalue;
	TextView texcorrectcount;
	Dialog dialog;
	private AsyncLoadLoadData asyncLoaddata;
	Animation animAlpha, animBounce;
	String type,user_id;
	String quiz_id;
	String opponent_score;
	String opponent_name;
	Animation animZoomIn, animZoomOut;
	private CountDownTimer countDownTimer;
	private static final String TAG = "TrueFalseChallenge";
	/**
	 * Option 1 appears at FIRST_OPTION_DELAY (500 ms) and option 2 at SPLASH_DISPLAY_TIME (1600
	 * ms). Option 3, tapping and the timer start at this 2800 ms mark, all measured from the
	 * ShowData call.
	 */
	private static final int LAST_OPTION_DELAY = 2800;
	/**
	 * Also how long a revealed answer stays highlighted before the next question is drawn, and
	 * when the goal text starts zooming out.
	 */
	private static final int SPLASH_DISPLAY_TIME = 1600;
	private static final int FIRST_OPTION_DELAY = 500;
	private long starttime ;
	private int secs,seconds;
	private final long interval = 1 * 1000;
	/**
	 * Option taps on the current question. Only the tap that raises it to 1 is scored, and 0 means
	 * unanswered when Next is pressed. LoadNextQuestion resets it.
	 */
	int clikevent = 0;
	/**
	 * Questions answered correctly so far. ShowData subtracts it from index to get the wrong
	 * count.
	 */
	int correctanswercount = 0;
	ImageView img_music_tf;
	private final int SHOW_DATA = 2;
	TextView text_question, tf_option1, tf_option2, tf_option3, tf_option4, text_timer, text_questioncount;
	private ProgressDialog progress_dialog;
	String difficulty;
	RelativeLayout l1;
	RelativeLayout l2;
	RelativeLayout l3;
	int questioncount = 1;
	JSONObject json;
	String quizid;
	String msg;
	
	String challengeid;
	String challengeid_user;
	
	TextView txt_goal1 ;
	TextView txt_goal2 ;
	TextView txt_goal3 ;
	
	ImageView tf_next,tf_image;;
	ImageView img_redcard1;
	ImageView img_redcard2;
	ImageView img_redcard3;
	/**
	 * Zero-based position of the current question in listentity. PrepareEndData advances it once
	 * more to decide the quit flag.
	 */
	int index = 0;
	ArrayList<TrueFalseEntity> listentity = new ArrayList<TrueFalseEntity>();
	RotateAnimation rotate;
	String correct_percentage;
	String correct;
	String wrong;
	String wrong_percentage;
	UserFunctions userfunction = new UserFunctions();
	/**
	 * One entry per question left behind, in order: the chosen option's answer id, or "" when Next
	 * skipped it. PrepareEndData pads the rest with "0".
	 */
	ArrayList<String> listanswerid = new ArrayList<String>();
	String idcommaseprated = "";
	String ansidcommaseprated = "";
	String msgg = "";
	/**
	 * Set to "yesdata" only once the loader finds at least one question. ShowData shows an error
	 * for any other value.
	 */
	String nullmsg = "";
	String date;
	String quit;
	String status;
	ArrayList<String> listquestionids = new ArrayList<String>();
	/**
	 * Every question id in load order. PrepareEndData joins this list for the server, not
	 * listquestionids.
	 */
	ArrayList<String> listallquesids = new ArrayList<String>();
	
	
	/**
	 * True once the timer has expired and the correct option is shown. This keeps Next from
	 * playing the wrong-answer sound a second time. It is reset when the next question is drawn.
	 */
	boolean isShowCurrectAnswer = false;
	LinearLayout truefalsemainhh;
	
	String isTied;
	String tiedMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truefalse);
		IntiUi();
		listanswerid.clear();
		Intent in = getIntent();
		prvalue = new PrefrenceValue();
		// A stored sound value of "1" means sound on. Any other value shows the muted icon, and
		// every sound in this class is gated by the same check.
		if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
			img_music_tf.setBackgroundResource(R.drawable.music);

		} else {
			img_music_tf.setBackgroundResource(R.drawable.soundoffn);
		}
		img_music_tf.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Flips the stored value between "1" and "0" and swaps the icon. Sounds check the
				// preference each time they play, so the change applies at once.
				if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
					img_music_tf.setBackgroundResource(R.drawable.soundoffn);
					prvalue.savesoundvalue(TrueFalseChallenge.this, "0");

				} else {
					img_music_tf.setBackgroundResource(R.drawable.music);
					prvalue.savesoundvalue(TrueFalseChallenge.this, "1");
				}
			}
		});
		
		 // Quiz id, difficulty, type and both challenge ids come from the launching intent. The
		 // loader and QUitGame send them to the server.
		 quizid=in.getStringExtra("quizidnn");
		 difficulty = in.getStringExtra("difficulty");
		 type = in.getStringExtra("type");
		 challengeid=in.getStringExtra("challengeid");
		 challengeid_user=in.getStringExtra("challengeid_user");
		 
		// Logs each extra's key, value and value class at debug level.
		Bundle b = in.getExtras();
		for (String key : b.keySet()) {
			Object value = b.get(key);
			Log.d(TAG,
					String.format("%s %s (%s)", key, value.toString(),
							value.getClass().getName()));
		}
		
		{
			SharedPreferences preferences = getSharedPreferences(PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
			user_id = preferences.getString("id","");
		}
		// Runs after IntiUi has bound the views and after user_id is read, because the listeners
		// it attaches use both.
		InitAction();
	}
	private void InitAction() {
		
		ImageView img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The close button asks for confirmation, and quitting submits the round as it
				// stands.
				LogoutDialog();
			}
		});
		
		// Without a network only an alert is shown: nothing is loaded and no Next or option
		// listeners are attached.
		if (!Utils.isNetworkAvailable(TrueFalseChallenge.this)) {
			NetworkAlert.NetworknotAvailablealert(this);
		} else {
			loadTask();
			tf_next.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					text_timer.setTextColor(Color.parseColor("#FFFFFF"));
					tf_next.setClickable(false);
					l1.setClickable(false);
					l2.setClickable(false);
					l3.setClickable(false);

					// No option was tapped, so "" keeps listanswerid at one entry per question.
					// The wrong-answer sound plays unless the timeout already played it.
					if (clikevent == 0) {
						
						listanswerid.add("");
						listquestionids.add(listentity.get(index)
								.getQuestionid());
						if (!isShowCurrectAnswer && prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
							
							mPlayer2 = MediaPlayer.create(TrueFalseChallenge.this,
									R.raw.wronganswersoundandfade);
							mPlayer2.start();
							mPlayer2.setOnCompletionListener(new OnCompletionListener() {

								public void onCompletion(MediaPlayer mp) {
									mp.release();

								}
							});
						}
					}
					// Next disables itself and the options first, so repeated taps are ignored
					// until ShowData re-enables them.
					LoadNextQuestion();

				}
			});
			// Next waits until ShowData has revealed the first question's options and timer.
			tf_next.setClickable(false);
			// The l1, l2 and l3 listeners are identical except for the answer index, 0, 1 and 2.
			// Each checks the correct_or_not value at that position of the current question.
			l1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// Cancelling first stops onFinish from also revealing the answer after a pick.
					StopTimer();
					String answer = listentity.get(index)
							.getAnswerlistcorrectornot().get(0);
					clikevent++;
					// A second tap raises clikevent to 2 and is ignored, so only the first pick is
					// recorded or scored.
					if (clikevent <= 1) {
						// The server marks each answer "correct" or, for wrong answers, "not", as
						// onHomeButtonPress relies on.
						if (answer.equals("correct")) {
							if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
								
								mPlayer2 = MediaPlayer.create(
										TrueFalseChallenge.this,
										R.raw.correctanswersoundandfade);
								mPlayer2.start();
								mPlayer2.setOnCompletionListener(new OnCompletionListener() {

									public void onCompletion(MediaPlayer mp) {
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

							// The goal text zooms in at once and zooms out with a rotation 1600 ms
							// later. By then LoadNextQuestion may already be clearing it.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									txt_goal1.startAnimation(animZoomOut);
									txt_goal1.setAnimation(rotate);
								}
							}, SPLASH_DISPLAY_TIME);
							
						} else {
							
							if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
								
								mPlayer2 = MediaPlayer.create(
										TrueFalseChallenge.this,
										R.raw.wronganswersoundandfade);
								mPlayer2.start();
								mPlayer2.setOnCompletionListener(new OnCompletionListener() {

									public void onCompletion(MediaPlayer mp) {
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
							
							// A wrong pick shows that option's red card. The correct option is
							// only highlighted later, when Next is pressed.
							img_redcard1.setVisibility(View.VISIBLE);
							img_redcard1.startAnimation(animHandShow);
						}
						
						
					}
					}
				 
			});
			l2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
						StopTimer();
						String answer = listentity.get(index)
								.getAnswerlistcorrectornot().get(1);
						clikevent++;
						if (clikevent <= 1) {
							if (answer.equals("correct")) {
								
								if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
									
									mPlayer2 = MediaPlayer.create(
											TrueFalseChallenge.this,
											R.raw.correctanswersoundandfade);
									mPlayer2.start();
									mPlayer2.setOnCompletionListener(new OnCompletionListener() {

										public void onCompletion(MediaPlayer mp) {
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

								new Handler().postDelayed(new Runnable() {
									public void run() {
										txt_goal2.startAnimation(animZoomOut);
										txt_goal2.setAnimation(rotate);
									}
								}, SPLASH_DISPLAY_TIME);


							} else {
								
								if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
									
									mPlayer2 = MediaPlayer.create(
											TrueFalseChallenge.this,
											R.raw.wronganswersoundandfade);
									mPlayer2.start();
									mPlayer2.setOnCompletionListener(new OnCompletionListener() {

										public void onCompletion(MediaPlayer mp) {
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
			// Tappable only on three-option questions. On two-option questions l3 stays hidden and
			// is never enabled.
			l3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

						StopTimer();
						String answer = listentity.get(index)
								.getAnswerlistcorrectornot().get(2);
						clikevent++;
						if (clikevent <= 1) {
							if (answer.equals("correct")) {
								
								if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
									
									mPlayer2 = MediaPlayer.create(
											TrueFalseChallenge.this,
											R.raw.correctanswersoundandfade);
									mPlayer2.start();
									mPlayer2.setOnCompletionListener(new OnCompletionListener() {

										public void onCompletion(MediaPlayer mp) {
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
								
								new Handler().postDelayed(new Runnable() {
									public void run() {
										txt_goal3.startAnimation(animZoomOut);
										txt_goal3.setAnimation(rotate);
									}
								}, SPLASH_DISPLAY_TIME);

							} else {
								if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
									
									mPlayer2 = MediaPlayer.create(
											TrueFalseChallenge.this,
											R.raw.wronganswersoundandfade);
									mPlayer2.start();
									mPlayer2.setOnCompletionListener(new OnCompletionListener() {

										public void onCompletion(MediaPlayer mp) {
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

		}
	}
	/**
	 * Advances to the next question, or ends the round after the last one. Next is its only
	 * caller.
	 */
	protected void LoadNextQuestion() {

		int count = listentity.size();
		clikevent = 0;
		
		// countDownTimer is never null here: Next becomes clickable only in the same ShowData
		// runnable that calls StartTimer.
		countDownTimer.cancel();
		text_timer.setText("0:0");
		Log.d("TrueFalseChallenge.LoadNextQuestion", "index _count -->" + index + " count-1 -->  " + (count - 1));
		// With 10 questions, indexes 0 to 8 move on to another question, and index 9 ends the
		// round.
		if (index < count - 1) {

			int k = 0;
			// k is the one-based position of the last "correct" option. For answers
			// ["not","correct"], k is 2. If no option is correct, k stays 0 and nothing is
			// highlighted.
			for (int i = 0; i < listentity.get(index).getAnswerlistcorrectornot().size(); i++) {
				String answer = listentity.get(index)
						.getAnswerlistcorrectornot().get(i);
				Log.d("TrueFalseChallenge.LoadNextQuestion", "Answer --> "+ i);

				if (answer.equals("correct")) {
					k = i + 1;
				}
			}
			BackgroundSet(k);
			
			// The delay shows the correct answer for 1600 ms before the views are reset. index
			// only changes inside this runnable, so until it runs every handler still reads the
			// old question.
			new Handler().postDelayed(new Runnable() {
				public void run() {


					l1.setBackgroundResource(R.drawable.ans_default);// ans conrainer
					l2.setBackgroundResource(R.drawable.ans_default);// ans conrainer
					l3.setBackgroundResource(R.drawable.ans_default);// ans conrainer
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
					tf_option1.setText("");
					tf_option2.setText("");
					tf_option3.setText("");
					// Cleared before ShowData so the next question's Next press can play the wrong
					// sound again.
					isShowCurrectAnswer = false;
					index++;
					questioncount++;
					
					ShowData();
				}
			}, SPLASH_DISPLAY_TIME);
			
			
		}
		else
		{
			Log.d("TrueFalseChallenge.LoadNextQuestion", "Quiz End");
			
			if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
				
				mPlayer2 = MediaPlayer.create(TrueFalseChallenge.this, R.raw.endgamesound);
				mPlayer2.start();
				mPlayer2.setOnCompletionListener(new OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						mp.release();

					}
				});
			}
			
			
			
			// Must run before QUitGame, because it builds the id strings and the quit flag that
			// the upload reads.
			PrepareEndData();
			
			if (!Utils.isNetworkAvailable(TrueFalseChallenge.this)) {
				NetworkAlert.NetworknotAvailablealert(this);
			} else {
				new QUitGame().execute();
			}
		}
		
		
	}
	/**
	 * Called from the timer's onFinish: it marks the timeout, plays the wrong sound and highlights
	 * the correct option. Moving on is still left to Next.
	 */
	protected void BeforeLoadNextQuestion() {

		isShowCurrectAnswer = true;
		
		if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
			
			mPlayer2 = MediaPlayer.create(this, R.raw.wronganswersoundandfade);
			mPlayer2.start();
			mPlayer2.setOnCompletionListener(new OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					mp.release();

				}
			});
		}
		
		
		int k = 0;
		for (int i = 0; i < listentity.get(index).getAnswerlistcorrectornot().size(); i++) {
			String answer = listentity.get(index)
					.getAnswerlistcorrectornot().get(i);
			Log.d("TrueFalseChallenge.LoadNextQuestion", "Answer --> "+ i);

			if (answer.equals("correct")) {
				k = i + 1;
			}
		}
		BackgroundSet(k);
	}
	
	
	// Marks the interrupted question as answered with its first wrong option
	protected void onHomeButtonPress() {
		
		if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
			
			mPlayer2 = MediaPlayer.create(this, R.raw.wronganswersoundandfade);
			mPlayer2.start();
			mPlayer2.setOnCompletionListener(new OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					mp.release();

				}
			});
		}
		
		
		
		// The k == 0 check keeps the first "not" option. For answers ["correct","not","not"], k is
		// 2.
		int k = 0;
		for (int i = 0; i < listentity.get(index).getAnswerlistcorrectornot().size(); i++) 
		{
			String answer = listentity.get(index).getAnswerlistcorrectornot().get(i);
			if (k == 0) 
			{
				if (answer.equals("not")) 
				{
					k = i + 1;
				}
			}
		}
		// If every option is correct, k stays 0 and nothing is tapped or recorded.
		BackgroundSetOnHome(k);
	}
	/**
	 * k is a one-based option position, and any value other than 1 to 3 changes nothing.
	 */
	private void BackgroundSet(int k) {
		if (k == 1) {
			l1.setBackgroundResource(R.drawable.ans_correct);
			tf_option1.setTextColor(Color.parseColor("#FFFFFF"));
		}
		if(k == 2)
		{
			l2.setBackgroundResource(R.drawable.ans_correct);
			tf_option2.setTextColor(Color.parseColor("#FFFFFF"));
		}
		if(k == 3)
		{
			l3.setBackgroundResource(R.drawable.ans_correct);
			tf_option3.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	/**
	 * performClick runs the option's own listener, so the wrong answer is recorded and the timer
	 * stopped just as a tap would. If the player had already answered, clikevent goes past 1 and
	 * only the background changes.
	 */
	private void BackgroundSetOnHome(int k) {
		if (k == 1) {
			l1.performClick();
			l1.setBackgroundResource(R.drawable.ans_wrong);
			tf_option1.setTextColor(Color.parseColor("#FF2C35"));
		}
		if(k == 2)
		{
			l2.performClick();
			l2.setBackgroundResource(R.drawable.ans_wrong);
			tf_option2.setTextColor(Color.parseColor("#FF2C35"));
		}
		if(k == 3)
		{
			l3.performClick();
			l3.setBackgroundResource(R.drawable.ans_wrong);
			tf_option3.setTextColor(Color.parseColor("#FF2C35"));
		}
	}
	/**
	 * Option containers and red cards start hidden until ShowData bounces them in. tf_option4 is
	 * hidden here and nothing in this class shows it again.
	 */
	private void IntiUi() {
		l1 = (RelativeLayout) findViewById(R.id.tf_la_1);
		l2 = (RelativeLayout) findViewById(R.id.tf_la_2);
		l3 = (RelativeLayout) findViewById(R.id.tf_la_3);
		tf_next = (ImageView) findViewById(R.id.tf_next);
		tf_image = (ImageView) findViewById(R.id.tf_image);
		text_timer = (TextView) findViewById(R.id.text_timer);
		truefalsemainhh = (LinearLayout) findViewById(R.id.truefalsemainhh);
		text_question = (TextView) findViewById(R.id.text_question);
		text_questioncount = (TextView) findViewById(R.id.text_questioncount);
		tf_option1 = (TextView) findViewById(R.id.tf_option1);
		tf_option2 = (TextView) findViewById(R.id.tf_option2);
		tf_option3 = (TextView) findViewById(R.id.tf_option3);
		tf_option4 = (TextView) findViewById(R.id.tf_option4);
		img_music_tf = (ImageView) findViewById(R.id.img_music_tf);
		texcorrectcount=(TextView)findViewById(R.id.texcorrectcount);
		tf_option4.setVisibility(View.GONE);
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		animBounce = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);
		animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
		animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out);
		animHandShow = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.hand_show);
		// The cast needs rotateanimation to define a rotate animation, or a ClassCastException is
		// thrown.
		rotate = (RotateAnimation)AnimationUtils.loadAnimation(this, R.anim.rotateanimation);
		img_redcard1 = (ImageView) findViewById(R.id.img_redcard_1);
		img_redcard2 = (ImageView) findViewById(R.id.img_redcard_2);
		img_redcard3 = (ImageView) findViewById(R.id.img_redcard_3);
		img_redcard1.setVisibility(View.GONE);
		img_redcard2.setVisibility(View.GONE);
		img_redcard3.setVisibility(View.GONE);
		txt_goal1 = (TextView) findViewById(R.id.tf_txt_goal_1);
		txt_goal2 = (TextView) findViewById(R.id.tf_txt_goal_2);
		txt_goal3 = (TextView) findViewById(R.id.tf_txt_goal_3);
	}
	private void loadTask() {
		// A finished AsyncTask cannot be executed again, so a new one is made unless a load is
		// still running.
		if (asyncLoaddata == null|| asyncLoaddata.getStatus() != Status.RUNNING) {
			asyncLoaddata = new AsyncLoadLoadData();
			asyncLoaddata.execute();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs the dialog and
	 * ShowData work there even when a background thread sends the message.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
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


			}
			return false;
		}

	});
	Animation animHandShow;
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	private String progress_dialog_msg = "";
	private boolean onPauseCall = false;

	class AsyncLoadLoadData extends AsyncTask<Void, Void, Void> {
		boolean flag = false;

		@Override
		protected Void doInBackground(Void... params) {
			// The message is shown by the loading dialog and reused by QUitGame's dialog.
			progress_dialog_msg = "loading";
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			// listentity is cleared on each load, but listallquesids is only ever added to.
			listentity.clear();
			// Stays "nodata" unless questions arrive, so a failed request or a reply with a
			// message reports an error.
			nullmsg = "nodata";
		try
		{
			// A reply with no "msg" value is treated as success and must carry a "show" array of
			// questions. An exception is only logged, and the questions parsed so far are kept.
			json = userfunction.TrueFalseChallenge(getApplicationContext(), quizid, challengeid);
		
			
		if(json.isNull("msg"))
		{
				JSONArray jarray = json.getJSONArray("show");
	
				if(jarray.length() > 0)
				{
					nullmsg = "yesdata";
					for(int i = 0; i < jarray.length();i++)
					{
						JSONObject jobj = jarray.getJSONObject(i);
						TrueFalseEntity entity = new TrueFalseEntity();
						
						listallquesids.add(jobj.getString("question_id"));
						entity.setQuestionid(jobj.getString("question_id"));
						
						entity.setQuestiontext(jobj.getString("question_text"));
						entity.setQuestiontype(jobj.getString("question_type"));
						entity.setQuestiondifficultlevel(jobj.getString("question_difficulty_level"));
						entity.setQuestionphoto(jobj.getString("question_photo"));
						
						ArrayList<String> listanswerid = new ArrayList<String>();
						ArrayList<String> listanswer = new ArrayList<String>();
						ArrayList<String> listcorrectornot = new ArrayList<String>();
						// Answer order is option order: ids, texts and correct_or_not values share
						// each index, which the l1 to l3 handlers use as 0 to 2.
						JSONArray jchlidarr = jobj.getJSONArray("answers");
						for(int j = 0; j < jchlidarr.length();j++)
						{
							JSONObject jobjchild = jchlidarr.getJSONObject(j);
							listanswerid.add(jobjchild.getString("answer_id"));
							Log.d("TrueFalseChallenge.doInBackground", "Answer --> "+ i + "   " + j);
							listanswer.add(jobjchild.getString("answer"));
							listcorrectornot.add(jobjchild.getString("correct_or_not"));
						}
						entity.setAnsweridlist(listanswerid);
						entity.setAnswerlist(listanswer);
						entity.setAnswerlistcorrectornot(listcorrectornot);
						listentity.add(entity);
					}
					
				}
				else
				{
					nullmsg = "nodata";
				}
	    		}
		     }
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	@Override
		protected void onPostExecute(Void result) {
			try {
				
				// Both messages queue on mHandler in order, so the dialog is dismissed before
				// ShowData runs.
				mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
				mHandler.sendEmptyMessage(SHOW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showProgDialog() {

		// Each call makes a new dialog, and hideProgDialog can dismiss only the most recent one.
		progress_dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progress_dialog = new ProgressDialog(this,
					ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			progress_dialog = new ProgressDialog(this);
		}
		progress_dialog.setMessage(progress_dialog_msg);
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	private void hideProgDialog() {
		if (progress_dialog != null) {
			if (progress_dialog.isShowing()) {
				progress_dialog.dismiss();
			}
		}
	}
	/**
	 * Draws the question at index and schedules the reveal of its options. The timer starts, and
	 * tapping is enabled, only at the last step.
	 */
	protected void ShowData() {
		if(nullmsg.equals("nodata"))
		{
			Log.e("TrueFalseChallenge.ShowData", "NO data");
			truefalsemainhh.setVisibility(View.GONE);
			// With no data the quiz layout is hidden, and the alert's OK returns to HomeActivity.
			ShowIfAlert("Something Went Wrong","Alert!!");
		}
		else
		{
			
			int currentquestion = index + 1;
			texcorrectcount.setText(""+currentquestion);
		// An empty third answer marks a two-option true/false question. The code reads position 2,
		// so every question needs at least three answers.
		String trueFalseQues = listentity.get(index).getAnswerlist().get(2);
		if (trueFalseQues.equals("")) {
			l1.startAnimation(animBounce);
			l1.setVisibility(View.VISIBLE);// ans containers
			l2.startAnimation(animBounce);
			l2.setVisibility(View.VISIBLE);// ans containers
			l3.clearAnimation();
			l3.setVisibility(View.GONE);// ans containers
		} else {
			l1.startAnimation(animBounce);
			l1.setVisibility(View.VISIBLE);// ans containers
			l2.startAnimation(animBounce);
			l2.setVisibility(View.VISIBLE);// ans
			l3.startAnimation(animBounce);
			l3.setVisibility(View.VISIBLE);// ans
		}
		// Every earlier question not answered correctly counts as wrong, including skipped ones.
		// At index 4 with 3 correct, the score reads "3:1".
		int wrong = index - correctanswercount;
		text_questioncount.setText(correctanswercount+":"+wrong);
		text_question.setText("" + listentity.get(index).getQuestiontext());
		// The app logo is shown until the question photo loads, and stays if it does not.
		UrlImageViewHelper.setUrlDrawable(tf_image, listentity.get(index)
				.getQuestionphoto(), R.drawable.logo);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
					
					mPlayer2 = MediaPlayer.create(TrueFalseChallenge.this, R.raw.question1);
					mPlayer2.start();
					mPlayer2.setOnCompletionListener(new OnCompletionListener() {

						public void onCompletion(MediaPlayer mp) {
							mp.release();

						}
					});
				}
				
				
				tf_option1.startAnimation(animAlpha);
				tf_option1.setVisibility(View.VISIBLE);
				tf_option1.setText("" + listentity.get(index).getAnswerlist().get(0));
				
				
			}
      }, FIRST_OPTION_DELAY);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
					
					mPlayer2 = MediaPlayer.create(TrueFalseChallenge.this, R.raw.question2);
					mPlayer2.start();
					mPlayer2.setOnCompletionListener(new OnCompletionListener() {

						public void onCompletion(MediaPlayer mp) {
							mp.release();

						}
					});
				}
				
				
				tf_option2.startAnimation(animAlpha);
				tf_option2.setVisibility(View.VISIBLE);// options
				tf_option2.setText("" + listentity.get(index).getAnswerlist().get(1));
				

			}
       }, SPLASH_DISPLAY_TIME);
		if (!trueFalseQues.equals("")) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					
					if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
						
						mPlayer2 = MediaPlayer.create(TrueFalseChallenge.this,
								R.raw.question1);
						mPlayer2.start();
						mPlayer2.setOnCompletionListener(new OnCompletionListener() {

							public void onCompletion(MediaPlayer mp) {
								mp.release();

							}
						});
					}
					
					
					// Options and Next are enabled only now, so nothing can be answered before all
					// options are visible.
					l1.setClickable(true);
					l2.setClickable(true);
					l3.setClickable(true);
					tf_next.setClickable(true);
					tf_option3.startAnimation(animAlpha);
					tf_option3.setVisibility(View.VISIBLE);
					tf_option3.setText(""+ listentity.get(index).getAnswerlist().get(2));
					StartTimer();
				}
       }, LAST_OPTION_DELAY);
		} 
	else {
			// Two-option question: option 3 stays invisible, and l3 is not enabled.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					tf_next.setClickable(true);
					l1.setClickable(true);
					l2.setClickable(true);
					tf_option3.startAnimation(animAlpha);
					tf_option3.setVisibility(View.INVISIBLE); // options
					StartTimer();
				}
       }, LAST_OPTION_DELAY);
	}
}
}

	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long starttime, long interval) {
			super(starttime, interval);
		}
		public void resume() {
			
		}

		/**
		 * Fires only when 12 seconds pass without a pick, because a tap or onPause cancels the
		 * timer first.
		 */
		public @SuppressLint("NewApi") void onFinish() {

			text_timer.setTextColor(Color.parseColor("#FFFFFF"));
			// The format has no specifier, so the argument is ignored and the text is "0 sec".
			text_timer.setText(String.format("0 sec", seconds));
			try {

				if (clikevent == 0) 
				{
					l1.setClickable(false);
					l2.setClickable(false);
					l3.setClickable(false);
				}
				BeforeLoadNextQuestion();

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division truncates: 4,999 ms left gives secs 4 and shows "04 sec".
			secs = (int) (millisUntilFinished / 1000);
			seconds = (secs % 3600) % 60;
			text_timer.setText(String.format("%02d sec", seconds));
			// The last seconds turn yellow at 5 and 4, then red at 3, 2 and 1, with a tick sound
			// on each red second.
			if(seconds == 5 || seconds == 4)
			{
				text_timer.setTextColor(Color.parseColor("#F7E53B"));		
			}
			if (seconds == 3 || seconds == 2 || seconds == 1) 
			{
				text_timer.setTextColor(Color.parseColor("#FF0000"));
				if (prvalue.getsoundvalue(TrueFalseChallenge.this).equals("1")) {
					
					mPlayer2 = MediaPlayer.create(TrueFalseChallenge.this,R.raw.timefrom3to0everysecond);
					mPlayer2.start();
					mPlayer2.setOnCompletionListener(new OnCompletionListener() {

						public void onCompletion(MediaPlayer mp) {
							mp.release();

						}
					});
				}
				

			}
		}
	}
	private void StartTimer() {

		// Each question gets a fresh 12-second timer, with ticks every interval (1000 ms).
		starttime = 12 * 1000;
		countDownTimer = new MyCountDownTimer(starttime,interval);
		// 12,000 ms gives secs 12 and seconds 12, so "12 sec" shows before the first tick arrives.
		secs = (int) (starttime / 1000);
		seconds = (secs % 3600) % 60;
		text_timer.setText(String.format("%02d sec", seconds));

		countDownTimer.start();
	}

	private void StopTimer() {

		try {
			// Before the first StartTimer countDownTimer is null. The resulting
			// NullPointerException is caught and logged.
			countDownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		try 
		{
			countDownTimer.cancel();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// onResume reads this flag to close the question that the pause interrupted.
		onPauseCall = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer was cancelled in onPause, so the question is closed here rather than resumed.
		// Only a question on screen is closed; none is while loading or once the last is done.
		if (onPauseCall && index < listentity.size()) {
			onHomeButtonPress();
			text_timer.setTextColor(Color.parseColor("#FFFFFF"));
			// Shows the timer as expired in white, as onFinish would.
			text_timer.setText(String.format("0 sec", seconds));
		}
	}
	
//	=============================== Get End Game Data=====================
	 private void PrepareEndData() 
	 {
		
		 try
		 {
			 // The timer is cancelled so it cannot fire onFinish after the round is submitted.
			 countDownTimer.cancel();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }	

		
		// Question ids [7, 9, 12] join to "7,9,12". The i == 0 branch overwrites the string, so
		// repeated calls do not append.
		for (int i = 0; i < listallquesids.size(); i++) 
		{
			if (i == 0) 
			{
				idcommaseprated = listallquesids.get(i);
			} 
			else 
			{
				idcommaseprated = idcommaseprated + "," + listallquesids.get(i);
			}
			
			Log.d("get all question id :", idcommaseprated);
		}
		

		Log.d("TrueFalseChallenge.PrepareEndData", "Questionids --> " + idcommaseprated);
		

		for (int k = 0; k < listanswerid.size(); k++)
		{
			if (k == 0) 
			{
				ansidcommaseprated = listanswerid.get(k);
			} 
			else 
			{
				ansidcommaseprated = ansidcommaseprated + "," + listanswerid.get(k);
			}
			
		}
		// Questions never reached are padded with "0". With 5 questions and answers ["a","","b"],
		// the string becomes "a,,b,0,0". With no answers, the first "0" gets no leading comma.
		int diffQuesAnsLength = listallquesids.size()- listanswerid.size();

		if (diffQuesAnsLength > 0)
		{
			for (int p = 0; p < diffQuesAnsLength; p++) {
				ansidcommaseprated = ansidcommaseprated + (p == 0 && listanswerid.isEmpty() ? "" : ",") + "0";
			}
		}
		// After the last question index reaches the list size, giving quit "0". Quitting earlier
		// gives "1", but quitting from the dialog on the last question also gives "0".
		index++;
		if (index == listentity.size()) 
		{
			quit = "0";
		}
		else 
		{
			quit = "1";
		}
		Log.d("TrueFalseChallenge.PrepareEndData", "Answerids -->" + ansidcommaseprated);
	}
	 protected void LogoutDialog() 
		{

			dialog = new Dialog(this, R.style.DialogSlideAnim);
			dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.quitgame);
			// Back or an outside tap dismisses the dialog without quitting.
			dialog.setCancelable(true);
			dialog.show();
			ImageView btnyes = (ImageView) dialog.findViewById(R.id.quityesn);
			ImageView btnno = (ImageView) dialog.findViewById(R.id.quitnonk);
			TextView txtmsgexitd = (TextView)dialog.findViewById(R.id.txtmsgexitd);
			txtmsgexitd.setVisibility(View.VISIBLE);
			
			btnyes.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					// Quitting submits the answers so far. Unanswered questions go as "0" and quit
					// is normally "1".
					PrepareEndData();
					if (!Utils.isNetworkAvailable(TrueFalseChallenge.this)) 
					{
						NetworkAlert.NetworknotAvailablealert(TrueFalseChallenge.this);
					} else {
						new QUitGame().execute();
					}
				}
			});
			btnno.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();

				}
			});

		}
	 class  QUitGame extends AsyncTask<String, String, String>
	 {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog reuses progress_dialog_msg, last set by the question loader.
				showProgDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				try 
				{
						// A reply with no "msg" value counts as success and leaves msgg empty.
						// onPostExecute reads that as the signal to open the result screen.
						JSONObject json = userfunction.SaveQuizAcceptChallenge(getApplicationContext(),user_id, type, difficulty, quit, idcommaseprated, ansidcommaseprated, challengeid);
						if(json.isNull("msg"))
						{
							JSONArray jarray = json.getJSONArray("show");
							// Each element overwrites the same fields, so the last element of
							// "show" wins.
							for(int i = 0 ; i < jarray.length();i++)
							{
								JSONObject jobj = jarray.getJSONObject(i);
								correct=jobj.getString("correct");
								correct_percentage=jobj.getString("correct_percentage");
								wrong=jobj.getString("wrong");
								wrong_percentage=jobj.getString("wrong_percentage");
								msg=jobj.getString("msg");
								date=jobj.getString("date");
								quiz_id=jobj.getString("quiz_id");
								status = jobj.getString("status");
								opponent_score = jobj.getString("opponent_score");
								opponent_name=jobj.getString("opponent_name");
								// Replies without tie fields default both to "0".
								if(jobj.has("isTied"))
									isTied=jobj.getString("isTied");
								else
									isTied="0";
								if(jobj.has("tied_message"))
									tiedMessage=jobj.getString("tied_message");
								else
									tiedMessage="0";
								
							}
						}
						else {
							
							msgg = json.getString("msg");
							Log.e("TrueFalseChallenge.doInBackground", "Lost msg -->"+msgg);
						}
				}
				
				catch (Exception e) 
				{
					e.printStackTrace();
					// A failed save opens no result screen.
					msgg = getString(R.string.message_something_went_wrong);
				}
				
				return null;
			}
			

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideProgDialog();
				// Known server messages each show an alert that returns home. Any other non-empty
				// message falls to the generic alert.
				if(msgg.equals(getString(R.string.message_game_quit_successfully)))
				{
					ShowIfAlert(getString(R.string.message_game_quit_successfully), getString(R.string.message_alert));
				}else if(msgg.equals(getString(R.string.message_you_lost))){
					ShowIfAlert(getString(R.string.message_you_lost), getString(R.string.message_alert));
				}else if(msgg.equals(getString(R.string.message_already_played_at_this_level))){
					ShowIfAlert(getString(R.string.message_already_played_at_this_level), getString(R.string.message_alert));
				}else if(msgg.contains(getString(R.string.message_quit_playing_game))){
					ShowIfAlert(msgg, getString(R.string.message_alert));
				}else if(msgg.equals("")){
						
						
						
						// Success: the server's scores and the challenge data go to the result
						// screen, and this activity finishes.
						Intent in = new Intent(getApplicationContext(),
								TruFalseResult.class);

						in.putExtra("userid", user_id);
						in.putExtra("typen", type);
						in.putExtra("difficultyn", difficulty);
						in.putExtra("correct", correct);
						in.putExtra("wrong", wrong);
						in.putExtra("date", date);
						in.putExtra("correct_percentage", correct_percentage);
						in.putExtra("game_status", status);
						in.putExtra("opponent_score", opponent_score);
						in.putExtra("isTied", isTied);
						in.putExtra("tied_message", tiedMessage);
						in.putExtra("challengeid_user", challengeid_user);
						in.putExtra("opponent_name", opponent_name);
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
						TrueFalseChallenge.this.finish();
				}else{
					ShowIfAlert(getString(R.string.message_something_went_wrong), getString(R.string.message_alert));
				}

			}
		}
	 
	 /**
	  * Left empty so the back key cannot leave a round in progress.
	  */
	 @Override
		public void onBackPressed() 
		{

		}
	 /**
	  * The alert cannot be cancelled, so its OK, which clears back to HomeActivity and finishes
	  * this screen, is the only way out.
	  */
	 @SuppressLint("NewApi")
		protected void ShowIfAlert(String message, String title) {
			AlertDialog.Builder alertDialogBuilder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertDialogBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				alertDialogBuilder = new AlertDialog.Builder(this);
			}
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									Intent in=new Intent(TrueFalseChallenge.this,HomeActivity.class);
									in.putExtra("key", "login");
									  in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(in);
									TrueFalseChallenge.this.finish();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		}
}
