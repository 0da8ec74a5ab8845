/*
 * Declares eight string preference keys in a UNIQUE-scope @SharedPref, for which PurchasePrefs_
 * gives typed read and edit access.
 */
package no.dalvirio.guesswhat.prefs;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface PurchasePrefs {
    String worldCupCategory();
    String ninetiesCategory();
    String eightiesCategory();
    String seventiesCategory();
    String historyCategory();
    String adultCategory();
    String badWordsCategory();
    String disableAds();
}
