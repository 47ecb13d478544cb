// Stand-in for the Google Play services maps class of the same name, written for this project.
package com.google.android.gms.maps.model;

/** The app only declares a list of these and never makes one, so it has no members. */
public final class LatLng {
}
