/*
 * Declares the search screen's binding: public final fields hold the custom top bar, its back and
 * clear buttons, the input field, the result list, the no-results text and the root. A static
 * inflate builds it from fragment_search through the default component, with a concrete subclass
 * filling the fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class SearchFragmentBinding extends ViewDataBinding {
    public final FrameLayout actionBarContainer;
    public final ImageButton backButton;
    public final ImageButton clearButton;
    public final TextView noResultsView;
    public final ConstraintLayout notAToolbar;
    public final RecyclerView recyclerView;
    public final EditText searchInput;
    public final ConstraintLayout rootLayout;

    protected SearchFragmentBinding(DataBindingComponent bindingComponent, View root,
                                  FrameLayout actionBarContainer, ImageButton backButton, ImageButton clearButton, TextView noResultsView, ConstraintLayout notAToolbar, RecyclerView recyclerView, EditText searchInput, ConstraintLayout rootLayout) {
        // No local observable slots; the layout observes nothing.
        super(bindingComponent, root, 0);
        this.actionBarContainer = actionBarContainer;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.noResultsView = noResultsView;
        this.notAToolbar = notAToolbar;
        this.recyclerView = recyclerView;
        this.searchInput = searchInput;
        this.rootLayout = rootLayout;
    }

    public static SearchFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false, so the caller must attach the returned root view.
        return (SearchFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_search, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}
