package net.ralvivik.riffstudio.shared;

/**
 * Minimal view of a playable item: its content URI and display name as strings.
 */
public interface MediaItem {
  String getContentUri();
  String getDisplayName();
}
