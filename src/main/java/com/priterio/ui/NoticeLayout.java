/*
 * Builds and fills a full-screen notice view: a header with the title between a left and a right
 * button, a scroll view holding the body, and an OK button below. The constructor stores itself in
 * a static field, and getInstance builds one on the game activity only when none exists. Sizes
 * come from AppSettings values scaled by toPixels, and DialogManager.pending, heightUnit and
 * widthUnit pick between alternatives. All three buttons share one click listener.
 */
package com.priterio.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priterio.BillingOption;
import com.priterio.MoActivity;
import com.priterio.MoActivityInf;
import com.priterio.config.AppSettings;
import com.priterio.dialog.DialogManager;

public final class NoticeLayout extends LinearLayout {
	/**
	 * Holds the last constructed view, so a second construction replaces the singleton.
	 */
	private static NoticeLayout instance;
	private MoActivity activity;
	private RelativeLayout container;
	private UnlockHandler timer;
	private ScrollView scrollView;

	private TextView titleView;
	private TextView bodyView;

	FlatButton leftButton;
	FlatButton rightButton;
	FlatButton okButton;

	String command;

	private ButtonClickListener clickListener = new ButtonClickListener(this);

	public NoticeLayout(Context context) {
		super(context);
		instance = this;
		// The context must be a MoActivity, or this cast throws.
		this.activity = (MoActivity) context;

		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(rootParams);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.FILL);

		try {
			setBackgroundColor(AppSettings.seedValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		container = new RelativeLayout(activity);
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, toPixels(AppSettings.iconSize));
		container.setLayoutParams(containerParam);

		// TITLE
		int titleSize = DialogManager.heightUnit
				- (toPixels(AppSettings.marginLarge))
				- toPixels(AppSettings.textSizeMedium) - 30;
		// The title width is heightUnit minus the scaled marginLarge and textSizeMedium, minus 30
		// pixels more. Style 1 below is Typeface.BOLD.
		titleView = new TextView(activity);
		RelativeLayout.LayoutParams titleLay = new RelativeLayout.LayoutParams(
				titleSize, toPixels(AppSettings.iconSize));
		titleLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleLay.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLay.bottomMargin = toPixels(0);
		titleView.setLayoutParams(titleLay);
		titleView.setGravity(Gravity.CENTER);
		titleView.setFocusable(false);
		titleView.setTypeface(Typeface.DEFAULT, 1);
		titleView.setTextSize(AppSettings.marginSmall);
		titleView.setTextColor(AppSettings.accentColor);
		container.addView(titleView);

		leftButton = new FlatButton(activity);
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(
				toPixels(AppSettings.marginLarge),
				toPixels(AppSettings.textSizeSmall));

		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParam.leftMargin = toPixels(AppSettings.paddingBottom);
		backParam.topMargin = toPixels(AppSettings.paddingTop);
		leftButton.setLayoutParams(backParam);
		leftButton.setOnClickListener(clickListener);

		container.addView(leftButton);
		rightButton = new FlatButton(activity);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				toPixels(AppSettings.textSizeMedium),
				toPixels(AppSettings.textSizeLarge));
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.rightMargin = toPixels(AppSettings.paddingLeft);
		closeParam.topMargin = toPixels(AppSettings.paddingTop);
		rightButton.setLayoutParams(closeParam);
		rightButton.setOnClickListener(clickListener);

		container.addView(rightButton);
		addView(container);

		// In pending mode the negated test below is true only for a heightUnit of exactly 330,
		// exactly 500, or 900 and up. When widthUnit also exceeds 750, offset becomes 30:
		// heightUnit 1000 with widthUnit 800 adds 30 units to the scroll view's top margin.
		int offset = 0;

		if (!DialogManager.pending) {
			if (DialogManager.heightUnit < 250
					|| (DialogManager.heightUnit < 400 && DialogManager.heightUnit > 250)
					|| DialogManager.heightUnit > 330);
		} else {
			if (!((DialogManager.heightUnit < 330)
					|| (DialogManager.heightUnit < 500 && DialogManager.heightUnit > 330)
					|| (DialogManager.heightUnit > 500 && DialogManager.heightUnit < 900))) {
				if (DialogManager.widthUnit > 750) {
					offset = 30;
				}
			}
		}

