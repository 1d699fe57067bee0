/*
 * A ViewPager whose pages are the child views declared in its layout. After inflation it collects
 * every child that is not a TabLayout into pageViews. The adapter set in the constructor serves
 * those same view objects as pages and moves them in and out of the pager when asked.
 * FadeTransformer is a page transition that can be used with it.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StraightforwardViewPager extends ViewPager {

	private final List<View> pageViews = new ArrayList<>();

	public StraightforwardViewPager(Context context) {
		this(context, null);
	}

	public StraightforwardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new ViewListAdapter());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			// TabLayout children stay in place and are not made pages.
			if (!(view instanceof TabLayout)) {
				pageViews.add(view);
			}
		}
		if (pageViews.size() > 0) {
			final PagerAdapter adapter = getAdapter();
			if (adapter != null) {
				// The adapter was set in the constructor while the list was empty, so it must be
				// told the pages now exist.
				adapter.notifyDataSetChanged();
			}
		}
	}



	public static final class FadeTransformer implements PageTransformer {
		public FadeTransformer() {}
		@Override
		public final void transformPage(View view, float position) {
			final int width = view.getWidth();
			// Alpha is 1 - 2|position|, so a page at 0.25 is half transparent and is fully gone
			// from 0.5. The translation cancels half the scroll, so pages move at half speed.
			view.setAlpha(Math.max(0.f,1-(2*Math.abs(position))));
			view.setTranslationX(-1 * width * position / 2.f);
			final boolean invisible = position <= -1f || position >= 1f;
			if (invisible) {
				if (view.getVisibility() != View.INVISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			} else {
				if (view.getVisibility() == View.INVISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	final class ViewListAdapter extends PagerAdapter {

		@Override public final int getCount() {
			return pageViews.size();
		}

		@Override public final boolean isViewFromObject(final View view, final Object o) {
			return view == o;
		}

		@NonNull @Override public final Object instantiateItem(final ViewGroup collection, final int position) {
			final View view = pageViews.get(position);
			// addView needs a view with no parent, and the views start as inflated children of
			// this pager, so each one is detached first.
			collection.removeView(view);
			collection.addView(view);
			return view;
		}

		/** The view is retained in the pageViews list */
		@Override public final void destroyItem(final ViewGroup collection, final int position, final Object view) {
			// The view is only detached; the list keeps it so instantiateItem can add it again.
			collection.removeView(pageViews.get(position));
		}

	}
}
