package net.ralvivik.riffcommon.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import c.a.a_2;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public final class StoreBilling implements h
{
	private final Context context;
	private final FeatureManager featureManager;
	private final SkuMapper skuMapper;
	final private b_2 billingClient;
	private List<g> purchases;
	private List<i> skuDetails;
	boolean connected;
	StoreFeaturesListener listener;

	public StoreBilling(Context context, FeatureManager featureManager, SkuMapper skuMapper)
	{
		this.context = context;
		this.featureManager = featureManager;
		this.skuMapper = skuMapper;
		// Build the billing client with this instance as the purchases listener.
		b_2.a_2 builder = new b_2.a_2(context, (byte) 0);
		builder.b = this;
		if(builder.a == null)
			throw new IllegalArgumentException("Please provide a valid Context.");
		if(builder.b == null)
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		billingClient = new c_2(builder.a, builder.b);
	}

	public void connect(final StoreFeaturesListener listener)
	{
		a_2.b("connect");
		this.listener = listener;
		billingClient.a(new d()
		{
			@Override
			public void a(int responseCode)
			{
				if(responseCode == 0) {
					a_2.c("onBillingSetupFinished - connection established - responseCode=OK");
					connected = true;
					queryPurchases();
					if(StoreBilling.this.listener != null) {
						StoreFeaturesListener listener = StoreBilling.this.listener;
						listener.onLocalFeatures(getStoreFeaturesLocal());
					}
					queryStoreFeaturesNetwork();
				}
				else {
					a_2.a(ReportedException.newFormatted("onBillingSetupFinished - not OK - responseCode=%d", responseCode));
					if(StoreBilling.this.listener != null) StoreBilling.this.listener.onConnectionFailed(responseCode);
				}
			}

			@Override
			public void a()
			{
				a_2.c("onBillingServiceDisconnected - connection lost");
				connected = false;
				if(StoreBilling.this.listener != null) StoreBilling.this.listener.onDisconnected();
			}
		});
	}

	public void release()
	{
		a_2.b("release");
		listener = null;
		if(billingClient.a()) {
			billingClient.b();
		}
	}

	public boolean isReady()
	{
		return connected && billingClient.a();
	}

	private List<FeatureStatus> getStoreFeaturesLocal()
	{
		a_2.b("getStoreFeaturesLocal");
		if(purchases == null) {
			a_2.a(ReportedException.newFormatted("getStoreFeaturesLocal - purchases is null"));
			return new ArrayList<>();
		}
		return buildFeatureDetails(null);
	}

	private void queryStoreFeaturesNetwork()
	{
		List<String> skuList = StoreFeatures.getAllSkus(skuMapper);
		a_2.b("queryStoreFeaturesAsync - skuList=%s", skuList);
		if(purchases == null) {
			a_2.a(ReportedException.newFormatted("queryStoreFeaturesNetwork - purchases is null"));
			return;
		}
		j.a_2 params = new j.a_2((byte) 0);
		params.a.b = skuList;
		params.a.a = "inapp";
		billingClient.a(params.a, this::onSkuDetailsResponse);
	}

	private List<FeatureStatus> buildFeatureDetails(List<i> skuDetails)
	{
		Set<Feature> features = new HashSet<>();
		for(g purchase : purchases) {
			Feature feature = StoreFeatures.findFeature(purchase.a());
			if(feature != null) {
				features.add(feature);
			}
		}
		List<FeatureStatus> results = new ArrayList<>();
		for(Feature feature : StoreFeatures.getFeatures()) {
			boolean purchased = features.contains(feature);

			String fullPriceSku = skuMapper.getFullPriceSku(feature);
			i fullPriceSkuDetails = findSkuDetails(fullPriceSku, skuDetails);
			if(skuDetails != null && fullPriceSkuDetails == null)
				a_2.a(ReportedException.newFormatted("no full price SKU details found for feature=%s, skuId=%s", fullPriceSku, feature.name()));

			String discountedSku = skuMapper.getDiscountedSku(feature);
			i discountSkuDetails = "SKU_NOT_DEFINED".equals(discountedSku) ? null : findSkuDetails(discountedSku, skuDetails);
			if(discountSkuDetails == null)
				discountSkuDetails = fullPriceSkuDetails;

			results.add(new FeatureStatus(feature, purchased, discountSkuDetails, fullPriceSkuDetails));
		}
		return results;
	}

	private boolean queryPurchases() {
		g.a_2 result = billingClient.a("inapp");

		// Check for errors.
		if(result.b == 0 && result.a != null) {
			purchases = result.a;
			List<Feature> purchasedFeatures = new ArrayList<>();
			for(g purchase : purchases) {
				Feature feature = StoreFeatures.findFeature(purchase.a());
				if(feature == null) {
					a_2.a(ReportedException.newFormatted("Invalid feature: sku=%s", purchase.a()));
					continue;
				}
				purchasedFeatures.add(feature);
			}
			featureManager.changed = featureManager.syncOwnership(purchasedFeatures);
			return true;
		}

		a_2.a(ReportedException.newFormatted("queryPurchases call failed: responseCode = %d, purchasesList = %s, client.isReady = %b", result.b, result.a, billingClient.a()));
		return false;
	}

	private void onSkuDetailsResponse(int responseCode, List skuDetailsList)
	{
		if(responseCode == 0 && skuDetailsList != null) {
			String skuIds;
			if(skuDetailsList.size() == 0) {
				skuIds = "";
			}
			else {
				List<Object> ids = new ArrayList<>();
				for(i details : (List<i>) skuDetailsList) {
					ids.add(details.a());
				}
				skuIds = TextUtils.join(", ", ids);
			}
			a_2.b("querySkuDetailsAsync - callback - %d items - skuDetailsList: [%s]", skuDetailsList.size(), skuIds);
			skuDetails = skuDetailsList;
			if(listener != null) {
				List<FeatureStatus> features = buildFeatureDetails(skuDetailsList);
				a_2.b("querySkuDetailsAsync - calling onStoreFeaturesNetworkReady - detailedFeatures: [%s]", TextUtils.join(", ", features));
				listener.onFeaturesUpdated(features);
			}
		}
		else
			a_2.e("querySkuDetailsAsync call failed: responseCode = %d, skuDetailsList = %s", responseCode, skuDetailsList);
	}

	public void launchPurchaseFlow(Activity activity, String skuId)
	{
		a_2.c("initiatePurchaseFlow - skuId=%s", skuId);
		if(connected && billingClient.a()) {
			e.a_2 params = new e.a_2((byte) 0);
			params.a.a = skuId;
			params.a.b = "inapp";
			billingClient.a(activity, params.a);
		}
		else {
			a_2.a(ReportedException.newFormatted("can't initiate purchase flow when not connected - connected=%b, client.isReady=%b", connected, billingClient.a()));
		}
	}

	@Override
	public void a(int responseCode, List<g> purchases)
	{
		a_2.c("onPurchasesUpdated - responseCode=%d, purchases=%s", responseCode, purchases);

		if(queryPurchases() && listener != null) {
			List<FeatureStatus> features = buildFeatureDetails(skuDetails);
			a_2.b("onPurchasesUpdated - calling onStoreFeaturesNetworkReady - detailedFeatures: [%s]", TextUtils.join(", ", features));
			listener.onFeaturesUpdated(features);
		}
	}

	private static i findSkuDetails(String sku, List<i> skuDetails)
	{
		if(skuDetails == null)
			return null;
		for(i it : skuDetails) {
			if(sku.equals(it.a())) {
				return it;
			}
		}
		return null;
	}

	public interface StoreFeaturesListener
	{
		void onDisconnected();

		void onConnectionFailed(int responseCode);

		void onLocalFeatures(List<FeatureStatus> features);

		void onFeaturesUpdated(List<FeatureStatus> features);
	}
}
