/*
 * Lets a list row show or clear its selected state on request.
 */
package net.ralvivik.riffplayer.ui.items;

public interface Selectable {

    void setSelected(boolean selected);

}
