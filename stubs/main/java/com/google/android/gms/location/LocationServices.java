// Stand-in for Google Play services' class LocationServices: the location API a GoogleApiClient
// is built with.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();
}
