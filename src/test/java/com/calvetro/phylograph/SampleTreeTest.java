package com.calvetro.phylograph;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Base of the tests that start with the sample tree open in the main window. */
abstract class SampleTreeTest {

    Ui ui;
    View view;
    InternalF frame;

    @BeforeEach
    void openSample() {
        // Each test starts with a fresh window holding sample.nwk.
        ui = new Ui(null);
        view = ui.view;
        frame = ui.open(Ui.resource("sample.nwk"));
    }

    @AfterEach
    void closeWindows() {
        // Closes every window so none carries over into the next test.
        Ui.closeAll();
    }
}
