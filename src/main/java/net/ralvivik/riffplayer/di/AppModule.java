/*
 * Builds the application-level objects: a cached thread pool, a main-thread Handler, a two-tier
 * bitmap cache sized from the device memory class, the ThumbnailLoader and Picasso that use that
 * cache, a logging tree, and billing and media-store helpers. Most methods are static and take
 * their inputs as parameters, which the Provide*Factory classes fetch from providers on each
 * get(). provideDelegate is the one instance method.
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;
import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.SkuMapper;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffcommon.image.AlbumArtRequestHandler;
import net.ralvivik.riffcommon.image.EmbeddedArtRequestHandler;
import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.config.RemoteConfigValues;
import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffplayer.player.TrackStoreUpdater;
import net.ralvivik.riffstudio.infra.albumart.AlbumArtLoader;
import net.ralvivik.riffstudio.infra.app.logging.CrashlyticsTree;
import net.ralvivik.riffstudio.shared.DeviceUtils;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;

/**
 * Provides the application-level dependencies.
 */
public class AppModule {
    /**
     * ProvideContextFactory returns this object as the Context binding.
     */
    final RiffPlayerApplication application;


    public AppModule( RiffPlayerApplication application ) {
        this.application = application;
    }


    public static ExecutorService provideExecutor() {
        // A cached pool starts threads on demand and reuses idle ones, so its thread count has no
        // fixed bound; each call builds a separate pool.
        return Executors.newCachedThreadPool();
    }

    public static Handler provideHandler() {
        // Bound to the main looper, so anything posted runs on the UI thread, whichever thread
        // built the Handler.
        return new Handler( Looper.getMainLooper() );
    }


    public static SizeTieredBitmapCache provideCacheConfig( Context context ) {
        int vmMemClass = DeviceUtils.getMemoryClassBytes( context );

        // Worked example: a 256 MiB memory class gives about 76.8 MiB in total, about 51 MiB small
        // and 25.6 MiB large; the fractions sum to 0.999, so the tiers come to slightly under the
        // total.
        float totalCacheSize = (int)(vmMemClass * 0.3f);
        int smallCache = (int)(0.666f * totalCacheSize);
        int largeCache = (int)(totalCacheSize * 0.333f);

        // Sizes are logged in whole MiB by integer division, so the example above prints 51, 25
        // and 256.
        Timber.i(
                "Setting up Picasso with a small-bitmap-cache-size of %dMB & large-bitmap-cache-size " +
                        "of %dMB -- vmMemClassMB = %dMB",
                smallCache /1048576, largeCache /1048576, vmMemClass /1048576 );

        return new SizeTieredBitmapCache( context, smallCache, largeCache );
    }

    public static ThumbnailLoader provideBitmapCache(
            Context context, SizeTieredBitmapCache bitmapCacheConfig) {

        // ThumbnailLoader gets the small tier of the cache config, so it draws on memory that
        // Picasso also uses as its cache when both receive the same instance.
        return new ThumbnailLoader( context, bitmapCacheConfig.smallCache );
    }

    public static Picasso providePicasso(
            Context context, SizeTieredBitmapCache bitmapCacheConfig) {

        // The three custom request handlers are added in this order so Picasso can serve
        // embedded-art and album-art requests along with its own handlers.
        Picasso.Builder builder = new Picasso.Builder( context )
                .addRequestHandler( new EmbeddedArtRequestHandler( context ) )
                .addRequestHandler( new AlbumArtLoader( context ) )
                .addRequestHandler( new AlbumArtRequestHandler( context ) );
        // keep the builder's debug flag off
        builder.indicatorsEnabled( false );
        return builder
                .memoryCache( bitmapCacheConfig ) // our multi-tiered bitmap cache
                .build();
    }


    public static Timber.Tree provideLogger() {
        return new CrashlyticsTree( "RiffPlayer" );
    }


    public static FeatureManager provideScheduler( FeatureCache featureStore ) {
        // isPro is wrapped in a lambda, so FeatureManager receives a callback it can run later
        // rather than a value fixed here.
        return new FeatureManager( featureStore, () -> isPro() );
    }


    /**
     * Unlike the other provide methods this one is not static, so ProvideDelegateFactory calls it
     * on its stored module.
     */
    StoreBilling provideDelegate( final Context context,
                                  final FeatureManager featureCache, final RemoteConfigValues skuNames ) {
        return new StoreBilling( context, featureCache,
                new SkuMapper() {
                    @Override
                    public String getFullPriceSku( Feature feature ) {
                        // Looked up on every call, so the answer follows whatever
                        // RemoteConfigValues returns at that moment.
                        return skuNames.getSku( feature );
                    }
                    @Override
                    public String getDiscountedSku( Feature feature ) {
                        return "SKU_NOT_DEFINED";
                    }
                });
    }

    public static MediaStoreChecker providePlayer( Context context, ExecutorService executorService ) {
        // Each MediaStoreChecker gets the supplied executor and a new TrackStoreUpdater.
        return new MediaStoreChecker( context, executorService, new TrackStoreUpdater() );
    }

    private static boolean isPro() {
        return false;
    }
}
