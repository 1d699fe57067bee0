/*
 * Declares the shared objects the app obtains from one component: image loading and blurring,
 * context, handler, preferences, audio and waveform helpers, and an executor. Extending
 * DataBindingComponent lets the same object serve data binding. The two inject methods fill the
 * fields of an existing activity or service instead of returning a value.
 */
package net.ralvivik.riffcommon.component;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.os.Handler;

import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;

import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.picker.PickerActivity;
import net.ralvivik.riffstudio.shared.AudioFileSniffer;
import net.ralvivik.riffstudio.shared.image.BlurTransformation;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;
import net.ralvivik.riffstudio.waveform.WaveformProcessor;
import net.ralvivik.riffstudio.waveform.WaveformService;

public interface AppComponent extends DataBindingComponent {

    /* Component / injection configuration */
    Picasso getPicasso();
    Context getContext();
    Handler getHandler();
    BlurTransformation getBlurTransformation();
    AppPreferences getPrefsProvider();
    AudioFileSniffer getAudioFileSniffer();
    ThumbnailLoader getThumbnailLoader();
    WaveformProcessor getWaveformProcessor();
    void injectPlaybackController(PickerActivity pickerActivity);
    ExecutorService getExecutor();
    void injectWaveformCallback(WaveformService waveformService);
}
