/*
 * Builds a rating prompt dialog whose five stars light one after another in a repeating demo, with
 * a hand hint image sliding in near the start of each sweep. create() inflates
 * five_rate_fotoalert, wires the rate and close buttons, finds the star and hand views and starts
 * the loop. The loop is driven by animation end callbacks that move currentStep and call
 * animateStep again, with a longer pause after each full sweep. When ScreenUtils2.getLanguage()
 * returns "ar", the fill grows from the fifth star toward the first. Clicking a wired button stops
 * the loop and hides the dialog.
 */
package com.brinedor.antivirusnew.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

public class FiveRateDialog extends Dialog {


    public FiveRateDialog(Context context, int theme) {
        super(context, theme);
    }

    public FiveRateDialog(Context context) {
        super(context);
    }

    /**
     * Holds the listeners and, once create() has run, the star and hand views plus the loop state
     * that the animation callbacks read and change.
     */
    public static class Builder {
        private Context context;
        private OnClickListener rateListener;
        private OnClickListener closeListener;

        private ImageView star1,star2,star3,star4,star5;
        private ImageView handHint, handHintAr;
        private boolean isArabic;

        public Builder(Context context) {
            this.context = context;
        }
        public Builder setRateListener(int watermarkTxtBtn,
                                       OnClickListener listener) {
            this.rateListener = listener;
            return this;
        }

        public Builder setCloseListener(int watermarkTxtBtn,
                                       OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public FiveRateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme

            final FiveRateDialog dialog = new FiveRateDialog(context,R.style.FotoAlertDialog);
            View layout = inflater.inflate(R.layout.five_rate_fotoalert, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without a rate listener the button gets no click handler here, so tapping it neither
            // stops the loop nor hides the dialog.
            if (rateListener != null) {
                ((FrameLayout) layout.findViewById(R.id.btn_rate))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing ratingActive first means any animation callback still
                                // pending finds the flag false and ends the loop instead of
                                // continuing it.
                                resetRating();
                                rateListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                // hide() keeps the dialog object, so it can be shown again, but
                                // the star loop is started only in create().
                                dialog.hide();
                            }
                        });
            }

