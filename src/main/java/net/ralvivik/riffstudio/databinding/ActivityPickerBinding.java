/*
 * Holds direct references to the five views of the picker screen so callers can reach the close
 * and confirm buttons, the list, the search field and its container without looking them up by id.
 * The static inflate call builds the view tree through the data binding library's default
 * component.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import net.ralvivik.riffplayer.R;

public abstract class ActivityPickerBinding extends ViewDataBinding {

  public final ImageButton closeButton;

  public final ImageButton confirmButton;

  public final FrameLayout container;

  public final RecyclerView list;

  public final EditText searchInput;

  protected ActivityPickerBinding(DataBindingComponent _bindingComponent, View _root, ImageButton closeButton,
      ImageButton confirmButton, FrameLayout container, RecyclerView list, EditText searchInput) {
    // Zero tells the base binding that no observable fields are watched for this layout.
    super(_bindingComponent, _root, 0);
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.container = container;
    this.list = list;
    this.searchInput = searchInput;
  }

  public static ActivityPickerBinding inflate(LayoutInflater inflater) {
    // A null parent with attach set to false leaves the root detached, so the caller must add it
    // to a window or parent itself.
    return (ActivityPickerBinding)DataBindingUtil.inflate(inflater, R.layout.activity_picker, null, false, DataBindingUtil.getDefaultComponent());
  }
}
