/*
 * Immutable holder for one boolean setting, fixed when constructed.
 */
package net.ralvivik.riffstudio.settings.model;

public final class BooleanSetting {
  public final boolean enabled;

  public BooleanSetting(boolean enabled) {
    this.enabled = enabled;
  }
}
