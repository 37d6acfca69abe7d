package com.daltalin.dyu.ui;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.stubs.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.daltalin.dyu.ui.ServerJobs.await;
import static com.daltalin.dyu.bluetooth.LinkedBike.click;
import static com.daltalin.dyu.ui.ServerJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        ServerJobs.login(ServerJobs.newPhoneAccount("Lou", "pw-lou"), "pw-lou");
        FuWuActivity service = Robolectric.setupActivity(FuWuActivity.class);
        click(service, R.id.problem_feedback_btn);
        // The feedback screen is built from the intent the service menu actually started, so any
        // extras it carries reach FeedbackActivity.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(service).getNextStartedActivity()).setup().get();
        // sent before anything was typed
        click(feedback, R.id.feedback_btn);
        assertEquals(feedback.getString(R.string.feedback_empty_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.feedback_edit, "The lock icon\nstays grey");
        click(feedback, R.id.feedback_btn);
        // Sending goes through the network, so the main looper is run until the screen finishes;
        // ServerJobs.await fails after ten seconds.
        await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_ok_toast), ShadowToast.getTextOfLatestToast());
        List<String> outbox = VendorServer.outbox();
        // The typed line break is expected to arrive as a space, after the id that login stored in
        // preferences.
        assertEquals("feedback from user " + MyApplication.preferences.getString("id", "") + ": The lock icon stays grey",
                outbox.get(outbox.size() - 1));
    }
}
