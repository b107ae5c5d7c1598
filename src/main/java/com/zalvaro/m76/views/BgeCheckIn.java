/*
 * A badge view showing a day number over an image that flips between two faces. flip starts the
 * first half-animation; onAnimationEnd swaps the image when that half ends and starts the second
 * half, then toggles which face is showing when the second half ends. Both animations report to
 * this view, so the two halves must stay distinct objects.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvaro.m76.R;

public class BgeCheckIn extends RelativeLayout implements Animation.AnimationListener {
    private boolean isBackShowing = false;
    private Animation flipToMiddle, flipFromMiddle;
    private ImageView bgeImage;
    private TextView dayNumber;
    /**
     * Shown as the label; the XML constructors leave it 0.
     */
    private int dayNumberValue = 0;

    public BgeCheckIn(Context context, int dayNuber) {
        super(context);

        // Set before init, which writes the label from it.
        dayNumberValue = dayNuber;
        init();
    }

    public BgeCheckIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BgeCheckIn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_bge_check_in, this);

        bgeImage = (ImageView)findViewById(R.id.bgeImage);
        dayNumber = (TextView)findViewById(R.id.dayNumber);

        flipToMiddle = AnimationUtils.loadAnimation(getContext(),R.anim.flip_to_middle);
        flipFromMiddle = AnimationUtils.loadAnimation(getContext(),R.anim.flip_from_middle);
        flipToMiddle.setAnimationListener(this);
        flipFromMiddle.setAnimationListener(this);

        dayNumber.setText("" + dayNumberValue);

    }

    public void flip() {
        // Clearing any running animation lets a new flip restart from the first half.
        bgeImage.clearAnimation();
        bgeImage.startAnimation(flipToMiddle);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // first half of the flip has finished: swap the image
        // and play the second half.
        if (animation == flipToMiddle) {
            // The first flip shows bge_checkin and the next bge_checkin_mono, alternating because
            // isBackShowing only changes after the second half ends.
            if (isBackShowing) {
                bgeImage.setImageResource(R.drawable.bge_checkin_mono);
            } else {
                bgeImage.setImageResource(R.drawable.bge_checkin);
            }
            bgeImage.clearAnimation();
            bgeImage.setAnimation(flipFromMiddle);
            bgeImage.startAnimation(flipFromMiddle);
        } else {
            // second half has finished: remember which side is showing.
            isBackShowing = !isBackShowing;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
