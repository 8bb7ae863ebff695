/*
 * Stand-in for the phone's media player of a file, which MicroEmulator 2.0.4 does not have.
 * It plays nothing and shows no video: realize() reads the file through Connector and
 * takes the duration from a 3GP/MP4 movie header (the mvhd box in moov).
 */
package javax.microedition.media;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.microemu.midp.media.BasicPlayer;

class FilePlayer extends BasicPlayer {

    private final String locator;
    private long duration = TIME_UNKNOWN;

    FilePlayer(String locator) {
        this.locator = locator;
    }

    public void realize() throws MediaException {
        try {
            FileConnection file = (FileConnection) Connector.open(locator, Connector.READ);
            byte[] data = new byte[(int) file.fileSize()];
            DataInputStream in = file.openDataInputStream();
            in.readFully(data);
            in.close();
            file.close();
            duration = duration(data, 0, data.length);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    /** Walks the boxes from pos to end, into moov, and gives mvhd's duration in microseconds. */
    private static long duration(byte[] data, int pos, int end) {
        while (pos + 8 <= end) {
            int size = (int) number(data, pos, 4);
            if (size < 8) {
                size = end - pos; // 0 runs to the end; 1, a 64-bit size, is not read here
            }
            String type = new String(data, pos + 4, 4);
            if (type.equals("moov")) {
                return duration(data, pos + 8, pos + size);
            }
            if (type.equals("mvhd")) {
                int field = data[pos + 8] == 1 ? 8 : 4; // version 1 has 64-bit times
                int scale = pos + 12 + 2 * field;
                return number(data, scale + 4, field) * 1000000 / number(data, scale, 4);
            }
            pos += size;
        }
        return TIME_UNKNOWN;
    }

    private static long number(byte[] data, int pos, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[pos + i] & 0xFF);
        }
        return value;
    }

    public long getDuration() {
        return duration;
    }

    public Control getControl(String type) {
        return null;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public String getContentType() {
        return "video/3gpp";
    }

    /**
     * Leaves the state as it is, unlike JSR-135, where close gives CLOSED.
     */
    public void close() {}
}
