/*
 * Builds app-wide objects: a thread pool, a main-thread handler, the image stack, the logger and
 * the billing pieces. The bitmap cache sizes itself from the device memory class. Picasso and the
 * thumbnail loader are both handed a cache of that type. Only the application field and the
 * billing client builder need a module instance; every other builder is static.
 */
package net.ralvivik.riffstudio.infra.app.component;

import timber.log.Timber;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.SkuMapper;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffcommon.image.EmbeddedArtRequestHandler;
import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.RenderScriptHolder;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.logging.CrashlyticsTree;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.infra.albumart.AlbumArtLoader;
import net.ralvivik.riffstudio.shared.DeviceUtils;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;

public class AppModule {
	/**
	 * The application passed in. ContextFactory hands it out as the graph's Context.
	 */
	final RiffApplication app;

	public AppModule(RiffApplication riffApplication){
		this.app = riffApplication;
	}

	public static ExecutorService provideExecutorService() {
		// A cached pool creates threads on demand and reuses idle ones, with no upper bound. Each
		// call builds a separate pool.
		return Executors.newCachedThreadPool();
	}

	public static Handler provideMainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	public static RenderScriptHolder provideInfraResources(Context context) {
		return new RenderScriptHolder(context);
	}

	public static SizeTieredBitmapCache provideBitmapCache(Context context) {
		final int vmMemClass = DeviceUtils.getMemoryClassBytes(context); //in bytes
		// Example: a 64 MB memory class gives a budget of about 19.2 MB, split into about 12.8 MB
		// small and 6.4 MB large. The log shows 12MB and 6MB because dividing by 1048576
		// truncates.
		final int memCacheMax = (int) (0.30f*vmMemClass); //30%
		final int handsetSmallMax = (int) (0.666f*memCacheMax); //66.6%
		final int handsetLargeMax = (int) (0.333f*memCacheMax); //33.3%
		Timber.i("Setting up Picasso with a small-bitmap-cache-size of %dMB & " +
						"large-bitmap-cache-size of %dMB -- vmMemClassMB = %dMB",
				(handsetSmallMax/1048576), (handsetLargeMax/1048576), (vmMemClass/1048576));

		return new SizeTieredBitmapCache(context, handsetSmallMax, handsetLargeMax);
	}

	public static Picasso providePicasso(Context context, SizeTieredBitmapCache cache) {
		final Picasso.Builder builder = new Picasso.Builder(context)
				.addRequestHandler(new EmbeddedArtRequestHandler(context))
				.addRequestHandler(new AlbumArtLoader(context));
		builder.indicatorsEnabled(false);
		builder.memoryCache(cache);
		return builder.build();
	}

	public static ThumbnailLoader provideImageCache(Context context, SizeTieredBitmapCache bitmapCache) {
		// Only the small tier of the given cache reaches the loader.
		return new ThumbnailLoader(context, bitmapCache.smallCache);
	}

	public static Timber.Tree provideLogger() {
		final Timber.Tree RELEASE = new CrashlyticsTree("RiffStudio");
		return RELEASE;
	}

	public static FeatureManager provideStore(FeatureCache featureCache, AppPreferences appComponent) {
		// The method reference binds the preferences object now, so a null argument throws here.
		// isWhitelistPurchases itself runs only when the manager invokes it.
		return new FeatureManager(featureCache, appComponent::isWhitelistPurchases);
	}

	StoreBilling provideBillingClient(Context context, FeatureManager store, RemoteConfig remoteConfig) {
		return new StoreBilling(context, store, new SkuMapper() {
			@Override
			public String getFullPriceSku(Feature feature) {
				return remoteConfig.getFullPriceSku(feature);
			}

			@Override
			public String getDiscountedSku(Feature feature) {
				// The discounted lookup falls back to the literal SKU_NOT_DEFINED when remote
				// config has no non-empty active SKU. The full-price lookup above returns whatever
				// remote config gives, with no fallback.
				final String sku = remoteConfig.getActiveSku(feature);
				if (RemoteConfig.isNonEmpty(sku)) {
					return sku;
				}
				return "SKU_NOT_DEFINED";
			}
		});
	}
}
