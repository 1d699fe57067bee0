package net.ralvivik.riffstudio.shared.image;

import a.a.b_2;
import javax.a.a_2;

import net.ralvivik.riffstudio.infra.RenderScriptHolder;

/**
 * Builds a new BlurTransformation on every a() call, reading the holder from the provider each
 * time.
 */
public final class BlurTransformationFactory implements b_2<BlurTransformation> {

	private final a_2<RenderScriptHolder> sourceProvider;

	private BlurTransformationFactory(a_2<RenderScriptHolder> sourceProvider) {
		// Instances come only from create; the assert runs only when assertions are enabled.
		assert sourceProvider != null;
		this.sourceProvider = sourceProvider;
	}

	@Override
	public final BlurTransformation a() {
		return new BlurTransformation(sourceProvider.a());
	}

	public static b_2<BlurTransformation> create(a_2<RenderScriptHolder> sourceProvider){
		return new BlurTransformationFactory(sourceProvider);
	}
}
