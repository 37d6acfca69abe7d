// Stand-in for Google Play services' class Api: names an API a GoogleApiClient is built with
// (LocationServices.API). The stand-in client needs nothing from it, so it is a token.
package com.google.android.gms.common.api;

public final class Api {
}
