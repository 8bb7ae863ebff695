/*
 * Stand-in for the phone's microphone, a device that MicroEmulator 2.0.4 does not have.
 * It hears silence: on commit its RecordControl writes "#!AMR\n" and one silent
 * 12.2 kbit/s frame for every 20 ms between startRecord and commit.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;

import org.microemu.midp.media.BasicPlayer;

class CapturePlayer extends BasicPlayer implements RecordControl {

    private OutputStream stream;
    private long started;

    public void setRecordStream(OutputStream stream) {
        this.stream = stream;
    }

    public void startRecord() {
        started = System.currentTimeMillis();
    }

    public void commit() throws IOException {
        long frames = (System.currentTimeMillis() - started) / 20;
        byte[] frame = new byte[32];
        frame[0] = 0x3C;
        stream.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        for (long i = 0; i < frames; i++) {
            stream.write(frame);
        }
    }

    public Control getControl(String type) {
        // Only the short name matches; JSR-135 also accepts the full class name.
        return "RecordControl".equals(type) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public String getContentType() {
        return "audio/amr";
    }

    public void close() {
        setState(CLOSED);
    }
}
