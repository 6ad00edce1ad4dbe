/*
 * Shows a configurable alert dialog whose title, message, button labels and flags are carried in
 * the fragment's arguments Bundle, and reports which button was pressed to a target fragment, the
 * hosting activity, or both. AlertDialogFragmentBuilder writes values into that Bundle under the
 * key constants. onCreateDialog then copies them into fields through getBundle and builds the
 * AlertDialog in setupDialog, where each setup step reads those fields. Button clicks and
 * cancellation go through the event methods. These call onActivityResult on the target fragment
 * when one is set, and onDialogResult on the activity when the stored request code is nonzero. The
 * arguments must be filled before the dialog is created, because they are read only once, at that
 * point.
 */
package com.brabeto.octopusframework.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brabeto.octopusframework.R;

/**
 * Subclasses can override the protected setup and event methods; the fields are filled only after
 * getBundle runs, so overrides called from setupDialog can rely on them.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Each visible text has a String key and a resource id key; getBundle reads both, and the
	 * setup methods prefer the String when it is non-empty.
	 */
	protected static final String TITLE_STRING_KEY = "TITLE_STRING_KEY";
	protected static final String TITLE_RESOURCE_KEY = "TITLE_RESOURCE_KEY";
	protected static final String MESSAGE_STRING_KEY = "MESSAGE_STRING_KEY";
	protected static final String MESSAGE_RESOURCE_KEY = "MESSAGE_RESOURCE_KEY";
	protected static final String POSITIVE_BTN_LABEL_STRING_KEY = "POSITIVE_BTN_LABEL_STRING_KEY";
	protected static final String POSITIVE_BTN_LABEL_RESOURCE_KEY = "POSITIVE_BTN_LABEL_RESOURCE_KEY";
	protected static final String NEGATIVE_BTN_LABEL_STRING_KEY = "NEGATIVE_BTN_LABEL_STRING_KEY";
	protected static final String NEGATIVE_BTN_LABEL_RESOURCE_KEY = "NEGATIVE_BTN_LABEL_RESOURCE_KEY";
	protected static final String NEUTRAL_BTN_LABEL_STRING_KEY = "NEUTRAL_BTN_LABEL_STRING_KEY";
	protected static final String NEUTRAL_BTN_LABEL_RESOURCE_KEY = "NEUTRAL_BTN_LABEL_RESOURCE_KEY";
	protected static final String NOT_DISMISS_DIALOG_KEY = "NOT_DISMISS_DIALOG_KEY";
	protected static final String REQUEST_CODE_KEY = "REQUEST_CODE_KEY";
	protected static final String STACKED_KEY = "STACKED_KEY";

	/**
	 * Holds the fragment arguments after getBundle; null until onCreateDialog runs.
	 */
	protected Bundle bundle = null;

	protected String title = null;
	/**
	 * Zero means no resource id was given, so the setup methods treat 0 as absent for every ResId
	 * field.
	 */
	protected int titleResId = 0;
	protected String message = null;
	protected int messageResId = 0;

	protected String positiveBtnLabelString = null;
	protected int positiveBtnLabelResId = 0;
	protected String negativeBtnLabelString = null;
	protected int negativeBtnLabelResId = 0;
	protected String neutralBtnLabelString = null;
	protected int neutralBtnLabelResId = 0;

	/**
	 * When true, button clicks run the event methods without closing the dialog; see the
	 * OnShowListener in setupDialog.
	 */
	protected boolean notDismissDialog = false;
	protected boolean isStackedButtonNeeded = false;

	/**
	 * Nonzero only when set in the arguments; 0 turns off the activity callback in the event
	 * methods and onCancel.
	 */
	protected int requestCode = 0;
	private int orig = -1;
	/**
	 * Built in setupDialog and kept in fields so that subclass steps such as setupView can use the
	 * same themed context and builder.
	 */
	protected ContextThemeWrapper contextThemeWrapper;
	protected AlertDialog.Builder builder;

	/**
	 * Links the dialog to a target fragment that receives results through onActivityResult with
	 * the given request code. No REQUEST_CODE_KEY is stored, so requestCode stays 0 and the
	 * activity is not notified unless the builder sets a code.
	 */
	public static AlertDialogFragment newInstance(final Fragment targetFragment, final int requestCode,
			final boolean cancelable) {
		final AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setCancelable(cancelable);
		dialog.setArguments(new Bundle());
		dialog.setTargetFragment(targetFragment, requestCode);
		return dialog;
	}

	/**
	 * Resize dialog after show up
	 */
	@Override
	public void onStart() {
		super.onStart();
		// getDialog is non-null here because onCreateDialog returned a dialog; the window takes
		// the full parent width while its height still follows the content.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Sets no target fragment, so results go only to the activity, which must implement
	 * DialogResult; with 0 as requestCode the activity receives nothing.
	 */
	public static AlertDialogFragment newInstance(final int requestCode, final boolean cancelable) {
		final AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setCancelable(cancelable);
		Bundle bundle = new Bundle();
		bundle.putInt(REQUEST_CODE_KEY, requestCode);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Sets neither a target nor a request code, so the event methods deliver nothing unless the
	 * builder or setTargetFragment adds one later.
	 */
	public static AlertDialogFragment newInstance(final boolean cancelable) {
		final AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.setCancelable(cancelable);
		dialog.setArguments(new Bundle());
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// Must run before setupDialog, which reads the fields that getBundle fills.
		getBundle();
		return this.setupDialog();
	}

	protected void getBundle() {
		// Requires arguments to be set, as every newInstance does; missing keys fall back to null,
		// 0 or false.
		this.bundle = this.getArguments();
		this.title = this.bundle.getString(TITLE_STRING_KEY, null);
		this.titleResId = this.bundle.getInt(TITLE_RESOURCE_KEY, 0);
		this.message = this.bundle.getString(MESSAGE_STRING_KEY, null);
		this.messageResId = this.bundle.getInt(MESSAGE_RESOURCE_KEY, 0);
		this.positiveBtnLabelString = this.bundle.getString(POSITIVE_BTN_LABEL_STRING_KEY, null);
		this.positiveBtnLabelResId = this.bundle.getInt(POSITIVE_BTN_LABEL_RESOURCE_KEY);
		this.negativeBtnLabelString = this.bundle.getString(NEGATIVE_BTN_LABEL_STRING_KEY, null);
		this.negativeBtnLabelResId = this.bundle.getInt(NEGATIVE_BTN_LABEL_RESOURCE_KEY);
		this.neutralBtnLabelString = this.bundle.getString(NEUTRAL_BTN_LABEL_STRING_KEY, null);
		this.neutralBtnLabelResId = this.bundle.getInt(NEUTRAL_BTN_LABEL_RESOURCE_KEY);
		this.isStackedButtonNeeded = this.bundle.getBoolean(STACKED_KEY);
		this.notDismissDialog = this.bundle.getBoolean(NOT_DISMISS_DIALOG_KEY, false);
		this.requestCode = this.bundle.getInt(REQUEST_CODE_KEY, 0);
	}

	/**
	 * The stacked flag picks a different dialog theme here and also switches the button bar to a
	 * vertical layout in onShow.
	 */
	protected Dialog setupDialog() {
		if (isStackedButtonNeeded) {
			contextThemeWrapper = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Dialog_Stacked);
		} else {
			contextThemeWrapper = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Dialog);
		}

		this.builder = new AlertDialog.Builder(contextThemeWrapper);
		// Step order is title, then the setupView hook, then message, then buttons, all on the
		// same builder before create.
		this.setupTitle();
		this.setupView();
		this.setupMessage();
		this.setupNegativeButton();
		this.setupPositiveButton();
		this.setupNeutralButton();
		final AlertDialog alertDialog = this.builder.create();
		// Button views are reachable only once the dialog is shown, so the per-button changes
		// happen in this listener.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// Setting a View click listener replaces the handler that AlertDialog installs,
				// which would call the DialogInterface listener and then dismiss. The event
				// methods therefore run and the dialog stays open until code dismisses it.
				if (notDismissDialog) {
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							AlertDialogFragment.this.positiveButtonEvent();
						}
					});
					alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							AlertDialogFragment.this.negativeButtonEvent();
						}
					});
					alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							AlertDialogFragment.this.neutralButtonEvent();
						}
					});
				}

				// All three buttons get the same text color, whether or not notDismissDialog is
				// set.
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_yellow));
				alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.dark_yellow));
				alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_yellow));
				// force button gravity
				// change button orientation to vertical
				if (isStackedButtonNeeded) {
					try {
						LinearLayout parent = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getParent();
						parent.setOrientation(LinearLayout.VERTICAL);
						parent.setGravity(Gravity.RIGHT);
					} catch (Exception e) {

					}

					try {
						LinearLayout parent = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
						parent.setOrientation(LinearLayout.VERTICAL);
						parent.setGravity(Gravity.RIGHT);
					} catch (Exception e) {

					}

					try {
						LinearLayout parent = (LinearLayout) alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).getParent();
						parent.setOrientation(LinearLayout.VERTICAL);
						parent.setGravity(Gravity.RIGHT);
					} catch (Exception e) {

					}
				}

			}
		});
		return alertDialog;
	}

	protected void setupTitle() {
		// A non-empty string wins over the resource id. A title of "Save?" with titleResId also
		// set shows "Save?"; a null or empty title with a nonzero id uses the id; if both are
		// absent, no title is shown.
		if (!TextUtils.isEmpty(this.title)) {
			this.builder.setTitle(this.title);
		} else if (this.titleResId != 0) {
			this.builder.setTitle(this.titleResId);
		}
	}

	protected void setupMessage() {
		// Same precedence as setupTitle: a non-empty string first, then a nonzero resource id,
		// otherwise no message.
		if (!TextUtils.isEmpty(this.message)) {
			this.builder.setMessage(this.message);
		} else if (this.messageResId != 0) {
			this.builder.setMessage(this.messageResId);
		}
	}

	/**
	 * Empty hook called between title and message; subclasses can override it to add content to
	 * builder.
	 */
	protected void setupView() {
	};

	protected void setupPositiveButton() {
		if (!TextUtils.isEmpty(this.positiveBtnLabelString)) {
			// With notDismissDialog set, the button gets a null listener here, because the
			// OnShowListener attaches the click handler to the button view instead.
			if (!this.notDismissDialog) {
				this.builder.setPositiveButton(this.positiveBtnLabelString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						AlertDialogFragment.this.positiveButtonEvent();
					}
				});
			} else {
				this.builder.setPositiveButton(this.positiveBtnLabelString, null);
			}
		} else if (0 != this.positiveBtnLabelResId) {
			if (!this.notDismissDialog) {
				this.builder.setPositiveButton(this.positiveBtnLabelResId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						AlertDialogFragment.this.positiveButtonEvent();
					}
				});
			} else {
				this.builder.setPositiveButton(this.positiveBtnLabelResId, null);
			}
		}
	}

	/**
	 * Negative and neutral buttons always get a DialogInterface listener. When notDismissDialog is
	 * set, the OnShowListener replaces it on the view, so the event method still runs once per
	 * click.
	 */
	protected void setupNegativeButton() {
		if (!TextUtils.isEmpty(this.negativeBtnLabelString)) {
			this.builder.setNegativeButton(this.negativeBtnLabelString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					AlertDialogFragment.this.negativeButtonEvent();
				}
			});
		} else if (0 != this.negativeBtnLabelResId) {
			this.builder.setNegativeButton(this.negativeBtnLabelResId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					AlertDialogFragment.this.negativeButtonEvent();
				}
			});
		}
	}

	protected void setupNeutralButton() {
		if (!TextUtils.isEmpty(this.neutralBtnLabelString)) {
			this.builder.setNeutralButton(this.neutralBtnLabelString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					AlertDialogFragment.this.neutralButtonEvent();
				}
			});
		} else if (0 != this.neutralBtnLabelResId) {
			this.builder.setNeutralButton(this.neutralBtnLabelResId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					AlertDialogFragment.this.neutralButtonEvent();
				}
			});
		}
	}

	/**
	 * Notifies up to two receivers in turn: first the target fragment with its own target request
	 * code, then the activity with requestCode if it is nonzero. Both run when both are
	 * configured.
	 */
	protected void positiveButtonEvent() {
		if (this.getTargetFragment() != null) {
			this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, null);
		}
		if (0 != this.requestCode) {
			// The cast expects the hosting activity to implement DialogResult whenever requestCode
			// is nonzero; a null activity is skipped.
			final DialogResult dialogResult = (DialogResult) getActivity();
			if (null != dialogResult) {
				dialogResult.onDialogResult(this.requestCode, Activity.RESULT_OK, null);
			}
		}
	}

	protected void negativeButtonEvent() {
		if (this.getTargetFragment() != null) {
			this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
		}
		if (0 != this.requestCode) {
			final DialogResult dialogResult = (DialogResult) getActivity();
			if (null != dialogResult) {
				dialogResult.onDialogResult(this.requestCode, Activity.RESULT_CANCELED, null);
			}
		}
	}

	protected void neutralButtonEvent() {
		if (this.getTargetFragment() != null) {
			// Same delivery as positiveButtonEvent, but with result code 103 in place of
			// RESULT_OK.
			this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), 103, null);
		}
		if (0 != this.requestCode) {
			final DialogResult dialogResult = (DialogResult) getActivity();
			if (null != dialogResult) {
				dialogResult.onDialogResult(this.requestCode, 103, null);
			}
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		super.onCancel(dialog);
		if (this.getTargetFragment() != null) {
			this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), 100, null);
		}
		if (0 != this.requestCode) {
			final DialogResult dialogResult = (DialogResult) getActivity();
			if (null != dialogResult) {
				dialogResult.onDialogResult(this.requestCode, 100, null);
			}
		}
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		super.show(manager, tag);
	}
	
	/**
	 * Implemented by an activity that wants results when requestCode is nonzero; this class always
	 * passes null as data.
	 */
	public interface DialogResult {
		void onDialogResult(int requestCode, int result, Intent data);
	}

	/**
	 * Fills the arguments Bundle of the given fragment, normally one from newInstance, so that
	 * getBundle later finds the values. It holds no state of its own and returns itself for
	 * chaining.
	 */
	public static class AlertDialogFragmentBuilder {
		protected Fragment mFragment;

		public AlertDialogFragmentBuilder(final Fragment fragment) {
			this.mFragment = fragment;
			// Creates a Bundle when none exists, so the setters can write into getArguments
			// without a null check.
			if (mFragment.getArguments() == null) {
				mFragment.setArguments(new Bundle());
			}
		}

		public AlertDialogFragmentBuilder setTitle(final String title) {
			mFragment.getArguments().putString(AlertDialogFragment.TITLE_STRING_KEY, title);
			return this;
		}

		public AlertDialogFragmentBuilder setTitle(final int titleResId) {
			mFragment.getArguments().putInt(AlertDialogFragment.TITLE_RESOURCE_KEY, titleResId);
			return this;
		}

		public AlertDialogFragmentBuilder setMessage(final String message) {
			mFragment.getArguments().putString(AlertDialogFragment.MESSAGE_STRING_KEY, message);
			return this;
		}

		public AlertDialogFragmentBuilder setMessage(final int messageResId) {
			mFragment.getArguments().putInt(AlertDialogFragment.MESSAGE_RESOURCE_KEY, messageResId);
			return this;
		}

		public AlertDialogFragmentBuilder setPositiveBtnLabel(final String positiveBtnLabel) {
			mFragment.getArguments().putString(AlertDialogFragment.POSITIVE_BTN_LABEL_STRING_KEY, positiveBtnLabel);
			return this;
		}

		public AlertDialogFragmentBuilder setPositiveBtnLabel(final int positiveBtnLabelResId) {
			mFragment.getArguments().putInt(AlertDialogFragment.POSITIVE_BTN_LABEL_RESOURCE_KEY, positiveBtnLabelResId);
			return this;
		}

		public AlertDialogFragmentBuilder setNegativeBtnLabel(final String negativeBtnLabel) {
			mFragment.getArguments().putString(AlertDialogFragment.NEGATIVE_BTN_LABEL_STRING_KEY, negativeBtnLabel);
			return this;
		}

		public AlertDialogFragmentBuilder setNegativeBtnLabel(final int negativeBtnLabelResId) {
			mFragment.getArguments().putInt(AlertDialogFragment.NEGATIVE_BTN_LABEL_RESOURCE_KEY, negativeBtnLabelResId);
			return this;
		}

		public AlertDialogFragmentBuilder setNeutralBtnLabel(final String neutralBtnLabel) {
			mFragment.getArguments().putString(AlertDialogFragment.NEUTRAL_BTN_LABEL_STRING_KEY, neutralBtnLabel);
			return this;
		}

		public AlertDialogFragmentBuilder setNeutralBtnLabel(final int neutralBtnLabelResId) {
			mFragment.getArguments().putInt(AlertDialogFragment.NEUTRAL_BTN_LABEL_RESOURCE_KEY, neutralBtnLabelResId);
			return this;
		}

		/**
		 * Stores the code checked by the event methods; 0 leaves the activity callback off.
		 * Writing a key again replaces the earlier value.
		 */
		public AlertDialogFragmentBuilder setActivityRequestCode(final int requestCode) {
			mFragment.getArguments().putInt(AlertDialogFragment.REQUEST_CODE_KEY, requestCode);
			return this;
		}

		public AlertDialogFragmentBuilder setNotDismissDialog(final boolean notDismissDialog) {
			mFragment.getArguments().putBoolean(AlertDialogFragment.NOT_DISMISS_DIALOG_KEY, notDismissDialog);
			return this;
		}

		/**
		 * Selects the stacked theme and the vertical button layout in setupDialog.
		 */
		public AlertDialogFragmentBuilder setIsStackedButtonNeeded(final boolean isStackedButtonNeeded) {
			mFragment.getArguments().putBoolean(AlertDialogFragment.STACKED_KEY, isStackedButtonNeeded);
			return this;
		}
	}
}