		scrollView = new ScrollView(activity);
		LinearLayout.LayoutParams scrollLay;
		// Since + binds tighter than <<, the pending width is (barWidth + 20) * 2, so a barWidth
		// of 100 gives 240 units before scaling.
		if (!DialogManager.pending) {
			scrollLay = new LinearLayout.LayoutParams(
					toPixels(AppSettings.barHeight + 50),
					toPixels(AppSettings.barWidth));
		} else {
			scrollLay = new LinearLayout.LayoutParams(
					toPixels(AppSettings.barWidth + 20 << 1),
					toPixels(AppSettings.barWidth));
		}
		scrollLay.gravity = Gravity.CENTER_HORIZONTAL;
		scrollLay.topMargin = toPixels(AppSettings.borderWidth + offset);
		scrollLay.leftMargin = toPixels(AppSettings.cornerSize);
		scrollLay.rightMargin = toPixels(AppSettings.cornerSizeLarge);

		scrollView.setLayoutParams(scrollLay);
		scrollView.setPadding(toPixels(AppSettings.paddingRight),
				toPixels(AppSettings.spacingSmall),
				toPixels(AppSettings.spacingMedium),
				toPixels(AppSettings.spacingLarge));

		// BODY
		bodyView = new TextView(activity);
		FrameLayout.LayoutParams bodyLay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		bodyLay.topMargin = toPixels(42);
		bodyLay.gravity = Gravity.CENTER_HORIZONTAL;

		bodyView.setLayoutParams(bodyLay);
		bodyView.setGravity(Gravity.CENTER);
		bodyView.setFocusable(false);
		bodyView.setTypeface(Typeface.DEFAULT, 0);
		bodyView.setTextSize(AppSettings.buttonRadius);
		bodyView.setTextColor(AppSettings.accentColor);

		scrollView.addView(bodyView);

		addView(scrollView);

		okButton = new FlatButton(activity);
		LinearLayout.LayoutParams okLay = new LinearLayout.LayoutParams(
				toPixels(AppSettings.widthSmall),
				toPixels(AppSettings.heightSmall));
		okLay.gravity = Gravity.CENTER_HORIZONTAL;

		// The OK button's top margin defaults to strokeWidth. With flagEnabled and a widthUnit
		// over 750, it becomes 40 when heightUnit is 330, 500 or at least 900 in pending mode, or
		// 250 or at least 600 otherwise. A non-pending heightUnit above 1000 then overrides it
		// with 200.
		int margin = AppSettings.strokeWidth;

		if (AppSettings.flagEnabled) {

			if (DialogManager.pending) {
				if (!(DialogManager.heightUnit < 330
						|| (DialogManager.heightUnit < 500 && DialogManager.heightUnit > 330)
						|| (DialogManager.heightUnit > 500 && DialogManager.heightUnit < 900))) {
					if (DialogManager.widthUnit > 750) {
						margin = 40;
					}
				}
			} else {
				if (!(DialogManager.heightUnit < 250
						|| (DialogManager.heightUnit < 400 && DialogManager.heightUnit > 250)
						|| (DialogManager.heightUnit > 330 && DialogManager.heightUnit < 600))) {
					if (DialogManager.widthUnit > 750) {
						margin = 40;
					}
				}
			}
			okLay.topMargin = toPixels(margin);

		} else {
			okLay.topMargin = toPixels(AppSettings.strokeWidth);
		}

