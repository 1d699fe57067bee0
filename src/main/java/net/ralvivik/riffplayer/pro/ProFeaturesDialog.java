/*
 * Dialog that lists purchasable features with their prices and sends a tapped item's SKU to the
 * purchase flow. onStart hides the content until billing is ready, then connects the presenter
 * once the remote config fetch has finished. The presenter answers through the listener methods:
 * local data fills the primary items and reveals the view, and network data fills the secondary
 * items. Failed connections and disconnects reconnect up to three times while the dialog is
 * resumed. Response code 3 replaces the dialog with a notice. Closing the dialog recreates the
 * host activity when billing reports a change.
 */
package net.ralvivik.riffplayer.pro;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.List;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.FeatureStatus;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.config.RemoteConfigLoader;
import net.ralvivik.riffcommon.ui.dialog.ConfirmDialogFragment;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.config.RemoteConfigValues;
import net.ralvivik.riffplayer.ui.TrialExpiry;
import net.ralvivik.riffstudio.databinding.DialogStoreBinding;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.profeatures.ProductListAdapter;
import net.ralvivik.riffstudio.shared.RecyclerDecorations;

public final class ProFeaturesDialog extends DialogFragment implements StoreBilling.StoreFeaturesListener {

    FeatureManager billing;
    AppInfoProvider appInfo;
    StoreBilling presenter;
    RemoteConfigValues remoteConfig;

    private ProductListAdapter adapter;
    /**
     * Counts reconnects since features last loaded. With four failures in a row, attempts 1 to 3
     * reconnect and the fourth only logs an error.
     */
    private int reconnectAttempts;