            if (closeListener != null) {
                ((ImageView) layout.findViewById(R.id.btn_close))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetRating();
                                // Same order as the rate button: stop the loop, notify, then hide.
                                closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                dialog.hide();
                            }
                        });
            }


            LinearLayout rateContainerLayout = (LinearLayout) layout.findViewById(R.id.ratingbar);
            star1 = (ImageView) layout.findViewById(R.id.img_star1);
            star2 = (ImageView) layout.findViewById(R.id.img_star2);
            star3 = (ImageView) layout.findViewById(R.id.img_star3);
            star4 = (ImageView) layout.findViewById(R.id.img_star4);
            star5 = (ImageView) layout.findViewById(R.id.img_star5);

            handHint = (ImageView) layout.findViewById(R.id.img_hand);
            handHintAr = (ImageView) layout.findViewById(R.id.img_hand_ar);
            // Both hand images start invisible; animateHand animates only the one for the current
            // direction.
            handHint.setVisibility(View.INVISIBLE);
            handHintAr.setVisibility(View.INVISIBLE);

            dialog.setContentView(layout);

            // Touches outside the window do not cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);

            // Read once per create(). It fixes the sweep direction and which hand image is used
            // for this loop.
            isArabic = ScreenUtils2.getLanguage().equals("ar");
            // The star row container carries only the timing animations, which move nothing.
            startRating(rateContainerLayout);

            return dialog;

        }

        /**
         * Shortcut for create() followed by show(); each call builds a fresh dialog and restarts
         * the loop state.
         */
        public FiveRateDialog show() {
            FiveRateDialog dialog = create();
            dialog.show();
            return dialog;

        }

        // Lights the stars from the left up to starNumber
        private void updateStarsUp(int starNumber) {
            // Example: starNumber 3 lights stars 1 to 3 and dims 4 and 5; 0 dims all five and 6
            // lights all five.
            if (starNumber >= 1) star1.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star1.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber >= 2) star2.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star2.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber >= 3) star3.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star3.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber >= 4) star4.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star4.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber >= 5) star5.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star5.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
        }

        // Lights the stars from starNumber onwards (right-to-left layouts)
        private void updateStarsDown(int starNumber) {
            // Example: starNumber 4 lights stars 4 and 5 and dims 1 to 3; 6 dims all five and 0
            // lights all five.
            if (starNumber <= 1) star1.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star1.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber <= 2) star2.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star2.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber <= 3) star3.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star3.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber <= 4) star4.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star4.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
            if (starNumber <= 5) star5.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_light);
            else star5.setBackgroundResource(com.brinedor.security.R.drawable.evaluation_star_an);
        }


        /**
         * Checked by animateStep, animateReset and animateHand; once false, the next callback
         * stops the loop.
         */
        boolean ratingActive = false;

        /**
         * Position in the sweep. It runs 0 to 6 left to right, or 6 down to -1 for Arabic, where
         * the value past the end triggers the long pause and restart.
         */
        int currentStep = 0;

        public void startRating(View container) {
            ratingActive=true;
            // Arabic starts at 6, one past the last star, so the first step dims every star and
            // waits 200 ms before counting down to 5.
            currentStep = 0;

            if (isArabic)
                currentStep=6;
            animateStep(container);
        }

        private void resetRating(){
            ratingActive = false;
            currentStep = 0;
        }
        private void animateStep(View container){

            try {
                if (container != null && ratingActive) {

                    // Past the last step in either direction the sweep is complete, so it pauses
                    // and then restarts.
                    if ((!isArabic && currentStep > 5) || (isArabic && currentStep < 0)) {

                        animateReset(container);

                    } else {

                        // Example: left to right, step 3 lights stars 1 to 3; Arabic step 3 lights
                        // stars 3 to 5.
                        if (isArabic)
                            updateStarsDown(currentStep);
                        else
                            updateStarsUp(currentStep);


                        // At the opening step of a sweep (0 left to right, 5 for Arabic), the hand
                        // animation takes the place of the 200 ms timer and advances the step
                        // itself when it ends.
                        if ((!isArabic && currentStep == 0) || (isArabic && currentStep == 5))
                            animateHand(true, container);




                        else {
                            // A zero-distance translation moves nothing. It acts as a 200 ms timer
                            // whose end callback advances the step and recurses.
                            Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                            animation.setDuration(200);
                            animation.setInterpolator(new DecelerateInterpolator());
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    if (isArabic)
                                        currentStep--;
                                    else
                                        currentStep++;
                                    animateStep(container);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            container.startAnimation(animation);

                        }
                    }


                }
            }catch (Exception e){

            }

        }

        /**
         * Holds the finished sweep on screen for 1000 ms, then moves currentStep back to the start
         * (0, or 6 for Arabic) and resumes stepping.
         */
        private void animateReset(View container){

            if (container != null && ratingActive) {
                try {
                    Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                    animation.setDuration(1000);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isArabic)
                                currentStep = 6;
                            else
                                currentStep = 0;
                            animateStep(container);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    container.startAnimation(animation);
                } catch (Exception e) {

                }
            }

        }




        /**
         * With show true, it plays hand_slide_in; when that ends, it advances one step, resumes
         * stepping and plays hand_slide_out. With show false, it plays only the slide-out, and its
         * end callback does nothing, so the loop goes on through the container timer.
         */
        private void animateHand(final boolean show, final View container) {
            try {


                if ((!isArabic && handHint != null && ratingActive) || (isArabic && handHintAr != null && ratingActive)) {

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.hand_slide_in);
                    if (!show)
                        animation = AnimationUtils.loadAnimation(context, R.anim.hand_slide_out);
                    // Overrides the duration set in the animation resource, so both slides last
                    // 300 ms.
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (show){
                                if (isArabic)
                                    currentStep--;
                                else
                                    currentStep++;

                                // animateStep runs before the slide-out starts, so the next star
                                // lights as the hand begins to leave.
                                animateStep(container);
                                animateHand(false, container);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    if (isArabic) {
                        handHintAr.startAnimation(animation);
                    } else {
                        handHint.startAnimation(animation);
                    }
                }
            }catch (Exception e){

            }


        }
    }
}
