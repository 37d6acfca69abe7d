// Stand-in for Google Play services' class ConnectionResult: why a GoogleApiClient could not connect.
// The stand-in client always connects, so GugeMapActivity only needs the type.
package com.google.android.gms.common;

public class ConnectionResult {
}
