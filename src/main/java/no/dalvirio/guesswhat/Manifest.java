/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code.
 */
package no.dalvirio.guesswhat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "no.dalvirio.guesswhat.ads.permission.C2D_MESSAGE";
  }
}
