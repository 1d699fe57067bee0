/*
 * Stacks three square image views of the same size, centred, with the first in front, and scales
 * and shifts the back two so they show above it. Up to three images are loaded into them with
 * Picasso. The imageSide attribute is required and sets each child's side. setImageUris shows the
 * placeholder at once and, if the view has not been laid out yet, waits for onLayout before
 * loading. setBaseColor tints the shared placeholder and the backgrounds.
 */
package net.ralvivik.riffplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppStyleables;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

public class ImageStackView extends FrameLayout {

        /**
         * Index 0 is the front image, and every loop over these arrays runs over exactly three
         * entries.
         */
        private ImageView[] imageViews = new ImageView[3];
        private Uri[] imageUris = new Uri[3];
    private int imageSide;

        private final Picasso picasso;
        private android.support.graphics.drawable.VectorDrawableCompat placeholderDrawable;

        private boolean pendingLayout;

        public ImageStackView(Context context) {
            this(context, null, 0);
        }
        public ImageStackView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

    public ImageStackView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, AppStyleables.Styleable.ImageStackView, defStyleAttr, 0);
        try {
            // A default of -1 lets a missing attribute be detected, and construction then fails
            // with IllegalStateException.
            imageSide = a.getDimensionPixelSize(0, -1);
            if (imageSide == -1) {
                throw new IllegalStateException("imageSide needs to be specified");
            }
        } finally {
            a.recycle();
        }

            picasso = BaseApplication.getComponent().getPicasso();
            // mutate gives this view its own drawable state, so tinting it here does not change
            // other uses of the same drawable.
            placeholderDrawable = (android.support.graphics.drawable.VectorDrawableCompat) DisplayUtils.getVectorDrawable(context, R.drawable.no_cover_tintable).mutate();
            placeholderDrawable.setTintMode(PorterDuff.Mode.SCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }

            setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.transparent));


            final int imageElevation = getResources().getDimensionPixelSize(R.dimen.riff_player_elevation_low);
            LayoutParams layoutParams = new LayoutParams(imageSide, imageSide);
            layoutParams.gravity = Gravity.CENTER;

            // Children are added back to front, index 2 first, so index 0 is drawn last and sits
            // on top. The darker overlays on indices 1 and 2 dim the images behind it.
            for (int i = 2; i >= 0; i--) {
                ImageView imageView = new StackImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setElevation(imageElevation);
                imageView.setBackgroundColor(0xFF000000);
                if (i == 1) {
                    imageView.setForeground(new ColorDrawable(0x20000000));
                }
                else if (i == 2) {
                    imageView.setForeground(new ColorDrawable(0x40000000));
                }
                imageViews[i] = imageView;
                addView(imageView, layoutParams);
            }

            // The back images shrink to 11/12 and 5/6 of their size, so 96 px becomes 88 px and 80
            // px.
            setStackScale(imageViews[1], 0.9166667f);
            setStackScale(imageViews[2], 0.8333333f);
        }

        /**
         * Takes a dimension resource id, not pixels. The existing children's params are changed in
         * place and then a new layout is requested.
         */
        public void setImageSide(int imageSideResource) {
            imageSide = getResources().getDimensionPixelSize(imageSideResource);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
                params.width  = imageSide;
                params.height = imageSide;
            }
            requestLayout();
        }

        private static void setStackScale(ImageView imageView, float scale) {
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }

        public void setImageUris(Uri[] imageUris) {
            for (int i = 0; i < 3; i++) {
                // Copies at most three URIs. A null or short input leaves the remaining slots
                // null, which loadImage skips, so those views keep the placeholder.
                this.imageUris[i] = imageUris != null && i < imageUris.length ? imageUris[i] : null;
            }
            for (int i = 0; i < 3; i++) {
                ImageView imageView = imageViews[i];
                // Cancelling first keeps an earlier request from landing over the new placeholder.
                picasso.cancelRequest(imageView);
                imageView.setImageDrawable(placeholderDrawable);
            }
            if (isLaidOut()) {
                loadImages();
            } else {
                pendingLayout = true;
            }
        }

        public void setBaseColor(int baseColor) {
            placeholderDrawable = (android.support.graphics.drawable.VectorDrawableCompat) placeholderDrawable.mutate();
            placeholderDrawable.setTint(baseColor);
            for (int i = 0; i < 3; i++) {
                ImageView imageView = imageViews[i];
                imageView.setBackgroundColor(baseColor);
                imageView.invalidateDrawable(placeholderDrawable);
            }
        }

        private void loadImages() {
            for (int i = 0; i < 3; i++) {
                loadImage(imageViews[i], imageUris[i]);
            }
        }

        private void loadImage(ImageView target, Uri imageUri) {
            if (imageUri == null) {
                return;
            }
            RequestCreator creator = picasso.load(imageUri);
            creator.fit();
            // noPlaceholder leaves the placeholder set by setImageUris in view until the image
            // arrives.
            creator.noPlaceholder().into(target, null);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (pendingLayout) {
                pendingLayout = false;
                loadImages();
            }
            // The offsets are multiples of imageSide/24. With 96 px the front image moves down 4
            // px, the middle one up 4 px and the back one up 12 px, and they are recomputed on
            // every layout.
            final float yOffset = imageSide * (1/24.f);
            imageViews[0].setTranslationY( yOffset);
            imageViews[1].setTranslationY(-yOffset);
            imageViews[2].setTranslationY(-yOffset * 3);
        }
}
