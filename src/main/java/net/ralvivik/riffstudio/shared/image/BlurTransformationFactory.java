package net.ralvivik.riffstudio.shared.image;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.RenderScriptHolder;

/**
 * Builds a new BlurTransformation on every get() call, reading the holder from the provider each
 * time.
 */
public final class BlurTransformationFactory implements Factory<BlurTransformation> {

	private final Provider<RenderScriptHolder> sourceProvider;

	private BlurTransformationFactory(Provider<RenderScriptHolder> sourceProvider) {
		// Instances come only from create; the assert runs only when assertions are enabled.
		assert sourceProvider != null;
		this.sourceProvider = sourceProvider;
	}

	@Override
	public final BlurTransformation get() {
		return new BlurTransformation(sourceProvider.get());
	}

	public static Factory<BlurTransformation> create(Provider<RenderScriptHolder> sourceProvider){
		return new BlurTransformationFactory(sourceProvider);
	}
}
