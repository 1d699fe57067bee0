/*
 * Runs a two-step rate-the-app prompt. show2 shows a star request; choosing 5 stars leads to a
 * store request, and any other rating leads to a feedback request. Each button reports a result
 * code from 0 to 4 to the optional callback, and the accepting buttons hand off to the listener to
 * open the store or feedback. Each step also sets an analytics screen and logs an event.
 */
package net.ralvivik.riffstudio.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import timber.log.Timber;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.RatingDialogBinding;
import net.ralvivik.riffstudio.databinding.RequestDialogBinding;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.shared.Preconditions;

public final class RateTheAppFlow {

	public interface RateActionHandler {
		void openStore(Activity activity);
		void openFeedback(Activity activity);
	}



	/**
	 * Must be set before the user accepts a store or feedback request, since both positive buttons
	 * call it without a fallback.
	 */
	public RateActionHandler listener;
	/**
	 * Optional; a null callback means result codes are dropped.
	 */
	public RatingFlowListener callback;
	private final Analytics analytics;

	public RateTheAppFlow(final Analytics analytics) {
		this.analytics = analytics;
	}

	private void notifyFlowCompleted(final int flowResult) {
		if (callback != null) {
			callback.onRatingFlowCompleted(flowResult);
		}
	}

	public final void show2(final Activity activity, final boolean isShortDialog) {
		analytics.setCurrentScreen(activity, "rateTheAppStar");
		final RequestDialogBinding binding = RequestDialogBinding.inflate(LayoutInflater.from(activity));
		// Not cancelable, so the first dialog closes only through a star choice or "not now".
		final AlertDialog firstDialog = new AlertDialog.Builder(activity)
				.setView(binding.getRoot())
				.setCancelable(false)
				.create();
		binding.ratingBar.setOnRatingBarChangeListener((bar, rating) -> onRatingSelected(activity, firstDialog, bar, rating));
		binding.notNow.setOnClickListener(view -> onNotNowClicked(firstDialog, view));
		if (isShortDialog) {
			// Without the short flag the layout's own request text stays.
			binding.requestText.setText(activity.getString(R.string.rta_request_message_short));
		}
		firstDialog.show();
	}

	private void onRatingSelected(final Activity activity,
	                              final AlertDialog dialog, final RiffRatingBar bar, final int rating) {
		final double value = rating;
		// The star event is logged only when that name is whitelisted, and then to both Firebase
		// Analytics and Answers with the rating as a double.
		if (analytics.isWhitelisted("cie_rateTheAppStar_star")) {
			Timber.d("Logging event (name=%s, value=%f)", "cie_rateTheAppStar_star", Double.valueOf(value));
			final Bundle bundle = new Bundle();
			bundle.putDouble("value", value);
			analytics.firebaseAnalytics.logEvent("cie_rateTheAppStar_star", bundle);
			Answers.getInstance()
					.logCustom(new CustomEvent("cie_rateTheAppStar_star").putCustomAttribute("value", Double.valueOf(value)));
		}
		// Only a full 5 leads to the store request; ratings 1 to 4 lead to feedback.
		if (rating == 5) {
			analytics.setCurrentScreen(activity, "rateTheAppStoreRequest");
			final RatingDialogBinding binding = RatingDialogBinding.inflate(LayoutInflater.from(activity));
			binding.ratingBar.setRating(5);
			// The second dialog's bar only displays the 5 stars; with no touch listener it can't
			// be changed.
			binding.ratingBar.setInteractive(false);
			new AlertDialog.Builder(activity)
					.setView(binding.getRoot())
					.setPositiveButton(R.string.rta_rating_positive,
							(dialogInterface, which) -> onStorePositive(activity, dialogInterface, which))
					.setNegativeButton(R.string.rta_rating_negative,
							(dialogInterface, which) -> onStoreNegative(dialogInterface, which))
					.setCancelable(false)
					.create()
					.show();
		} else {
			analytics.setCurrentScreen(activity, "rateTheAppFeedbackRequest");
			new AlertDialog.Builder(activity)
					.setMessage(R.string.rta_feedback_message)
					.setPositiveButton(R.string.rta_feedback_positive,
							(dialogInterface, which) -> onFeedbackPositive(activity, dialogInterface, which))
					.setNegativeButton(R.string.rta_feedback_negative,
							(dialogInterface, which) -> onFeedbackNegative(dialogInterface, which))
					.setCancelable(false)
					.create()
					.show();
		}
		// The star dialog is dismissed after the next dialog is shown.
		dialog.dismiss();
	}

	private void onNotNowClicked(final AlertDialog dialog, final View view) {
		analytics.logEvent("cie_rateTheAppStar_notNow");
		// not now
		notifyFlowCompleted(4);
		dialog.dismiss();
	}

	private void onStorePositive(final Activity activity, final DialogInterface dialogInterface, final int which) {
		analytics.logEvent("cie_rateTheAppStoreRequest_positive");
		// store request accepted
		notifyFlowCompleted(0);
		Preconditions.checkNotNull(listener);
		listener.openStore(activity);
	}

	private void onStoreNegative(final DialogInterface dialogInterface, final int which) {
		analytics.logEvent("cie_rateTheAppStoreRequest_negative");
		// store request declined
		notifyFlowCompleted(1);
	}

	private void onFeedbackPositive(final Activity activity, final DialogInterface dialogInterface, final int which) {
		analytics.logEvent("cie_rateTheAppFeedbackRequest_positive");
		// feedback request accepted
		notifyFlowCompleted(2);
		Preconditions.checkNotNull(listener);
		listener.openFeedback(activity);
	}

	private void onFeedbackNegative(final DialogInterface dialogInterface, final int which) {
		analytics.logEvent("cie_rateTheAppFeedbackRequest_negative");
		// feedback request declined
		notifyFlowCompleted(3);
	}
}
