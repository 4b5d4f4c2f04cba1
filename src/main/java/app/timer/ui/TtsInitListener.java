/*
 * Runs once text-to-speech is ready. It picks Japanese or English for the shared engine and
 * records whether a Japanese voice is used. It then speaks the given text and any pending text.
 */
package app.timer.ui;

import android.speech.tts.TextToSpeech;

import app.widget.util.AppUtils;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
   public final TextToSpeechHelper ttsHelper;
   public final String text;

   public TtsInitListener(TextToSpeechHelper h, String t) {
      this.ttsHelper = h;
      this.text = t;
   }

   @Override
   public void onInit(int status) {
      TextToSpeechHelper t = this.ttsHelper;
      String s = this.text;
      // On failure the language is not chosen, but speaking is still tried below.
      if (status == TextToSpeech.SUCCESS) {
         Locale lang;
         // A default engine with this package always selects Japanese.
         if ("jp.kddilabs.n2tts".equals(TextToSpeechHelper.tts.getDefaultEngine())) {
            TextToSpeechHelper.japaneseVoice = true;
            lang = Locale.JAPANESE;
         } else if (!"com.google.android.tts".equals(TextToSpeechHelper.tts.getDefaultEngine()) && !"com.ivona.tts.oem".equals(TextToSpeechHelper.tts.getDefaultEngine()) || !AppUtils.isJapaneseLocale() || TextToSpeechHelper.tts.isLanguageAvailable(Locale.JAPANESE) < 0) {
            TextToSpeechHelper.japaneseVoice = false;
            lang = Locale.ENGLISH;
         } else {
            TextToSpeechHelper.tts.setLanguage(Locale.JAPANESE);
            TextToSpeechHelper.japaneseVoice = true;
            lang = Locale.JAPANESE;
         }

         // A language that is not available falls back to English, which is set only if English is
         // available.
         if (TextToSpeechHelper.tts.isLanguageAvailable(lang) < 0) {
            lang = Locale.ENGLISH;
            if (TextToSpeechHelper.tts.isLanguageAvailable(lang) >= 0) {
               TextToSpeechHelper.tts.setLanguage(lang);
            }
         } else {
            TextToSpeechHelper.tts.setLanguage(lang);
         }

         t.speaking = true;
      }

      t.lastSpeakTime = System.currentTimeMillis();
      t.speaking = true;
      if (TextToSpeechHelper.tts != null) {
         if (s != null) {
            t.speak(s);
         }

         // Pending text is spoken after the given text and then cleared, so it plays once.
         String pending = t.pendingText;
         if (pending != null) {
            t.speak(pending);
            t.pendingText = null;
         }
      }

   }
}
