/*
 * Builds one showcase page from an inflated layout and animates its parts as the pager scrolls.
 * The setters fill in the texts and the phone image. setAnimationStep takes the page position,
 * where 0 is centred and ±1 is one page away, and fades, slides and shrinks the children. Once the
 * view is attached, a one-shot pre-draw pass sets the phone frame's margins from where the texts
 * and the spacer were laid out.
 */
package net.ralvivik.riffstudio.profeatures;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import net.ralvivik.riffstudio.databinding.FeatureShowcasePageBinding;

public class FeatureShowcaseView extends ConstraintLayout {

    final FeatureShowcasePageBinding binding;

    public FeatureShowcaseView(Context context) {
        super(context, null, 0);
        setFitsSystemWindows(true);
        binding = FeatureShowcasePageBinding.inflate(LayoutInflater.from(context), this);
    }

    /**
     * The title resource goes into the subtitle view, while setDescription below writes into the
     * title view.
     */
    public void setTitle(int titleRes) {
        binding.subtitle.setText(titleRes);
    }

    public void setDescription(int descriptionRes) {
        binding.title.setText(descriptionRes);
    }

    public void setPhoneScreenImage(int imageRes) {
        binding.phoneFrame.setPhoneScreenImage(imageRes);
    }

    public void setAnimationStep(float v) {
        int width = getWidth();
        // Opacity falls twice as fast as the offset grows: v = 0.25 gives alpha 0.5, and any |v|
        // of 0.5 or more gives 0.
        setAlpha(Math.max(0f, 1f - Math.abs(v) * 2f));

        // Texts
        binding.subtitle.setTranslationX(v * width / 2);
        // The title moves by two thirds of the width, while the subtitle and the phone move by
        // half. At v = 0.3 on a 900 px page, the title shifts 180 px and the subtitle 135 px, so
        // the layers separate.
        binding.title.setTranslationX(v * width * 2 / 3);

        // Phone
        binding.phoneFrame.setTranslationX(v * width / 2);
        // Shrinks the phone by up to 20 percent: v = 0.5 gives a scale of 0.9.
        float scale = 1f - Math.abs(v) * 0.2f;
        binding.phoneFrame.setScaleX(scale);
        binding.phoneFrame.setScaleY(scale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Phone frame margins depend on the laid-out positions of the texts and the spacer
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first keeps this a single pass. Returning false cancels
                // the current frame, so the page is only drawn after the new margins are laid out.
                // For example, a spacer top of 400 and a title bottom of 300 give a top margin of
                // 100.
                getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) binding.phoneFrame.getLayoutParams();
                int spacerY = binding.spacer.getTop();
                int titleBottom = binding.title.getBottom();
                int subtitleTop = binding.subtitle.getTop();
                params.topMargin = spacerY - titleBottom;
                params.bottomMargin = subtitleTop;
                binding.phoneFrame.setLayoutParams(params);
                return false;
            }
        });
    }
}