    public static ProFeaturesDialog newInstance() {
        return new ProFeaturesDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onStart, which is the first place presenter and
        // remoteConfig are read.
        RiffPlayerApplication.getComponent2().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        View view = getView();
        // If either is missing, styling is skipped and no connect call is made during this start.
        if (window == null || view == null) {
            return;
        }

        // A transparent window lets the layout's own background show, and the dialog is stretched
        // to full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // When the presenter is already ready, the view is shown at once and no connect call is
        // made from here.
        if (presenter.isReady()) {
            view.setVisibility(View.VISIBLE);
        } else {
            // Hide items until prices are loaded from server
            view.setVisibility(View.INVISIBLE);
            // A finished fetch is acted on right away. Otherwise a listener waits for it, so
            // prices are never requested before the config outcome is known.
            if (remoteConfig.fetchCompleted) {
                showPurchaseOptions(remoteConfig.fetchSucceeded);
            } else {
                remoteConfig.addListener(new RemoteConfigLoader.FetchListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // The listener unregisters itself before connecting, so a later fetch
                        // completion does not connect again through it.
                        remoteConfig.removeListener(this);
                        showPurchaseOptions(success);
                    }
                });
            }
        }
    }

    private void showPurchaseOptions(boolean remoteConfigFetchSucceeded) {
        // The error is reported only when the fetch failed and the tier still reads "no_tier". The
        // connect call below happens in every case.
        if (!remoteConfigFetchSucceeded && "no_tier".equals(remoteConfig.getWorldTier())) {
            Timber.e(ReportedException.newFormatted("showing ProDialog with DEFAULT prices because no RemoteConfig fetch has ever succeeded"));
        }
        presenter.connect(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the connect calls so the billing connection does not outlive the dialog's
        // view.
        presenter.release();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by an outside touch. The back key is routed to this
        // class's dismiss, so the host recreate check still runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getContext();
        DialogStoreBinding binding = DialogStoreBinding.inflate(inflater, container);
        binding.featureList.setLayoutManager(new LinearLayoutManager(context));
        binding.featureList.addItemDecoration(RecyclerDecorations.createProDivider(context));
        adapter = new ProductListAdapter(context, new ProductListAdapter.ProductListener() {
            @Override
            public void onItemSelected(FeatureStatus item) {
                // A tap is ignored when the fragment has no activity or the item has no active
                // SKU.
                if (getActivity() != null && item.activeSku != null) {
                    presenter.launchPurchaseFlow(getActivity(), item.activeSku.getSku());
                }
            }

            @Override
            public void onItemPurchased(FeatureStatus featureStatus) {
                // NO OP
            }
        });
        // Gives the adapter a hook for extra row text. It returns null for every row except ad
        // removal.
        adapter.listener = this::describeAdRemovalState;
        binding.featureList.setAdapter(adapter);
        binding.doneButton.setOnClickListener(this::onCloseClicked);
        return binding.getRoot();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * A special-cased method called from Product List adapter to append some free text to the
     * "Ad Removal" option.
     *
     * @param feature the item represented by the adapter row
     * @return a String to set in a separate descriptive TextView in the row of the Ad Removal feature
     */
    private String describeAdRemovalState(StoreFeatures.Feature feature) {
        if (!StoreFeatures.Feature.RP_ADS_REMOVAL.equals(feature)) {
            return null;
        }
        // Ownership takes precedence. An owned item shows the purchased text even when the trial
        // has expired.
        boolean isRemoved = billing.isOwned(StoreFeatures.Feature.RP_ADS_REMOVAL);
        boolean isExpired = TrialExpiry.isTrialExpired(appInfo);
        if (isRemoved) {
            return getString(R.string.feature_ad_removal_state_purchased);
        } else if (!isExpired) {
            return getString(R.string.feature_ad_removal_state_no_purchased_under_trial);
        } else {
            return getString(R.string.feature_ad_removal_state_no_purchased_trial_expired);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // When billing.changed is set, the host activity is recreated after the dialog closes.
        // Without a host, nothing more happens.
        if (billing.changed) {
            Activity host = getActivity();
            if (host != null) {
                host.recreate();
            }
        }
    }

    // StoreFeaturesListener implementation -------------------------------------------

    @Override
    public void onLocalFeatures(List<FeatureStatus> localData) {
        // Callbacks that arrive after the fragment is detached are dropped.
        if (!isAdded()) return;
        View dialogView = getView();
        // Reveals the content that onStart hid while prices loaded.
        if (dialogView != null && dialogView.getVisibility() != View.VISIBLE) {
            dialogView.setVisibility(View.VISIBLE);
        }
        reconnectAttempts = 0;
        adapter.setPrimaryItems(localData);
    }

    @Override
    public void onConnectionFailed(int responseCode) {
        // Needs a fragment manager to show the notice, so the callback is dropped without one.
        if (!isAdded() || getFragmentManager() == null) return;

        // 3: billing is not available on this device
        if (responseCode == 3) {
            ConfirmDialogFragment.newInstance(R.string.pro_features_billing_not_available_title,
                    R.string.pro_features_billing_not_available_msg,
                    R.string.pro_features_billing_not_available_ok, -1)
                    .show(getFragmentManager(), "DIALOG_ID_BILLING_NOT_AVAILABLE");
            // Calls super.dismiss, which skips this class's dismiss, so the host is not recreated
            // here even when billing.changed is set.
            super.dismiss();
        } else {
            maybeReconnect();
        }
    }

    @Override
    public void onDisconnected() {
        if (!isAdded()) return;
        maybeReconnect();
    }

    private void maybeReconnect() {
        Timber.i("maybeReconnect - isResumed=%b, retries=%d", isResumed(), reconnectAttempts);
        // A dialog that is not resumed neither reconnects nor uses up an attempt.
        if (isResumed()) {
            if (reconnectAttempts < 3) {
                reconnectAttempts++;
                presenter.connect(this);
            } else {
                Timber.e(ReportedException.newFormatted("tried reconnecting more than MAX_RETRIES=%d; giving up", reconnectAttempts));
            }
        }
    }

    @Override
    public void onFeaturesUpdated(List<FeatureStatus> networkData) {
        if (!isAdded()) return;
        // Network results fill the secondary items, while local data fills the primary ones.
        adapter.setSecondaryItems(networkData);
    }
}
