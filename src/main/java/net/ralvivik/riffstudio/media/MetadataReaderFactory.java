/*
 * Dagger factory that builds a new MetadataReader on each get call, using the current Context from
 * its provider. Instances are created only through create.
 */
package net.ralvivik.riffstudio.media;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MetadataReaderFactory implements Factory  {
  private final Provider<Context> contextProvider;

  private MetadataReaderFactory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;  
  }

  public static Factory<MetadataReader> create(Provider<Context> contextProvider) {  
      return new MetadataReaderFactory(contextProvider);
  }

  @Override
  public Object get() {  
    // A fresh reader is returned on every call; the caller owns it and must release it.
    return new MetadataReader(contextProvider.get());
  }

}
