/*
 * Shows a dialog that lists pro features for purchase, filled by StoreBilling callbacks to the
 * StoreFeaturesListener methods. The root view stays invisible until billing is ready or
 * onLocalFeatures arrives, and the billing connection waits for the remote config fetch to
 * complete. Local features fill the adapter's primary items, and store updates fill its secondary
 * items and show the offer-period line when an unpurchased feature is discounted. Dropped or
 * failed connections are retried while the fragment is resumed. Billing is released in onDestroy,
 * and closing through dismiss recreates the host activity when settings.changed is set.
 */
package net.ralvivik.riffstudio.profeatures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import java.util.List;

import timber.log.Timber;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.FeatureStatus;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffcommon.config.RemoteConfigLoader;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.databinding.ProFeaturesDialogBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.main.master.a.DeleteSetlistDialog;
import net.ralvivik.riffstudio.shared.RecyclerDecorations;

public final class ProFeaturesDialogFragment extends BaseDialogFragment
		implements StoreBilling.StoreFeaturesListener {

	/**
	 * This field and the three below are assigned directly by
	 * ProFeaturesDialogFragmentMembersInjector in this package, so they must stay non-private and
	 * are null until inject has run.
	 */
	FeatureManager settings;

	StoreBilling billing;

	Analytics analytics;

	RemoteConfig remoteConfig;

	/**
	 * Counts reconnects since the last onLocalFeatures; retryConnect keeps it at or below
	 * MAX_RETRIES.
	 */
	private int reconnectAttempts;
	private ProFeaturesDialogBinding binding;
	private ProductListAdapter adapter;

	public static ProFeaturesDialogFragment newInstance() {
		return new ProFeaturesDialogFragment();
	}

	public void showOnce(final FragmentManager fragmentMgr) {
		// A second call while a fragment with this tag is already in the manager shows nothing.
		if (fragmentMgr.findFragmentByTag("ProFeaturesDialogFragment") == null) {
			show(fragmentMgr, "ProFeaturesDialogFragment");
		}
	}

	@Override
	public final void inject(final AppComponent applicationComponent) {
		applicationComponent.inject(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		final Dialog dialog = getDialog();
		final Window window;
		final View view;
		// If there is no window or view yet, this start neither sizes the dialog nor connects
		// billing.
		if ((window = dialog.getWindow()) == null || (view = getView()) == null) {
			return;
		}

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (billing.isReady()) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the layout's size while hiding it; onLocalFeatures makes it visible
			// once features are known.
			view.setVisibility(View.INVISIBLE);
			if (remoteConfig.fetchCompleted) {
				connectBilling(remoteConfig.fetchSucceeded);
			} else {
				remoteConfig.addListener(new RemoteConfigLoader.FetchListener() {
					@Override
					public void onComplete(final boolean fetchSuccess) {
						// The listener removes itself so the config completion connects billing
						// only once through it.
						remoteConfig.removeListener(this);
						connectBilling(fetchSuccess);
					}
				});
			}
		}
	}

	private void connectBilling(final boolean fetchResult) {
		// The error is reported only when this fetch failed and the tier still reads "no_tier",
		// which the log message treats as no fetch ever having succeeded; billing connects in both
		// cases.
		if (!fetchResult && "no_tier".equals(remoteConfig.getWorldTier())) {
			Timber.e(ReportedException.newFormatted("showing ProDialog" +
					" with DEFAULT prices because no RemoteConfig fetch has ever succeeded"));
		}
		billing.connect(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		analytics.setCurrentScreen(getActivity(), "proFeatures");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the billing.connect calls made from connectBilling and retryConnect.
		billing.release();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		// Back goes through this class's dismiss, so the settings.changed check runs; returning
		// true consumes the key.
		dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> handleKey(dialogInterface, keyCode, keyEvent));
		return dialog;
	}

	private boolean handleKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
								final Bundle savedInstanceState) {
		final Context context = getContext();
		// Kept in a field because updateOfferPeriod and updateUnlockedSummary write to it after
		// billing callbacks.
		binding = ProFeaturesDialogBinding.inflate(inflater, container);

		binding.featureList.setLayoutManager(new LinearLayoutManager(context));
		binding.featureList.addItemDecoration(RecyclerDecorations.createProDivider(context));

		binding.featureList.setAdapter(adapter = new ProductListAdapter(context, new ProductListAdapter.ProductListener() {
			@Override
			public void onItemSelected(final FeatureStatus status) {
				// A purchase starts only while attached and when the feature has an active SKU;
				// for a feature named LOOP the event is "cie_proFeatures_featureBuyloop".
				if (getActivity() != null && status.activeSku != null) {
					analytics.logEvent(String.format("cie_proFeatures_featureBuy%s", status.feature.name().toLowerCase()));
					billing.launchPurchaseFlow(getActivity(), status.activeSku.getSku());
				}
			}

			@Override
			public void onItemPurchased(final FeatureStatus status) {
				final FragmentActivity activity;
				if ((activity = getActivity()) != null) {
					// The host activity must be a MainActivity, or this cast throws
					// ClassCastException.
					ProFeaturesActivity.start((MainActivity) activity, status.feature);
				}
			}
		}));

		binding.doneButton.setOnClickListener(view -> onDismissClicked(view));

		// The offer line starts hidden; onFeaturesUpdated shows it only after it finds a discount.
		updateOfferPeriod(false);

		return binding.getRoot();
	}

	private void onDismissClicked(final View view) {
		dismiss();
	}

	private void updateOfferPeriod(final boolean earlyAccess) {
		final String offerPeriodEnd;
		// Both conditions are needed: a non-empty end text and a discount; otherwise the line is
		// hidden but keeps its space.
		if (!TextUtils.isEmpty((offerPeriodEnd = remoteConfig.getOfferPeriodEnd())) && earlyAccess) {
			binding.offerPeriod.setText(getString(R.string.pro_features_offer_period, offerPeriodEnd));
			binding.offerPeriod.setVisibility(View.VISIBLE);
		} else {
			binding.offerPeriod.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// super.dismiss() has already run, so the dialog is closing before the activity is
		// recreated.
		if (settings.changed) {
			final Activity activity;
			if ((activity = getActivity()) != null) {
				activity.recreate();
			}
		}
	}

	@Override
	public void onLocalFeatures(final List<FeatureStatus> features) {
		// Every billing callback returns early unless isAdded() holds, before touching binding or
		// adapter.
		if (!isAdded()) return;
		// The features are known now, so the dialog can be shown
		final View dialogView;
		if ((dialogView = getView()) != null && dialogView.getVisibility() != View.VISIBLE) {
			dialogView.setVisibility(View.VISIBLE);
		}

		// A successful feature load restores the full retry budget.
		reconnectAttempts = 0;

		updateUnlockedSummary(features);


		adapter.setPrimaryItems(features);
	}

	@Override
	public void onConnectionFailed(final int responseCode) {
		if (!isAdded()) return;
		// 3: billing is not available on this device
		if (responseCode == 3) {
			// Shows a separate notice, then closes through super.dismiss(), skipping this class's
			// recreate check.
			final DeleteSetlistDialog billingNotAvailableDg = DeleteSetlistDialog.newInstance(
					"DIALOG_ID_BILLING_NOT_AVAILABLE",
					getString(R.string.pro_features_billing_not_available_title),
					getString(R.string.pro_features_billing_not_available_msg),
					getString(R.string.pro_features_billing_not_available_ok));
			billingNotAvailableDg.show(getFragmentManager());
			super.dismiss();
		} else {
			retryConnect();
		}
	}


	/**
	 * With 3, a lost connection is retried while reconnectAttempts goes 0→1, 1→2 and 2→3; the next
	 * failure finds 3, which is not below 3, and only logs.
	 */
	private static final int MAX_RETRIES = 3;

	@Override
	public void onDisconnected() {
		if (!isAdded()) return;
		retryConnect();
	}

	private void retryConnect() {
		Timber.i("maybeReconnect - isResumed=%b, retries=%d",
				Boolean.valueOf(isResumed()),
				Integer.valueOf(reconnectAttempts));
		// Unless isResumed() holds, no attempt is made and none is counted.
		if (isResumed()) {
			if (reconnectAttempts < MAX_RETRIES) {
				reconnectAttempts++;
				billing.connect(this);
			} else {
				Timber.e(ReportedException.newFormatted(
						"tried reconnecting more than MAX_RETRIES=%d; giving up",
						Integer.valueOf(reconnectAttempts)));
			}
		}
	}


	@Override
	public void onFeaturesUpdated(final List<FeatureStatus> features) {
		if (!isAdded()) return;
		adapter.setSecondaryItems(features);

		boolean discounted = false;
		for (final FeatureStatus fs : features) {
			// Purchased features never count as discounted; the loop stops at the first
			// unpurchased discounted one.
			if (!fs.purchased && fs.isDiscounted()) {
				discounted = true;
				break;
			}
		}
		updateOfferPeriod(discounted);

		updateUnlockedSummary(features);
	}

	private void updateUnlockedSummary(final List<FeatureStatus> features) {
		int purchasedCount = 0;
		for (final FeatureStatus fs : features) {
			if (fs.purchased) {
				purchasedCount++;
			}
		}

		// Zero, including an empty list, uses its own string; otherwise the plural takes the count
		// and total, so 2 of 5 purchased passes quantity 2 and arguments 2 and 5.
		if (purchasedCount == 0) {
			binding.unlockedFeaturesSummary.setText(getString(R.string.pro_features_unlocked_summary_zero));
		} else {
			final Resources resources = requireContext().getResources();
			binding.unlockedFeaturesSummary.setText(resources.getQuantityString(
					R.plurals.pro_features_unlocked_summary,
					purchasedCount,
					Integer.valueOf(purchasedCount),
					Integer.valueOf(features.size())));
		}
	}

}
