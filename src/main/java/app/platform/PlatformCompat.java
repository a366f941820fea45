/*
 * Small wrappers that build platform objects (the sRGB color space, an audio focus request
 * builder, a locale language range) or forward a single call to a view or an AudioManager.
 */
package app.platform;

import io.flutter.embedding.android.FlutterView;

import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.View;

import java.util.Locale;

/**
 * Platform API helpers.
 */
public abstract class PlatformCompat {
    public static void noOpFirst() {
        // Intentionally empty.
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static AudioFocusRequest.Builder audioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    /**
     * The LanguageRange constructor throws for a tag that is not a well-formed range.
     */
    public static Locale.LanguageRange languageRange(String languageTag) {
        return new Locale.LanguageRange(languageTag);
    }

    public static void noOpSecond() {
        // Intentionally empty.
    }

    public static void enableAutofill(FlutterView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /**
     * Focus is released under the same AudioFocusRequest that was used to request it.
     */
    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }
}
