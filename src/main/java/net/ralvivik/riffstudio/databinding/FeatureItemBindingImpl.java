/*
 * Fills one pro-feature row from a ProductListAdapter.ProductItem and routes its two clicks to the
 * item owner's callbacks. setVariable() with id 42 stores the item, observes it as local field 0
 * and sets dirty bit 0x1; a change notification on it with field id 0 sets the same bit.
 * executeBindings() takes and clears the flags under the lock, reads the item's texts and
 * FeatureStatus, attaches listeners and strike-through paint on passes started by invalidateAll(),
 * then writes texts and visibility.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.Paint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralvivik.riffcommon.billing.FeatureStatus;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.events.click.PositionClickListener;
import net.ralvivik.riffstudio.profeatures.ProductListAdapter;
import net.ralvivik.riffstudio.profeatures.ui.Checkmark;
import net.ralvivik.riffstudio.shared.ViewBindings;

/**
 * Binds one ProductListAdapter.ProductItem to a feature row. Both click listeners report back here
 * through onPositionClick, told apart by source id.
 */
public final class FeatureItemBindingImpl extends ProFeatureBinding implements PositionClickListener.OnPositionClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the checkmark frame is looked up by id, into slot 8; the other slots of the 9 are
        // filled by mapBindings without an entry here.
        sViewsWithIds.put(R.id.buttonCheckmarkFrame, 8);
    }

    // views
    private final RelativeLayout rootLayout;
    /**
     * These three views exist only in this class; they carry the price group, the discount text
     * and the struck-through full price.
     */
    private final LinearLayout contentLayout;
    private final TextView titleText;
    private final TextView subtitleText;
    // listeners
    private final View.OnClickListener rootClickListener;
    private final View.OnClickListener buttonClickListener;

    public FeatureItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FeatureItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices must match the base constructor's parameter types; a wrong index throws
        // ClassCastException here.
        super(bindingComponent, root, (FrameLayout) bindings[8], (Button) bindings[5], (TextView) bindings[2], (Checkmark) bindings[7], (TextView) bindings[1]);
        this.button.setTag(null);
        this.title.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[3];
        this.contentLayout.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[6];
        this.subtitleText.setTag(null);
        this.checkmark.setTag(null);
        this.description.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 must match the case labels in onPositionClick, or that click is silently
        // dropped.
        rootClickListener = new PositionClickListener(this, 1);
        buttonClickListener = new PositionClickListener(this, 2);

        invalidateAll();
    }

    // 0x1: product item changed, 0x2: one-time listener and paint setup
    private long dirtyFlags = -1L;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // The -1 initializer is overwritten here, since field initializers run before this
            // constructor body. Setting only 0x2 still refreshes the product fields, because executeBindings()
            // tests them with mask 0x3.
            dirtyFlags = 0x2L;
        }
        // Only schedules executeBindings(); until it runs, hasPendingBindings() stays true.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 42 is accepted; any other id returns false and changes nothing. Passing a
     * non-ProductItem under id 42 throws ClassCastException.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (42 == variableId) {
            // Observes the item as local field 0, replacing whatever item was observed before, so
            // its change notifications reach onFieldChange().
            updateRegistration(0, (ProductListAdapter.ProductItem) variable);
            // The item is stored before the dirty bit is set, so the next executeBindings() pass reads the new
            // item.
            this.item = (ProductListAdapter.ProductItem) variable;
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(42);
            super.requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel(fieldId);
        }
        return false;
    }
    private boolean onChangeModel(int fieldId) {
        // Only a notification with field id 0 marks the row dirty; any other property id returns
        // false, so the library schedules no rebind.
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // The flags are copied and cleared in one locked step, so a change arriving mid-pass sets
        // fresh bits and earns another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // model
        ProductListAdapter.ProductItem proFeatures = this.item;
        // model fields
        boolean modelStatusDisc = false;
        String modelStatusFullPriceSkuDescriptionPrice = null;
        FeatureStatus modelStatus = null;
        boolean modelStatusPurch = false;
        boolean modelShowPrice = false;
        String modelTitle = null;
        String modelDiscount = null;
        String modelDescription = null;
        String modelPrice = null;

        // Example: after invalidateAll() the flags are 0x2, and 0x2 & 0x3 = 0x2, so the first pass also reads
        // the model.
        if ((dirtyFlags & 0x3L) != 0) {
                if(proFeatures != null) {
                    // read model fields
                    modelTitle = proFeatures.getTitle();
                    modelDiscount = proFeatures.getDiscount();
                    modelPrice = proFeatures.getPrice();
                    modelDescription = proFeatures.getDescription();
                    modelStatus = proFeatures.item;
                    // A non-null item must carry a non-null status, or this call throws
                    // NullPointerException.
                    modelStatusDisc = modelStatus.isDiscounted();
                    // Without a full-price SKU the struck-through text is bound as null.
                    if (modelStatus.fullPriceSku != null) {
                        modelStatusFullPriceSkuDescriptionPrice = modelStatus.fullPriceSku.getPrice();
                    }
                }
                // Non-null only if the item was, so a null item counts as not purchased.
                if (modelStatus != null) {
                    modelStatusPurch = modelStatus.purchased;
                }
                // Example: purchased true gives modelShowPrice false, which hides contentLayout
                // and shows the checkmark.
                modelShowPrice = !modelStatusPurch;
        }
        // Bit 0x2 is set only by invalidateAll(); a pass caused by setVariable() or a field change
        // skips this setup.
        if ((dirtyFlags & 0x2L) != 0) {
                this.button.setOnClickListener(buttonClickListener);
                this.rootLayout.setOnClickListener(rootClickListener);
                // OR keeps the existing paint flags and adds strike-through, so running it again
                // changes nothing.
                this.subtitleText.setPaintFlags(this.subtitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.button, modelPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelDescription);
            ViewBindings.setVisible(this.contentLayout, modelShowPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelDiscount);
            // Discount text and full-price text are shown together, and only when the status
            // reports a discount.
            ViewBindings.setShown(this.titleText, modelStatusDisc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, modelStatusFullPriceSkuDescriptionPrice);
            ViewBindings.setShown(this.subtitleText, modelStatusDisc);
            ViewBindings.setVisible(this.checkmark, modelStatusPurch);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, modelTitle);
        }
    }


    @Override
    public final void onPositionClick(int sourceId, View callbackArg) {
        switch(sourceId) {
            case 1: {
                // proFeatures
                ProductListAdapter.ProductItem mProFeatures = item;
                // proFeatures != null
                boolean proFeaturesJavaLangObjectNull = false;

                proFeaturesJavaLangObjectNull = (mProFeatures) != (null);
                if (proFeaturesJavaLangObjectNull) {
                    mProFeatures.owner.callbacks.onItemSelected(mProFeatures.item);
                }
                break;
            }
            case 2: {
                // proFeatures
                ProductListAdapter.ProductItem mProFeatures = item;
                // proFeatures != null
                boolean proFeaturesJavaLangObjectNull = false;

                proFeaturesJavaLangObjectNull = (mProFeatures) != (null);
                if (proFeaturesJavaLangObjectNull) {
                    mProFeatures.owner.callbacks.onItemPurchased(mProFeatures.item);
                }
                break;
            }
        }
    }
}
