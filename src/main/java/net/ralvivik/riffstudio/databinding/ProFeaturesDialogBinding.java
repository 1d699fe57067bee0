/*
 * Gathers the views of the pro-features dialog: a FrameLayout root, a LinearLayout container, an
 * ImageView, three text views, a RecyclerView and a button. The factory inflates the layout
 * against a caller-supplied parent without attaching it. The protected constructor takes the views
 * in a fixed order that the concrete class must follow.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;

public abstract class ProFeaturesDialogBinding extends ViewDataBinding {

    public final Button doneButton;
    public final RecyclerView featureList;
    public final TextView headerRiffStudio;
    public final ImageView logo;
    public final LinearLayout mainContainer;
    public final TextView offerPeriod;
    /**
     * The root view itself, exposed publicly; the concrete class fills it from slot 0.
     */
    public final FrameLayout root;
    public final TextView unlockedFeaturesSummary;

    /**
     * The parameter order differs from the field order, so a subclass must pass views according to
     * this signature, not the field list.
     */
    protected ProFeaturesDialogBinding(DataBindingComponent bindingComponent, View root_, FrameLayout root,
            Button doneButton, RecyclerView featureList, TextView headerRiffStudio, ImageView logo,
            LinearLayout mainContainer, TextView offerPeriod, TextView unlockedFeaturesSummary) {
        super(bindingComponent, root_, 0);
        this.root = root;
        this.doneButton = doneButton;
        this.featureList = featureList;
        this.headerRiffStudio = headerRiffStudio;
        this.logo = logo;
        this.mainContainer = mainContainer;
        this.offerPeriod = offerPeriod;
        this.unlockedFeaturesSummary = unlockedFeaturesSummary;
    }

    public static ProFeaturesDialogBinding inflate(
            LayoutInflater inflater, ViewGroup root) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_pro_features, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}
