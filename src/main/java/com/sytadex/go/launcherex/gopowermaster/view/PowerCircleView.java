/*
 * Draws a circular battery gauge from three stacked drawables: a background ring, a light arc
 * shown by rotating it inside a half-view clip, and a dot drawn at the arc's start and at its
 * rotated end. sweepAngle, in degrees, drives every draw. setSweepAngle sets it directly, while
 * startSweepAnimation runs it up to 360 and back down to the starting angle with two chained
 * animations, first triggered 300 ms after construction. PowerContentView reads animationDuration
 * to wait for that run to end.
 */
package com.sytadex.go.launcherex.gopowermaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.sny.cleanplugln.R;

public class PowerCircleView extends View {
	/**
	 * Degrees of arc shown; 80 until a caller or animation changes it.
	 */
	private float sweepAngle = 80;
	/**
	 * Zero until startSweepAnimation first runs; afterwards the total time a caller should wait
	 * for both animation legs.
	 */
	public long animationDuration;
	/**
	 * Angle both animations start from or return to.
	 */
	private float startRotation;
	private Drawable bgDrawable;
	private Drawable lightDrawable;
	private BitmapDrawable lightDotDrawable;

	public PowerCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgDrawable = getResources().getDrawable(R.drawable.gopower_circle_bg);
		lightDrawable = getResources().getDrawable(R.drawable.gopower_circle_light);
		lightDotDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.gopower_circle_light_dot);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startSweepAnimation();
			}
		}, 300);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every drawable gets a width-by-width square, matching the pivot (width/2, width/2) used
		// for all rotations in onDraw.
		bgDrawable.setBounds(0, 0, right - left, right - left);
		lightDrawable.setBounds(0, 0, right - left, right - left);
		lightDotDrawable.setBounds(0, 0, right - left, right - left);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bgDrawable.draw(canvas);
		// Up to 180 degrees, one light copy clipped to the left half and turned by -sweepAngle
		// covers the arc; past 180, a copy turned by -180 is drawn first, then a clipped copy
		// whose rotations add to -sweepAngle - 360, the same as -sweepAngle.
		if (sweepAngle <= 180) {
			canvas.save();
			canvas.clipRect(0, 0, getWidth() / 2, getWidth());
			canvas.save();
			canvas.rotate(-sweepAngle, getWidth() / 2, getWidth() / 2);
			lightDrawable.draw(canvas);
			canvas.restore();
			canvas.restore();
			// The dot is drawn once unrotated at the arc's start and once turned by -sweepAngle to
			// mark its end.
			lightDotDrawable.draw(canvas);
			canvas.save();
			canvas.rotate(-sweepAngle, getWidth() / 2, getWidth() / 2);
			lightDotDrawable.draw(canvas);
			canvas.restore();

		} else {
			canvas.save();
			canvas.rotate(-180, getWidth() / 2, getWidth() / 2);
			lightDrawable.draw(canvas);
			canvas.restore();

			canvas.save();
			canvas.rotate(-180, getWidth() / 2, getWidth() / 2);
			canvas.save();
			canvas.clipRect(0, 0, getWidth() / 2, getWidth());
			canvas.save();
			canvas.rotate(-sweepAngle - 180, getWidth() / 2, getWidth() / 2);
			lightDrawable.draw(canvas);
			canvas.save();
			canvas.rotate(180, getWidth() / 2, getWidth() / 2);
			canvas.restore();
			canvas.restore();
			canvas.restore();
			canvas.restore();
			lightDotDrawable.draw(canvas);
			canvas.save();
			canvas.rotate(-sweepAngle, getWidth() / 2, getWidth() / 2);
			lightDotDrawable.draw(canvas);
			canvas.restore();
		}
	}

	public void setSweepAngle(float rotation) {
		sweepAngle = rotation;
		// Updating startRotation too makes the next sweep start from and settle back at this
		// angle.
		startRotation = rotation;
		invalidate();
	}

	public void startSweepAnimation() {
		startRotation = sweepAngle;
		Animation animation = new SweepFromStartAnimation();
		// applyTransformation in each leg writes sweepAngle and invalidates, so the view redraws
		// every frame instead of using the Transformation.
		animation.setDuration(600);
		animation.setInterpolator(new DecelerateInterpolator());
		this.startAnimation(animation);

		// The second leg begins 10 ms after the 600 ms first leg and runs from 360 back to
		// startRotation; with startRotation 180, sweepAngle goes 180 to 360 and then 360 to 180.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = new SweepToFullAnimation();
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setDuration(600);
				startAnimation(animation);
			}
		}, 610);
		// 1220 ms is a little past the 610 ms delay plus the 600 ms second leg.
		animationDuration = 1220;
	}

	class SweepToFullAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			// At interpolatedTime 0 this gives 360 and at 1 it gives startRotation.
			sweepAngle = 360 - (360 - startRotation) * interpolatedTime;
			invalidate();
		}
	}

	class SweepFromStartAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			sweepAngle = startRotation + (360 - startRotation) * interpolatedTime;
			invalidate();
		}
	}
}
