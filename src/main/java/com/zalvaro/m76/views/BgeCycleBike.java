/*
 * A reservable bike tile: an image with a label showing the bike number, "RSRVD" once flipped, or
 * a red "ME". It runs the same two-half flip as the check-in badge: the first half's end swaps the
 * image and starts the second half, and the second half's end toggles isBackShowing. It also holds
 * the bike ID and the ID of the user on it, with -1 meaning none; reset returns the tile to its
 * idle state.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvaro.m76.R;

public class BgeCycleBike extends RelativeLayout implements Animation.AnimationListener {
    private boolean isBackShowing = false;
    private Animation flipToMiddle, flipFromMiddle;
    private ImageView bgeImage;
    private TextView dayNumber;
    /**
     * -1 when built from XML; the label adds one, so bike 0 shows 1 and the XML default shows 0.
     */
    private int bikeNumberValue = -1;
	private int userNumberValue = -1;

    public BgeCycleBike(Context context, int bikeNumber) {
        super(context);

        bikeNumberValue = bikeNumber;
        init();
    }

    public BgeCycleBike(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BgeCycleBike(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

	/**
	 * Only stores the ID; the label and image are changed separately by me and flip.
	 */
	public void setUser(int userid){
		userNumberValue = userid;
	}

	public int getUser(){
		return userNumberValue;
	}

	public int getBikeID() { return bikeNumberValue; }

    private void init() {
        inflate(getContext(), R.layout.view_bge_spin, this);

        bgeImage = (ImageView)findViewById(R.id.bgeImage);

        dayNumber = (TextView)findViewById(R.id.dayNumber);

        flipToMiddle = AnimationUtils.loadAnimation(getContext(),R.anim.flip_to_middle);
        flipFromMiddle = AnimationUtils.loadAnimation(getContext(),R.anim.flip_from_middle);
        flipToMiddle.setAnimationListener(this);
        flipFromMiddle.setAnimationListener(this);

        dayNumber.setText("" + (bikeNumberValue+1));

    }

	public void me(){
		dayNumber.setText("ME");
		dayNumber.setTextColor(Color.RED);
	}

	/**
	 * Restores the idle image, its full opacity and the label, and clears the user. It stops any
	 * running flip and shows the front again, so the next flip greys the bike.
	 */
	public void reset() {
		bgeImage.clearAnimation();
		bgeImage.setImageResource(R.drawable.spinbike);
		bgeImage.setImageAlpha(255);
		isBackShowing = false;
		dayNumber.setText(""+(bikeNumberValue+1));
		dayNumber.setTextColor(Color.DKGRAY);
		userNumberValue = -1;
	}

    public void flip() {
        bgeImage.clearAnimation();
        bgeImage.startAnimation(flipToMiddle);
		// The label changes at once, before the image finishes turning.
		dayNumber.setText("RSRVD");
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // first half of the flip has finished: swap the image
        // and play the second half.
        if (animation == flipToMiddle) {
            // From the front this greys the bike and lowers its alpha to 180 of 255, about 70%
            // opacity; from the back it sets spinbike again and leaves the alpha as it is.
            if (isBackShowing) {
                bgeImage.setImageResource(R.drawable.spinbike);
            } else {
                bgeImage.setImageResource(R.drawable.spinbike_gray);
				bgeImage.setImageAlpha(180);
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
