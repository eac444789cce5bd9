// Stand-in for com.czt.mp3recorder.MP3Recorder (not served). There is no MP3 encoder here, so
// start reports that recording is not available (the caller reports a failed recording) and
// stop does nothing.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    private final File file;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        throw new IOException("MP3 recording not available: " + file);
    }

    public void stop() {
    }
}
