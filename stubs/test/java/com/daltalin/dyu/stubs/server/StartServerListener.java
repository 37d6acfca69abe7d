// Part of the vendor server stand-in: starts it before any test, so that the app's Constants,
// read once, point at this machine and no test reaches the vendor's address.
package com.daltalin.dyu.stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        VendorServer.startOnce();
    }
}
