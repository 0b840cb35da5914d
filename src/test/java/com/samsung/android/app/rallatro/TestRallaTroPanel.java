package com.samsung.android.app.rallatro;

/**
 * The app as the tests start it (robolectric.properties): Robolectric ends each test's application with
 * onTerminate, which here also ends its process, so the next test starts with none of this one's SDK state.
 */
public class TestRallaTroPanel extends RallaTroPanel {
    /**
     * Runs endProcess first, so the SDKs' queued work finishes before the application's own
     * termination.
     */
    @Override
    public void onTerminate() {
        TestDevice.endProcess();
        super.onTerminate();
    }
}
