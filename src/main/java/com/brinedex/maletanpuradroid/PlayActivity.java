/*
 * Lets the user choose a sur, a scale and a read option, then loops the matching raw audio while
 * an image spins and the background fades toward a color for that sur. The three choices live in
 * Config's static fields: setSurChooser sets the sur and clears the scale, a tap on a ScaleAdapter
 * row sets the scale, and setReadChooser sets the read option. playToggle reads those fields to
 * pick a resource from Resources, and each tap either starts a new player or stops the one
 * playing. Every stop clears keep-screen-on, resets the speed bar and cancels both animations;
 * onPause repeats those steps and onDestroy releases the player.
 */
package com.brinedex.maletanpuradroid;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class PlayActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Button kali, safed, mandra, madhyam, pancham;
    FloatingActionButton play;
    ImageView image;
    LinearLayout scaleLayout, readLayout;
    RotateAnimation rotate;
    RelativeLayout fullLayout;
    /**
     * Created at each start, fading from the default background to the chosen sur's color; the
     * stop paths cancel it.
     */
    ValueAnimator colorAnimation;
    SeekBar speedBar;

    /**
     * Null until the first start with all choices made; onDestroy releases whatever instance is
     * held.
     */
    MediaPlayer tanpuraPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the ad SDK and turns off its automatic interstitials and splash, so ads here
        // come from the showAd calls made when playback stops.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_play);

        recyclerView = findViewById(R.id.scaleView);

        kali = findViewById(R.id.kali);
        safed = findViewById(R.id.safed);
        mandra = findViewById(R.id.mandra);

        madhyam = findViewById(R.id.madhyam);
        pancham = findViewById(R.id.pancham);


        play = findViewById(R.id.play);

        scaleLayout = findViewById(R.id.scale_layout);
        image = findViewById(R.id.rotateImage);
        fullLayout = findViewById(R.id.fullLayout);

        readLayout = findViewById(R.id.readLayout);
        speedBar = findViewById(R.id.speedBar);

        // Playback speed is progress * 1.2, so steps 1 to 5 give 1.2 to 6.0, and step 0 gives the
        // normal speed 1.0 that playback starts at.
        speedBar.setMax(5);

        // Spins the image about its own center, one full turn every 5000 ms, forever; the linear
        // interpolator keeps the speed steady so each turn joins the next without a visible pause.
        rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 
        		0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
    }

    /**
     * Click handler for the play button. If any choice is unset, a tap only stops sound already
     * playing or else shows a warning, and exceptions in that branch are dropped. With all three
     * set, it stops the current sound or builds a player for the choice and starts it.
     */
    public void playToggle(View view) {

        // setSurChooser sets scaleChooser back to -1, so changing the sur while sound plays lands
        // here, and the next tap stops playback.
        if (Config.surChooser == 0 || Config.readChooser == 0 || Config.scaleChooser == -1) {
            try {
                if (tanpuraPlayer == null || !tanpuraPlayer.isPlaying()) {
                    Toast.makeText(this, "Please select all the values", Toast.LENGTH_LONG).show();
                } else if (tanpuraPlayer.isPlaying()) {
                    tanpuraPlayer.stop();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // A random value above 0.66 happens on about 34% of stops, so roughly one stop
                    // in three shows an ad.
                    if (Math.random() > 0.66) {
                        StartAppAd.showAd(this);
                    }
                    // After reset the player is idle and is never started again. The next start
                    // releases it and creates a new player.
                    tanpuraPlayer.reset();
                    speedBar.setProgress(0);
                    play.setImageResource(R.drawable.ic_play);
                    rotate.cancel();
                    colorAnimation.cancel();
                    fullLayout.setBackgroundResource(R.color.background);
                }
            } catch (Exception ignored) {
            }
        } else {
            // A new player is made whenever none is playing, so choices changed since the last
            // stop take effect. Example: safed (surChooser 2), readChooser 1 and scale row 3, "F",
            // give Resources.safedMediaList[3], which is R.raw.safed7.
            if (tanpuraPlayer == null || !tanpuraPlayer.isPlaying()) {
                // The old instance was already stopped and reset; releasing it frees its resources
                // before the field is replaced.
                if (tanpuraPlayer != null) {
                    tanpuraPlayer.release();
                }
                if (Config.surChooser == 1) {
                    if (Config.readChooser == 1) {
                        tanpuraPlayer = MediaPlayer.create(this, Resources.kaliMediaList[Config.scaleChooser]);
                    } else if (Config.readChooser == 2) {
                        tanpuraPlayer = MediaPlayer.create(this, Resources.kaliMediaList2[Config.scaleChooser]);
                    }
                } else if (Config.surChooser == 2) {
                    if (Config.readChooser == 1) {
                        tanpuraPlayer = MediaPlayer.create(this, Resources.safedMediaList[Config.scaleChooser]);
                    } else if (Config.readChooser == 2) {
                        tanpuraPlayer = MediaPlayer.create(this, Resources.safedMediaList2[Config.scaleChooser]);
                    }
                } else if (Config.surChooser == 3) {
                    if (Config.readChooser == 1) {
                        tanpuraPlayer = MediaPlayer.create(this, Resources.mandraMediaList[Config.scaleChooser]);
                    } else if (Config.readChooser == 2) {
                        tanpuraPlayer = MediaPlayer.create(this, Resources.mandraMediaList2[Config.scaleChooser]);
                    }
                }
            }
            // Looping keeps the sound repeating until one of the stop paths runs.
            tanpuraPlayer.setLooping(true);


            // True only when the player was already playing before this tap, since a player
            // created above has not been started yet.
            if (tanpuraPlayer.isPlaying()) {
                tanpuraPlayer.stop();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (Math.random() > 0.66) {
                    StartAppAd.showAd(this);
                }
                tanpuraPlayer.reset();
                // Moving the bar back to 0 matches the normal speed a new player starts at; the
                // listener makes no speed change because the player no longer plays.
                speedBar.setProgress(0);
                play.setImageResource(R.drawable.ic_play);
                rotate.cancel();
                colorAnimation.cancel();
                fullLayout.setBackgroundResource(R.color.background);
            } else {
                tanpuraPlayer.start();
                // Keeps the display on while sound plays; each stop path clears the flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                play.setImageResource(R.drawable.ic_stop_black_24dp);
                image.startAnimation(rotate);

                // The fade always starts from the default background; only its target color
                // depends on the sur.
                if (Config.surChooser == 1) {
                    colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                            getResources().getColor(R.color.background),
                            getResources().getColor(R.color.kaliBackground));
                } else if (Config.surChooser == 2) {
                    colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                            getResources().getColor(R.color.background),
                            getResources().getColor(R.color.safedBackground));
                } else if (Config.surChooser == 3) {
                    colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                            getResources().getColor(R.color.background),
                            getResources().getColor(R.color.mandraBackground));
                }

                // One fade lasts 5000 ms, the same as one turn of the image.
                colorAnimation.setDuration(5000);
                // Each repeat restarts from the default color.
                colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Each frame paints the interpolated ARGB color over the whole layout;
                        // after cancelling, a stop sets the plain background resource back.
                        fullLayout.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                colorAnimation.start();
            }
            // Installed after each tap with all choices made, replacing the earlier listener. It
            // reads the tanpuraPlayer field when the bar moves, so it acts on whichever player is
            // current.
            speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Playback speed needs API 23 (M); on older versions every change of the bar
                    // only shows a notice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The speed changes only while playing. A move while stopped is not
                        // applied, and the next start runs at normal speed.
                        if (tanpuraPlayer.isPlaying()) {
                            tanpuraPlayer.setPlaybackParams(tanpuraPlayer.getPlaybackParams().setSpeed(Math.max(1f, progress * 1.2f)));
                        }
                    } else {
                        Toast.makeText(PlayActivity.this, "Your phone doesn't support playback speed feature.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Click handler for the two read buttons: madhyam sets 1 and any other view sets 2, and the
     * chosen button is dimmed to 0.7 alpha. The value is read only when a player is created, so a
     * change during playback is heard after a stop and a new start.
     */
    public void setReadChooser(View view) {
        if (view.getId() == R.id.madhyam) {
            madhyam.setAlpha(0.7f);
            pancham.setAlpha(1.0f);
            Config.readChooser = 1;
        } else {
            madhyam.setAlpha(1.0f);
            pancham.setAlpha(0.7f);
            Config.readChooser = 2;
        }
    }

    /**
     * Click handler for the sur buttons. It reveals the scale list, dims the chosen button, clears
     * the scale choice and installs a new adapter, so the list shows that sur's names with no row
     * highlighted. The read choice is kept.
     */
    public void setSurChooser(View view) {
        scaleLayout.setVisibility(View.VISIBLE);
        if (view.getId() == R.id.kali) {
            kali.setAlpha(0.7f);
            safed.setAlpha(1.0f);
            mandra.setAlpha(1.0f);
            Config.surChooser = 1;
        } else if (view.getId() == R.id.safed) {
            kali.setAlpha(1.0f);
            safed.setAlpha(0.7f);
            mandra.setAlpha(1.0f);
            Config.surChooser = 2;
        } else if (view.getId() == R.id.mandra) {
            kali.setAlpha(1.0f);
            safed.setAlpha(1.0f);
            mandra.setAlpha(0.7f);
            Config.surChooser = 3;
        }
        Config.scaleChooser = -1;
        recyclerView.setAdapter(new ScaleAdapter());
    }

    /**
     * Stops sound when the activity leaves the foreground, with the same steps as a button stop
     * but no ad. If no player exists yet, isPlaying throws and the catch leaves onPause with
     * nothing done.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (tanpuraPlayer.isPlaying()) {
                tanpuraPlayer.stop();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                tanpuraPlayer.reset();
                speedBar.setProgress(0);
                play.setImageResource(R.drawable.ic_play);
                rotate.cancel();
                colorAnimation.cancel();
                fullLayout.setBackgroundResource(R.color.background);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if no player was ever created.
        if (tanpuraPlayer != null) {
            tanpuraPlayer.release();
        }
    }

    /**
     * Lists the scale names for the current sur. It reads Config at count and bind time, so after
     * surChooser changes the adapter must be replaced, as setSurChooser does, for the list to
     * match.
     */
    public class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.ScaleViewHolder> {
        @NonNull
        @Override
        public ScaleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
            return new ScaleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ScaleViewHolder holder, int position) {
            if (Config.surChooser == 1) {
                holder.scaleText.setText(Resources.kaliScaleList[position]);
            } else if (Config.surChooser == 2) {
                holder.scaleText.setText(Resources.safedScaleList[position]);
            } else if (Config.surChooser == 3) {
                holder.scaleText.setText(Resources.mandraScaleList[position]);
            }
            // The row at the chosen index gets the primary color and every other row the normal
            // text color, so a recycled holder keeps no old highlight.
            holder.scaleText.setTextColor(getResources().getColor(position == Config.scaleChooser ? R.color.colorPrimary : R.color.textColor));
        }

        @Override
        public int getItemCount() {
            // No rows while no sur is chosen (surChooser 0).
            return Config.surChooser == 1 ? Resources.kaliScaleList.length : (Config.surChooser == 2 ? Resources.safedScaleList.length : (Config.surChooser == 3 ? Resources.mandraScaleList.length : 0));
        }


        public class ScaleViewHolder extends RecyclerView.ViewHolder {

            public TextView scaleText;

            public ScaleViewHolder(View itemView) {
                super(itemView);

                scaleText = itemView.findViewById(R.id.scaleText);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The read buttons appear only once a scale row has been tapped.
                        readLayout.setVisibility(View.VISIBLE);
                        try {
                            // On the first tap after a sur change there is no previous row, so the
                            // tapped row stands in for it. Example: tapping row 2 sets
                            // scaleChooser to 2, row 2 is reset to normal and then colored as
                            // chosen.
                            if (Config.scaleChooser == -1) {
                                Config.scaleChooser = getAdapterPosition();
                            }
                            // The previously highlighted row is set back to the normal text color
                            // before the highlight moves. A row scrolled off screen has no holder
                            // here, so it is bound again, with the normal color, when it shows.
                            RecyclerView.ViewHolder previous = recyclerView.findViewHolderForAdapterPosition(Config.scaleChooser);
                            if (previous != null) {
                                TextView previousText = previous.itemView.findViewById(R.id.scaleText);
                                previousText.setTextColor(getResources().getColor(R.color.textColor));
                            } else {
                                notifyItemChanged(Config.scaleChooser);
                            }
                            // The tapped row becomes the scale index that playToggle uses at the
                            // next start.
                            Config.scaleChooser = getAdapterPosition();
                            scaleText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
    }
}
