/*
 * Turns lists of feature purchase states into list items for a diffing adapter, placing
 * unpurchased features ahead of purchased ones. setPrimaryItems hands the built list to setItems
 * and setSecondaryItems hands it to updateItems; both build the items the same way. Each
 * ProductItem supplies the title, description, price and discount text for one feature, and
 * reaches the adapter's optional description override and its callbacks.
 */
package net.ralvivik.riffstudio.profeatures;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffcommon.billing.FeatureStatus;
import net.ralvivik.riffcommon.billing.StoreFeatures.Feature;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.BindableItem;
import net.ralvivik.riffstudio.infra.FeatureItem;
import net.ralvivik.riffstudio.infra.adapter.list.DiffListAdapter;

public class ProductListAdapter extends DiffListAdapter {

    public final ProductListener callbacks;
    /**
     * Optional. When it is set and returns a non-null string, that string replaces the item's
     * resource description.
     */
    public DescriptionOverrideProvider listener;

    public ProductListAdapter(Context context, ProductListener callbacks) {
        super(context);
        this.callbacks = callbacks;
    }

    public void setPrimaryItems(List<FeatureStatus> items) {
        setItems(buildItems(items));
    }

    public void setSecondaryItems(List<FeatureStatus> items) {
        updateItems(buildItems(items));
    }

    private List<BindableItem> buildItems(List<FeatureStatus> items) {
        // Two passes split the list while keeping the input order within each group: [A bought, B
        // not, C bought] becomes B, A, C.
        List<FeatureStatus> inactiveItems = filterItems(items, false);
        List<FeatureStatus> activeItems = filterItems(items, true);
        List<BindableItem> result = new ArrayList<>();
        for (FeatureStatus item : inactiveItems) {
            result.add(new ProductItem(context.getResources(), item));
        }
        for (FeatureStatus item : activeItems) {
            result.add(new ProductItem(context.getResources(), item));
        }
        return result;
    }

    /**
     * Always returns a new list; an empty input gives an empty result.
     */
    private static List<FeatureStatus> filterItems(List<FeatureStatus> items, boolean purchased) {
        List<FeatureStatus> filteredItems = new ArrayList<>();
        for (FeatureStatus item : items) {
            if (item.purchased == purchased) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    public interface ProductListener {
        void onItemSelected(FeatureStatus product);
        void onItemPurchased(FeatureStatus product);
    }

    public interface DescriptionOverrideProvider {
        String onGetDescriptionOverrideString(Feature product);
    }

    public final class ProductItem extends FeatureItem<FeatureStatus> {

        /**
         * Exposes the enclosing adapter, and with it callbacks and listener, to code that holds
         * only an item.
         */
        public final ProductListAdapter owner = ProductListAdapter.this;

        public ProductItem(Resources resources, FeatureStatus item) {
            super(resources, item);
        }

        @Override
        public boolean isSameItem(BindableItem newItem) {
            return newItem instanceof ProductItem &&
                ((ProductItem) newItem).item.feature.equals(this.item.feature);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ProductItem && this.item.equals(((ProductItem) obj).item);
        }

        public String getTitle() {
            return resources.getString(item.feature.titleRes);
        }

        public String getDescription() {
            // The override is asked for on every call, so the result follows whichever listener is
            // currently set.
            String descriptionOverride = listener != null
                ? listener.onGetDescriptionOverrideString(item.feature)
                : null;

            if (descriptionOverride != null) {
                return descriptionOverride;
            }

            return resources.getString(item.feature.descriptionRes);
        }

        public String getPrice() {
            // While activeSku is null, the price shows a loading string instead.
            if (item.activeSku == null) {
                return resources.getString(R.string.pro_features_loading_price);
            } else {
                return item.activeSku.getPrice();
            }
        }

        public String getDiscount() {
            // No discount text is shown unless both prices are present. Full price 2,000,000
            // micros and active price 1,500,000 give 0.25, shown as 25; 3,000,000 and 2,000,000
            // give 0.333, truncated to 33.
            if (item.activeSku == null || item.fullPriceSku == null) {
                return null;
            } else {
                float originalPrice = (float) item.fullPriceSku.getPriceAmountMicros();
                float discountedPrice = (float) item.activeSku.getPriceAmountMicros();
                float discount = 1 - discountedPrice / originalPrice;
                return resources.getString(R.string.pro_features_discount_str, (int) (discount * 100));
            }
        }
    }
}
