/*
 * Loads a fixed set of view animations into static fields shared across the app. initAnimations
 * must run with a Context before any field is read, because each field stays null until then.
 */
package com.zalnevia.app.wordplus.consts;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvovex.lib.wikitionary.R;

public class Animations {
	public static Animation sAnimationFadeIn;
	public static Animation mAniLongFadeIn;
	public static Animation mAniSlideToRight;
	public static Animation mAniSlideToLeft;
	public static Animation mAniPopIn;

	public static void initAnimations(Context context) {
		// Both fade-ins load the same resource separately so each can keep its own duration: 100
		// ms and 1000 ms.
		sAnimationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		mAniLongFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		sAnimationFadeIn.setDuration(100);
		mAniLongFadeIn.setDuration(1000);
		mAniSlideToRight = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
		mAniSlideToLeft = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
		mAniPopIn = AnimationUtils.loadAnimation(context, org.holoeverywhere.R.anim.dialog_enter);
		mAniPopIn.setDuration(500);
	}
}
