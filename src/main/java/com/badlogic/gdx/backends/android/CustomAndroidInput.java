/*
 * Extends the libGDX Android input so that the on-screen keyboard is shown through a full-screen
 * translucent dialog that holds an invisible text-editor view, and so that multi-character key
 * events become typed characters. The constructor wires the given view's key and touch listeners
 * to this object and builds the keyboard helper, and setOnscreenKeyboardVisible simply delegates
 * to that helper. The helper's dialog forwards its own key and touch events back to this input, so
 * events reach the same queue whether the game view or the dialog has focus. Dialog creation and
 * soft-input calls are posted to a Handler bound to the constructing thread's looper.
 */
package com.badlogic.gdx.backends.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;

public class CustomAndroidInput extends AndroidInput {
	private CustomAndroidOnscreenKeyboard keyboard;
	private final Application app;

	public CustomAndroidInput(Application activity, android.content.Context context, Object view, AndroidApplicationConfiguration config) {
		super(activity, context, view, config);
		// Listeners and focus are set only when the view is a real Android View; requesting focus
		// in both normal and touch mode lets hardware keys reach onKey straight away.
		if (view instanceof View) {
			View v = (View) view;
			v.setOnKeyListener(this);
			v.setOnTouchListener(this);
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			v.requestFocusFromTouch();
		}
		app = activity;
		keyboard = new CustomAndroidOnscreenKeyboard(context, new Handler(), this);
	}

	@Override
	public void setOnscreenKeyboardVisible(boolean visible) {
		keyboard.setVisible(visible);
	}
	
