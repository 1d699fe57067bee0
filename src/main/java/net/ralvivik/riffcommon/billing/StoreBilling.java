/*
 * Wraps the billing library's BillingClient to connect, read the user's in-app purchases, fetch
 * product details and start purchases, reporting through StoreFeaturesListener. connect() must
 * come first: on successful setup it reads the device's cached purchases, syncs them into
 * FeatureManager, sends a feature list without prices, then requests SKU details asynchronously
 * and sends a priced list when they arrive. Purchase updates re-read purchases and resend a list
 * built from the last fetched details. purchases and skuDetails are shared state that the
 * callbacks fill in and buildFeatureDetails reads.
 */
package net.ralvivik.riffcommon.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public final class StoreBilling implements PurchasesUpdatedListener
{
	private final Context context;
	private final FeatureManager featureManager;
	private final SkuMapper skuMapper;
	final private BillingClient billingClient;
	/**
	 * Null until the first successful queryPurchases; no feature list can be built before then.
	 */
	private List<Purchase> purchases;
	/**
	 * Null until the details query answers, so lists built earlier, including after a purchase
	 * update, carry no prices.
	 */
	private List<SkuDetails> skuDetails;
	/**
	 * Set by the setup and disconnect callbacks; isReady and launchPurchaseFlow also require the
	 * client itself to report ready.
	 */
	boolean connected;
	StoreFeaturesListener listener;

	public StoreBilling(Context context, FeatureManager featureManager, SkuMapper skuMapper)
	{
		this.context = context;
		this.featureManager = featureManager;
		this.skuMapper = skuMapper;
		// Build the billing client with this instance as the purchases listener.
		billingClient = BillingClient.newBuilder(context).setListener(this).build();
	}

	public void connect(final StoreFeaturesListener listener)
	{
		Timber.d("connect");
		// Stored before connecting because the callbacks read this field rather than the
		// parameter; release() nulls it to silence later callbacks.
		this.listener = listener;
		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(int responseCode)
			{
				// 0 is the OK response code, as the log below states.
				if(responseCode == 0) {
					Timber.i("onBillingSetupFinished - connection established - responseCode=OK");
					connected = true;
					// Must run first: the local list and the network query both bail out while
					// purchases is null, so a failed query here yields an empty local list and no
					// details request.
					queryPurchases();
					if(StoreBilling.this.listener != null) {
						StoreFeaturesListener listener = StoreBilling.this.listener;
						listener.onLocalFeatures(getStoreFeaturesLocal());
					}
					queryStoreFeaturesNetwork();
				}
				else {
					Timber.e(ReportedException.newFormatted("onBillingSetupFinished - not OK - responseCode=%d", responseCode));
					if(StoreBilling.this.listener != null) StoreBilling.this.listener.onConnectionFailed(responseCode);
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				Timber.i("onBillingServiceDisconnected - connection lost");
				connected = false;
				if(StoreBilling.this.listener != null) StoreBilling.this.listener.onDisconnected();
			}
		});
	}

	public void release()
	{
		Timber.d("release");
		listener = null;
		// The connection is ended only when the client reports ready; the connected flag is left
		// as is.
		if(billingClient.isReady()) {
			billingClient.endConnection();
		}
	}

	public boolean isReady()
	{
		return connected && billingClient.isReady();
	}

	private List<FeatureStatus> getStoreFeaturesLocal()
	{
		Timber.d("getStoreFeaturesLocal");
		if(purchases == null) {
			Timber.e(ReportedException.newFormatted("getStoreFeaturesLocal - purchases is null"));
			return new ArrayList<>();
		}
		// Null details give statuses with purchase flags but null SKU details, since
		// findSkuDetails returns null for a null list.
		return buildFeatureDetails(null);
	}

	private void queryStoreFeaturesNetwork()
	{
		// Every enabled feature's full-price id plus its discounted id when one is defined.
		List<String> skuList = StoreFeatures.getAllSkus(skuMapper);
		Timber.d("queryStoreFeaturesAsync - skuList=%s", skuList);
		if(purchases == null) {
			Timber.e(ReportedException.newFormatted("queryStoreFeaturesNetwork - purchases is null"));
			return;
		}
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList);
		// "inapp" selects one-time products rather than subscriptions.
		params.setType("inapp");
		// The answer arrives in onSkuDetailsResponse, which stores it and notifies the listener.
		billingClient.querySkuDetailsAsync(params.build(), this::onSkuDetailsResponse);
	}

	private List<FeatureStatus> buildFeatureDetails(List<SkuDetails> skuDetails)
	{
		// A set so several purchases of one feature, e.g. full-price and discounted ids, count
		// once; ids not indexed for this app are skipped.
		Set<Feature> features = new HashSet<>();
		for(Purchase purchase : purchases) {
			Feature feature = StoreFeatures.findFeature(purchase.getSku());
			if(feature != null) {
				features.add(feature);
			}
		}
		List<FeatureStatus> results = new ArrayList<>();
		for(Feature feature : StoreFeatures.getFeatures()) {
			boolean purchased = features.contains(feature);

			String fullPriceSku = skuMapper.getFullPriceSku(feature);
			SkuDetails fullPriceSkuDetails = findSkuDetails(fullPriceSku, skuDetails);
			// Missing full-price details are reported only when details were fetched, not for the
			// local list built with null.
			if(skuDetails != null && fullPriceSkuDetails == null)
				Timber.e(ReportedException.newFormatted("no full price SKU details found for feature=%s, skuId=%s", fullPriceSku, feature.name()));

			String discountedSku = skuMapper.getDiscountedSku(feature);
			// With no discounted id or no details for it, the active details fall back to the
			// full-price ones.
			SkuDetails discountSkuDetails = "SKU_NOT_DEFINED".equals(discountedSku) ? null : findSkuDetails(discountedSku, skuDetails);
			if(discountSkuDetails == null)
				discountSkuDetails = fullPriceSkuDetails;

			results.add(new FeatureStatus(feature, purchased, discountSkuDetails, fullPriceSkuDetails));
		}
		return results;
	}

	private boolean queryPurchases() {
		// Synchronous read of the purchases the client holds on the device.
		Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");

		// Check for errors.
		if(result.getResponseCode() == 0 && result.getPurchasesList() != null) {
			purchases = result.getPurchasesList();
			List<Feature> purchasedFeatures = new ArrayList<>();
			for(Purchase purchase : purchases) {
				Feature feature = StoreFeatures.findFeature(purchase.getSku());
				if(feature == null) {
					// Purchases of ids not indexed for this app are logged and left out of the
					// sync.
					Timber.e(ReportedException.newFormatted("Invalid feature: sku=%s", purchase.getSku()));
					continue;
				}
				purchasedFeatures.add(feature);
			}
			// Only a successful query updates ownership; on failure the cache and the changed flag
			// stay untouched and false tells callers not to notify.
			featureManager.changed = featureManager.syncOwnership(purchasedFeatures);
			return true;
		}

		Timber.e(ReportedException.newFormatted("queryPurchases call failed: responseCode = %d, purchasesList = %s, client.isReady = %b", result.getResponseCode(), result.getPurchasesList(), billingClient.isReady()));
		return false;
	}

	/**
	 * The untyped list is cast to SkuDetails; empty results are still stored and forwarded, while
	 * failures are only logged.
	 */
	private void onSkuDetailsResponse(int responseCode, List skuDetailsList)
	{
		if(responseCode == 0 && skuDetailsList != null) {
			String skuIds;
			if(skuDetailsList.size() == 0) {
				skuIds = "";
			}
			else {
				List<Object> ids = new ArrayList<>();
				for(SkuDetails details : (List<SkuDetails>) skuDetailsList) {
					ids.add(details.getSku());
				}
				skuIds = TextUtils.join(", ", ids);
			}
			Timber.d("querySkuDetailsAsync - callback - %d items - skuDetailsList: [%s]", skuDetailsList.size(), skuIds);
			// Kept even with no listener so a later purchase update can build priced statuses.
			skuDetails = skuDetailsList;
			if(listener != null) {
				List<FeatureStatus> features = buildFeatureDetails(skuDetailsList);
				Timber.d("querySkuDetailsAsync - calling onStoreFeaturesNetworkReady - detailedFeatures: [%s]", TextUtils.join(", ", features));
				listener.onFeaturesUpdated(features);
			}
		}
		else
			Timber.e("querySkuDetailsAsync call failed: responseCode = %d, skuDetailsList = %s", responseCode, skuDetailsList);
	}

	public void launchPurchaseFlow(Activity activity, String skuId)
	{
		Timber.i("initiatePurchaseFlow - skuId=%s", skuId);
		if(connected && billingClient.isReady()) {
			BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
			params.setSku(skuId);
			params.setType("inapp");
			// The outcome comes back through onPurchasesUpdated, since this instance is the
			// client's listener.
			billingClient.launchBillingFlow(activity, params.build());
		}
		else {
			// When not ready the request is only logged and the caller receives no callback.
			Timber.e(ReportedException.newFormatted("can't initiate purchase flow when not connected - connected=%b, client.isReady=%b", connected, billingClient.isReady()));
		}
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
	{
		// The passed list is only logged; state is rebuilt from a fresh queryPurchases, and the
		// listener hears about it only if that query succeeds.
		Timber.i("onPurchasesUpdated - responseCode=%d, purchases=%s", responseCode, purchases);

		if(queryPurchases() && listener != null) {
			List<FeatureStatus> features = buildFeatureDetails(skuDetails);
			Timber.d("onPurchasesUpdated - calling onStoreFeaturesNetworkReady - detailedFeatures: [%s]", TextUtils.join(", ", features));
			listener.onFeaturesUpdated(features);
		}
	}

	/**
	 * Linear search by product id; null for a null list or no match.
	 */
	private static SkuDetails findSkuDetails(String sku, List<SkuDetails> skuDetails)
	{
		if(skuDetails == null)
			return null;
		for(SkuDetails it : skuDetails) {
			if(sku.equals(it.getSku())) {
				return it;
			}
		}
		return null;
	}

	/**
	 * onLocalFeatures gets statuses without SKU details right after connecting; onFeaturesUpdated
	 * gets them with the latest fetched details after the details query or a purchase update.
	 */
	public interface StoreFeaturesListener
	{
		void onDisconnected();

		void onConnectionFailed(int responseCode);

		void onLocalFeatures(List<FeatureStatus> features);

		void onFeaturesUpdated(List<FeatureStatus> features);
	}
}
