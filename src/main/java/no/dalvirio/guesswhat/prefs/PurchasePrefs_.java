/*
 * Gives typed access to the private SharedPreferences file "PurchasePrefs". Each reader method
 * returns a string field bound to one key, and reading a key that was never set gives the
 * empty-string default. edit() returns an editor whose methods bind the same keys for writing.
 * Keys match the method names of PurchasePrefs, so a reader and an editor of the same name touch
 * the same stored value.
 */
package no.dalvirio.guesswhat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class PurchasePrefs_ extends SharedPreferencesHelper {

  /**
   * Every instance opens the same private file by name, so instances share the stored values.
   */
  public PurchasePrefs_(Context context) {
    super(context.getSharedPreferences("PurchasePrefs", Context.MODE_PRIVATE));
  }

  /**
   * Each call builds a new editor over the same preferences, so chained calls on one editor belong
   * together.
   */
  public PurchasePrefsEditor_ edit() {
    return new PurchasePrefsEditor_(getSharedPreferences());
  }

  /**
   * Reads key "worldCupCategory" with an empty default; the readers below follow the same pattern,
   * each with its own key.
   */
  public StringPrefField worldCupCategory() {
    return stringField("worldCupCategory", "");
  }

  public StringPrefField ninetiesCategory() {
    return stringField("ninetiesCategory", "");
  }

  public StringPrefField eightiesCategory() {
    return stringField("eightiesCategory", "");
  }

  public StringPrefField seventiesCategory() {
    return stringField("seventiesCategory", "");
  }

  public StringPrefField historyCategory() {
    return stringField("historyCategory", "");
  }

  public StringPrefField adultCategory() {
    return stringField("adultCategory", "");
  }

  public StringPrefField badWordsCategory() {
    return stringField("badWordsCategory", "");
  }

  public StringPrefField disableAds() {
    return stringField("disableAds", "");
  }

  /**
   * EditorHelper is typed on this class, so each field setter returns the editor and calls can be
   * chained. The constructor is package-private, so outside code gets an editor only through
   * edit().
   */
  public static final class PurchasePrefsEditor_ extends EditorHelper<PurchasePrefsEditor_> {

    PurchasePrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    /**
     * Binds the writable field for "worldCupCategory"; the methods below do the same for their own
     * keys.
     */
    public StringPrefEditorField<PurchasePrefsEditor_> worldCupCategory() {
      return stringField("worldCupCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> ninetiesCategory() {
      return stringField("ninetiesCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> eightiesCategory() {
      return stringField("eightiesCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> seventiesCategory() {
      return stringField("seventiesCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> historyCategory() {
      return stringField("historyCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> adultCategory() {
      return stringField("adultCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> badWordsCategory() {
      return stringField("badWordsCategory");
    }

    public StringPrefEditorField<PurchasePrefsEditor_> disableAds() {
      return stringField("disableAds");
    }
  }
}
