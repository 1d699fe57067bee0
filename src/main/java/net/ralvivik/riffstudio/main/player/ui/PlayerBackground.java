/*
 * Cross-fades blurred cover art between two stacked scroll views when the playing song changes.
 * updateBackground picks the view that is not showing as the incoming one and asks the cover
 * loader for a bitmap. showBitmap then puts the image in that view, raises it above the other and
 * fades it in, after which it counts as the visible view. Image translation goes to both views,
 * while scroll offsets go only to the incoming one.
 */
package net.ralvivik.riffstudio.main.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import io.realm.RealmObject;

import java.util.Objects;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.databinding.PlayerBackgroundBinding;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.shared.image.CoverArtLoader;

public class PlayerBackground extends FrameLayout {

    private final PlayerBackgroundBinding binding;

    private int transitionDuration;

    private PlayerBackgroundScrollView visibleView;
    private PlayerBackgroundScrollView incomingView;

    public PlayerBackground(Context context) {
        this(context, null);
    }

    public PlayerBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = PlayerBackgroundBinding.inflate(LayoutInflater.from(context), this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.warmBlack));
        // Both fields start on the primary view. They differ only between updateBackground
        // choosing a new view and showBitmap showing it.
        visibleView = incomingView = binding.primaryScroll;
        transitionDuration = context.getResources().getInteger(R.integer.playerBackgroundTransitionDurationMs);
    }

    public void setImageTranslationYOffset(float yOffset) {
        binding.primaryScroll.setContentTranslationYOffset(yOffset);
        binding.secondaryScroll.setContentTranslationYOffset(yOffset);
    }

    public void setScrollOffset(float offset) {
        incomingView.setScrollOffset(offset);
    }

    void showBitmap(@Nullable Bitmap bitmap) {
        final PlayerBackgroundScrollView visibleView = this.visibleView, incomingView = this.incomingView;
        // Stops any fade still running on the current view and keeps it opaque beneath the one
        // fading in.
        visibleView.clearAnimation();
        visibleView.setAlpha(1.0f);
        incomingView.setAlpha(0.0f);
        incomingView.bringToFront();
        incomingView.getImageView().setImageBitmap(bitmap);
        incomingView.animate().setDuration(transitionDuration).alpha(1.0f);
        this.visibleView = incomingView;
    }

    public static void updateBackground(AppComponent appComponent, PlayerBackground bg, @Nullable BasicSong currentSong,
                                        @Nullable BasicSong incomingSong) {
        // Songs are compared by UUID. Missing or invalid Realm objects are treated as null and are
        // never read, so two null songs, or the same song twice, cause no reload.
        if (Objects.equals(incomingSong != null && RealmObject.isValid(incomingSong) ? incomingSong.getUuid() : null,
                          currentSong != null && RealmObject.isValid(currentSong) ? currentSong.getUuid() : null)) {
            return;
        }
        bg.incomingView = (bg.visibleView == bg.binding.primaryScroll) ? bg.binding.secondaryScroll : bg.binding.primaryScroll;
        // showBitmap also accepts a null bitmap, which leaves the incoming view with no image.
        CoverArtLoader.loadBlurredBackground(appComponent, incomingSong, bg::showBitmap);
    }
}
