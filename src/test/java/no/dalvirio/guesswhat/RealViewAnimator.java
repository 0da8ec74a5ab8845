package no.dalvirio.guesswhat;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow switches children without their in and out animations;
 * this one lets the real ViewAnimator run, so a card's flip plays and its listeners fire.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