	@Override
	public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent e) {
		// The parent handles ordinary key events first; only events it did not consume are
		// inspected here, and its result is returned unchanged.
		boolean keyConsumed = super.onKey(v, keyCode, e);
		if(!keyConsumed) {
			// Locks on this input while adding to the shared keyEvents queue.
			synchronized (this) {
				switch(e.getAction()){
				case android.view.KeyEvent.ACTION_MULTIPLE:
					// An ACTION_MULTIPLE event with KEYCODE_UNKNOWN carries a whole string, and
					// each char becomes its own KEY_TYPED event with keyCode 0, so "hi" queues 'h'
					// then 'i'.
					if(e.getKeyCode() == android.view.KeyEvent.KEYCODE_UNKNOWN && e.getCharacters() != null) {
						String  charString = e.getCharacters();
						char[] chars = charString.toCharArray();
						for(char c: chars) {
							AndroidInput.KeyEvent event = usedKeyEvents.obtain();
							event.keyChar = c;
							event.keyCode = 0;
							event.type = KeyEvent.KEY_TYPED;
							keyEvents.add(event);
						}
					}
					break;
					}
				// Requests a frame even when nothing was queued, so the new characters are
				// processed when continuous rendering is off.
				app.getGraphics().requestRendering();
			}
		}
		return keyConsumed;
	}

	/**
	 * dialog is non-null only while a keyboard dialog exists, and each dismissal path sets it back
	 * to null; textView is the view that the IME attaches to.
	 */
	private class CustomAndroidOnscreenKeyboard implements View.OnKeyListener, View.OnTouchListener {
		final Context context;
		final Handler handler;
		final AndroidInput input;
		
		Dialog dialog;
		View textView;

		public CustomAndroidOnscreenKeyboard(Context context, Handler handler, AndroidInput input) {
			this.context = context;
			this.handler = handler;
			this.input = input;
		}

		/**
		 * The text view is placed full width at the bottom of a FrameLayout of height zero; its
		 * keys and the layout's touches are forwarded through this helper to the input.
		 */
		private Dialog createDialog() {
			textView = createView(context);

			FrameLayout.LayoutParams textBoxLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);
			textView.setLayoutParams(textBoxLayoutParams);
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.setOnKeyListener(this);
			android.widget.FrameLayout layout = new android.widget.FrameLayout(
					context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			layout.setLayoutParams(layoutParams);
			layout.addView(textView);
			layout.setOnTouchListener(this);

			dialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(layout);

			return dialog;
		}

		private android.view.View createView(Context context) {
			android.view.View view = new android.view.View(context){
				@Override
				public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
					// With a BaseInputConnection that is not a full editor, committed text is sent
					// back to the view as key events, and the ACTION_MULTIPLE branch in onKey
					// turns these into typed characters.
					BaseInputConnection fic = new BaseInputConnection(this, false);
					outAttrs.inputType = InputType.TYPE_NULL;
					// When Config.isAmazon is set, only the no-extract-UI flag is used; otherwise
					// a Done action is requested as well.
					if(Config.isAmazon) {
						outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
					} else {
						outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
					}
					// Seed the IME with the focused text field's content plus one extra character
					if(Gdx.app.getVersion() >= 19 && KiwiGame.uiStage != null) {
						// Only a scene2d TextField holding keyboard focus seeds the IME; text "ab"
						// gives composing text "aba" and a cursor argument of 3.
						Actor textfield = KiwiGame.uiStage.getKeyboardFocus();
						if(textfield != null && textfield instanceof com.badlogic.gdx.scenes.scene2d.ui.TextField) {
							String text = ((com.badlogic.gdx.scenes.scene2d.ui.TextField)textfield).getText();
							fic.setComposingText(text+"a", text.length() + 1);
						}
					}
					return fic;
				}

				@Override
				public boolean onCheckIsTextEditor () {
					// Returning true lets the IME treat this plain View as a text editor.
					return true;
				}
			};
			return view;
		}

		/**
		 * Showing always dismisses any existing dialog first and then builds a fresh one, but only
		 * when no hardware keyboard is available; hiding closes the IME and dismisses the dialog.
		 */
		public void setVisible(boolean visible) {
			if (visible && dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (visible && dialog == null && !this.input.isPeripheralAvailable(Peripheral.HardwareKeyboard)) {
				handler.post(new Runnable() {
					public void run() {
						dialog = createDialog();
						dialog.show();
						// The second post runs after show() has been handled; the null check
						// covers a hide that happened in between.
						handler.post(new Runnable() {
							public void run() {
								if (dialog == null) return;
								dialog.getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

								InputMethodManager im = (InputMethodManager) context
										.getSystemService("input_method");
								if (im != null) {
									im.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
								}
							}
						});

						final View content = dialog.getWindow().findViewById(
								android.R.id.content);
						// With ADJUST_PAN the content is shifted upward while the keyboard is
						// open: a y of -300 gives a height of 300 and marks it as showing, and a
						// later y of 0 closes the IME and dismisses the dialog.
						content.getViewTreeObserver().addOnPreDrawListener(
								new ViewTreeObserver.OnPreDrawListener() {
									private int keyboardHeight;
									private boolean keyboardShowing;
									int[] screenloc = new int[2];

									public boolean onPreDraw() {
										content.getLocationOnScreen(screenloc);
										keyboardHeight = Math.abs(screenloc[1]);
										if (keyboardHeight > 0) {
											keyboardShowing = true;
										}
										// Content is back at the top after being shifted: the keyboard was closed
										if (keyboardHeight == 0
												&& keyboardShowing) {
											InputMethodManager im = (InputMethodManager) context
													.getSystemService("input_method");
											if (im != null) {

												im.hideSoftInputFromWindow(
														textView.getWindowToken(), 0);
											}
											if (dialog != null) {
												dialog.dismiss();
												dialog = null;
											}
										}

										// Returning true lets the current frame draw.
										return true;
									}
								});
					}
				});
			} else if (!visible && dialog != null) {
				InputMethodManager im = (InputMethodManager) context
						.getSystemService("input_method");
				if (im != null) {
					im.hideSoftInputFromWindow(textView.getWindowToken(), 0);
				}
				dialog.dismiss();
				dialog = null;
			}
		}

		/**
		 * Dialog touches and keys are passed to the owning input so that they join the normal
		 * event queue.
		 */
		public boolean onTouch(View view, MotionEvent e) {
			return input.onTouch(view, e);
		}

		public boolean onKey(View view, int keycode, android.view.KeyEvent e) {
			return input.onKey(view, keycode, e);
		}
	}
}