		if (!DialogManager.pending && DialogManager.heightUnit > 1000) {
			okLay.topMargin = toPixels(200);
		}
		okButton.setLayoutParams(okLay);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTypeface(Typeface.DEFAULT, 1);
		okButton.setTextColor(AppSettings.accentColor);
		okButton.setTextSize(AppSettings.titleSize);
		okButton.setOnClickListener(clickListener);
		addView(okButton);
	}

	private static int toPixels(int h) {
		// Scales by baseScale and rounds by adding 0.5 before truncating: 15 at scale 1.5 gives
		// 22.5 + 0.5, so 23. Negative input truncates toward zero, so -10 gives -14.
		return (int) (h * DialogManager.baseScale + 0.5F);
	}

	public final static NoticeLayout getInstance() {
		if (instance == null) {
			instance = new NoticeLayout(MoActivityInf.gameActivity);
		}

		return instance;
	}

	/**
	 * Picks a square icon size from heightUnit. In pending mode, below 330 gives 15, 331 to 499
	 * gives 20, 501 to 899 gives 30, and anything else gives 40. Otherwise, below 250 gives 15,
	 * 251 to 399 gives 20, 400 to 599 gives 30, and 250 or 600 up gives 40.
	 */
	public static Drawable getSizedIcon() {
		int h = 15;
		int w = 20;

		if (DialogManager.pending) {
			if (DialogManager.heightUnit < 330) {
				w = 15;
				h = 15;
			} else {
				if (DialogManager.heightUnit < 500
						&& DialogManager.heightUnit > 330) {
					w = 20;
					h = 20;
				} else {
					if (DialogManager.heightUnit > 500
							&& DialogManager.heightUnit < 900) {
						w = 30;
						h = 30;
					} else {
						w = 40;
						h = 40;
					}
				}
			}
		} else {
			if (DialogManager.heightUnit < 250) {
				w = 15;
				h = 15;

			} else {
				if (DialogManager.heightUnit < 400
						&& DialogManager.heightUnit > 250) {
					w = 20;
					h = 20;
				} else {
					if (DialogManager.heightUnit > 330
							&& DialogManager.heightUnit < 600) {
						w = 30;
						h = 30;
					} else {
						w = 40;
						h = 40;
					}
				}
			}
		}
		int _w = toPixels(w);
		int _h = toPixels(h);
		return BillingOption.loadScaledDrawable(AppSettings.defaultText, _w, _h);
	}

	/**
	 * Returns true once the title, body and buttons are set. A null Title or Body throws inside
	 * the outer try, so the method then returns false.
	 */
	public final boolean setContent(String Title, String Body,
			String command) {

		boolean isValid = false;
		try {

			// ScrollView accepts only one child, so it is emptied before bodyView is added back.
			scrollView.removeAllViews();
			scrollView.addView(bodyView);

			try {
				titleView.setText(Html.fromHtml(Title, new LayoutImageGetter(
						this), null));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// In non-pending mode, a title longer than 20 characters gets negative top and bottom
			// padding of 10 scaled units.
			if (Title.length() > 20 && !DialogManager.pending) {
				titleView.setPadding(toPixels(2), toPixels(-10),
						toPixels(2), toPixels(-10));
			}

			// HTML
			if (Body.indexOf("<font") != -1) {
				bodyView.setText(Html.fromHtml(Body),
						TextView.BufferType.SPANNABLE);
			} else {
				try {
					bodyView.setText(Html.fromHtml(Body,
							new PlainImageGetter(), null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			this.command = command;
			if (command != null) {
				okButton.setText(command);
				okButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space, so the layout does not shift when no command
				// is given.
				okButton.setVisibility(View.INVISIBLE);
			}

			// Each call resets the header, undoing any earlier hideRightButton.
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			isValid = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValid;
	}

	/**
	 * The command of the left button, the same on every notice screen.
	 */
	public static String getLeftCommand() {
		return MScreen.com_back;
	}

	public final void hideRightButton() {
		if (rightButton != null) {
			rightButton.setVisibility(View.INVISIBLE);
			invalidate();
		}
	}

	public final void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
	}

	/**
	 * Replaces the timer reference with a new UnlockHandler built with false, without stopping any
	 * earlier one. restartUnlockTimer instead restarts an existing handler.
	 */
	public final void startTimer() {
		try {
			timer = new UnlockHandler(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void restartUnlockTimer() {
		if (timer == null) {
			this.timer = new com.priterio.ui.UnlockHandler(this, true);
		} else {
			this.timer.restart();
		}

		MScreen.startUnlockTime = System.currentTimeMillis();
	}

	public final void pauseTimer() {
		if (timer != null) {
			timer.unregisterChecker();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// While SMS_KEYLOCK is set, every key is swallowed. The method always returns true, so no
		// key reaches other handlers.
		if (!MScreen.SMS_KEYLOCK) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// Back becomes the exit command only when the current command is com_exit;
				// otherwise it sends com_back.
				if (MScreen.com_exit.equals(command)
						|| MScreen.com_exit.equals(null)) {
					MScreen.getMScreen().commandAction(MScreen.com_exit);
				} else {
					MScreen.getMScreen().commandAction(MScreen.com_back);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				scrollView.scrollBy(0, 20);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				scrollView.scrollBy(0, -20);
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

				try {
					// The centre key runs the OK button's command, and any exception from it is
					// ignored.
					MScreen.getMScreen().commandAction(command);
				} catch (Exception e) {
				}
			}
		}
		return true;
	}
}
