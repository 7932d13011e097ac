/*
 * The start: launches GetFitActivity on the Robolectric device through AppHost, with the bracelet
 * stand-in in range (code 1234), saves a screenshot as target/start.png and prints the texts on the
 * screen. Run it with
 *   mvn -B test -Dtest=GetFitStart -Dsurefire.failIfNoSpecifiedTests=false
 * Not part of the app.
 */
package com.ixravex.getfitplus.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetFitStart {

    @Test
    public void start() throws Exception {
        final AppHost host = new AppHost();
        host.braceletInRange("1234");
        host.launch();
        host.screenshot(new File("target/start.png"));
        System.out.println("Backend stand-in at " + host.backend.baseUrl());
        System.out.println("Bracelet in range: " + host.bracelet.name + " (pairing code " + host.bracelet.code + ")");
        System.out.println("On the screen: " + host.texts());
        host.close();
    }
}
