/*
 * Stand-in for JSR-135's RecordControl, which MicroEmulator 2.0.4 does not carry.
 * Only the members that AMREditor calls.
 */
package javax.microedition.media.control;

import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {

    void setRecordStream(OutputStream stream);

    void startRecord();

    void commit() throws java.io.IOException;
}
