import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet as MicroEmulator runs it, headless: menu choices, the form's fields and
 * commands, and the files that the jobs write into the emulator's storage root c/.
 */
public class AMREditorTest {

    /**
     * Shared by all tests and never emptied, so each test keeps its files in its own subfolder
     * (r/, e/, s/ and so on) to avoid reading another test's output.
     */
    static File c;
    AMREditor midlet;

    @BeforeClass
    public static void home() throws IOException {
        File home = File.createTempFile("amreditor", "");
        // The temp file only reserves a unique name; deleting it lets mkdirs below create a
        // directory, and home itself, under that name.
        home.delete();
        c = new File(home, ".microemulator/filesystem/c");
        c.mkdirs();
        // Set once before any @Before runs, so every emulator started in start() sees the same
        // temporary home.
        System.setProperty("user.home", home.getPath());
    }

    @Before
    public void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "AMREditor"});
        midlet = (AMREditor) MIDletBridge.getCurrentMIDlet();
    }

    /** "#!AMR\n" and a 32-byte frame for each number, each frame '<' then its number. */
    static byte[] amr(int... frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header takes 6 bytes and each frame 1 + 31, so amr(1, 2) is 6 + 64 = 70 bytes;
        // write(n) keeps only the low 8 bits of n.
        out.write('#'); out.write('!'); out.write('A'); out.write('M'); out.write('R'); out.write('\n');
        for (int n : frames) {
            out.write('<');
            for (int i = 1; i < 32; i++) {
                out.write(n);
            }
        }
        return out.toByteArray();
    }

    static int[] numbers(int from, int to) {
        // Both ends are included: numbers(1, 10) has 10 entries, and from == to gives one.
        int[] n = new int[to - from + 1];
        for (int i = 0; i < n.length; i++) {
            n[i] = from + i;
        }
        return n;
    }

    /** An MP4 box: its size, its type, then the parts. */
    static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        // The size field counts its own 8 header bytes, so a box around a 100-byte body reports
        // 108.
        ByteBuffer box = ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes());
        return box.put(body.toByteArray()).array();
    }

    static void put(String name, byte[]... parts) throws IOException {
        File file = new File(c, name);
        // Creates the test's subfolder on first use.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
    }

    static byte[] read(String name) throws IOException {
        InputStream in = new FileInputStream(new File(c, name));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    void choose(int item) {
        // Selecting an entry and then sending SELECT_COMMAND is how a choice reaches
        // commandAction.
        midlet.list.setSelectedIndex(item, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.list);
    }

    /** Chooses an entry of the file browser by its name. */
    void pick(String name) {
        for (int i = 0; i < midlet.browser.size(); i++) {
            if (midlet.browser.getString(i).equals(name)) {
                midlet.browser.setSelectedIndex(i, true);
                midlet.commandAction(List.SELECT_COMMAND, midlet.browser);
                return;
            }
        }
        throw new AssertionError(name + " is not in the browser");
    }

    /** Chooses a menu item, sets the path to c/name and presses Ok. */
    void edit(int item, String name) {
        choose(item);
        // Every job reads its input path from this field as a file URL.
        midlet.tf.setString("file:///c/" + name);
        midlet.commandAction(midlet.Ok, midlet.form);
    }

    @Test
    public void reverseWritesTheFramesBackwards() throws IOException {
        put("r/a.amr", amr(numbers(1, 10)));
        edit(1, "r/a.amr");
        // Each job's output is the input path with ".amr" appended.
        assertArrayEquals(amr(10, 9, 8, 7, 6, 5, 4, 3, 2, 1), read("r/a.amr.amr"));
    }

    @Test
    public void echoWritesEachChunkTwiceAndSkipsTheNext() throws IOException {
        put("e/a.amr", amr(numbers(1, 8)));
        midlet.tf1f3.setString("2");
        edit(2, "e/a.amr");
        // With a chunk of 2 frames, 1 and 2 are written twice, 3 and 4 dropped, then 5 and 6
        // written twice and 7 and 8 dropped.
        assertArrayEquals(amr(1, 2, 1, 2, 5, 6, 5, 6), read("e/a.amr.amr"));
    }

    @Test
    public void joinWritesTheFileThenItsPartOne() throws IOException {
        put("j/a.amr", amr(numbers(1, 10)));
        put("j/a1.amr", amr(11, 12, 13));
        edit(5, "j/a.amr");
        byte[] joined = read("j/a.amr.amr");
        // 326 = 6 + 10 × 32 is the length of the first file; the part file follows with its own
        // header.
        assertArrayEquals(amr(numbers(1, 10)), Arrays.copyOf(joined, 326));
        assertArrayEquals(amr(11, 12, 13), Arrays.copyOfRange(joined, 326, joined.length));
    }

    @Test
    public void mixTakesWholeFramesOfBothInTurn() throws IOException {
        put("x/a.amr", amr(numbers(1, 10)));
        put("x/a1.amr", amr(numbers(11, 20)));
        edit(3, "x/a.amr");
        // Frames 2, 4, 6 and 8 of the first file alternate with 12, 14, 16 and 18 of the second;
        // only this prefix is compared.
        byte[] mixed = amr(2, 12, 4, 14, 6, 16, 8, 18);
        assertArrayEquals(mixed, Arrays.copyOf(read("x/a.amr.amr"), mixed.length));
    }

    @Test
    public void cutKeepsTheBytesBetweenStartAndEnd() throws IOException {
        put("k/a.amr", amr(numbers(1, 10)));
        midlet.tf1f4.setString("64");
        midlet.tf2f4.setString("166");
        edit(4, "k/a.amr");
        // Frames 3 to 5 occupy bytes 70 to 165 of the input, so the expected file is the header
        // plus those three frames.
        assertArrayEquals(amr(3, 4, 5), read("k/a.amr.amr"));
    }

    void speed(String factor, String kilobytes, String name) {
        // tf1 holds the speed factor and bt the chunk size in kilobytes.
        midlet.tf1.setString(factor);
        midlet.bt.setString(kilobytes);
        edit(0, name);
    }

    @Test
    public void speedUpKeepsOneFrameInTwo() throws IOException {
        put("s/a.amr", amr(numbers(1, 10)));
        speed("2", "10", "s/a.amr");
        // Factor 2 keeps frames 1, 3, 5, 7 and 9.
        assertArrayEquals(amr(1, 3, 5, 7, 9), read("s/a.amr.amr"));
    }

    @Test
    public void slowDownWritesEachFrameTwice() throws IOException {
        put("s/b.amr", amr(numbers(1, 10)));
        speed("-2", "10", "s/b.amr");
        // Factor -2 repeats each frame; the expectation holds 18 frames and no copy of frame 10.
        assertArrayEquals(amr(1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9), read("s/b.amr.amr"));
    }

    @Test
    public void speedChunksJoinOnFrameBoundaries() throws IOException {
        put("s/c.amr", amr(numbers(1, 100)));
        // 100 frames make 3206 bytes, so a 1-kilobyte chunk splits the input several times; the
        // loop finds any frame whose 31 bytes after '<' are not all equal, as a frame split across
        // a chunk boundary would show.
        speed("2", "1", "s/c.amr");
        byte[] out = read("s/c.amr.amr");
        assertEquals(0, (out.length - 6) % 32);
        for (int frame = 6; frame < out.length; frame += 32) {
            assertEquals('<', out[frame]);
            for (int i = 2; i < 32; i++) {
                assertEquals("frame at " + frame, out[frame + 1], out[frame + i]);
            }
        }
    }

    @Test
    public void speedShowsTheErrorOfAMissingFile() {
        speed("2", "10", "s/none.amr");
        // Errors appear as the last item on the form.
        assertTrue(((StringItem) midlet.form.get(midlet.form.size() - 1)).getText().indexOf("Exception") != -1);
    }

    @Test
    public void recordSavesWholeFramesToThePathInTheBrowser() throws Exception {
        put("v/a.amr", amr(1));
        choose(1);
        pick("c/");
        pick("v/");
        pick("a.amr");
        // Capture starts here; the 200 ms sleep lets time pass so that at least one frame is
        // written on stop.
        midlet.commandAction(midlet.cap, midlet.form);
        Thread.sleep(200);
        midlet.commandAction(midlet.stop, midlet.f);
        byte[] voice = read("v/a.amr.amr");
        assertArrayEquals(amr(), Arrays.copyOf(voice, 6));
        assertTrue(voice.length > 6 && (voice.length - 6) % 32 == 0 && voice[6] == '<');
        // Stopping closes the player as well as writing the file.
        assertEquals(Player.CLOSED, midlet.player.getState());
        // A second capture to the same path is expected to report an exception on the form.
        midlet.commandAction(midlet.cap, midlet.form);
        midlet.commandAction(midlet.stop, midlet.f);
        assertTrue(((StringItem) midlet.form.get(midlet.form.size() - 1)).getText().indexOf("Exception") != -1);
    }

    @Test
    public void threeGpGivesItsAmrFrames() throws IOException {
        byte[] frames = amr(numbers(1, 10));
        // The mvhd body has version 0 in its first byte, timescale 1000 at offset 12 and duration
        // 200 at 16, which FilePlayer turns into 200 × 1000000 / 1000 = 200000 microseconds.
        byte[] mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 200).array();
        // The mdat box carries the frames without the AMR header; the job is expected to add it
        // back.
        put("g/v.3gp", box("ftyp", "3gp4".getBytes(), new byte[4], "3gp4".getBytes()),
                box("mdat", Arrays.copyOfRange(frames, 6, frames.length)), box("moov", box("mvhd", mvhd)));
        edit(6, "g/v.3gp");
        // Here the output name swaps the extension rather than appending one.
        assertArrayEquals(frames, Arrays.copyOf(read("g/v.amr"), frames.length));
    }

    @Test
    public void aboutAsTheFirstChoiceShowsTheText() {
        choose(7);
        assertTrue(((StringItem) midlet.form.get(0)).getText().startsWith("Ovoz yozish (amr) dasturi"));
    }

    @Test
    public void browserWalksFromTheRootsToAFileAndBack() throws IOException {
        put("b/a.amr", amr(1));
        choose(1);
        // The browser starts at the roots, and this emulator has only c/.
        assertEquals(1, midlet.browser.size());
        assertEquals("c/", midlet.browser.getString(0));
        pick("c/");
        pick("b/");
        pick("a.amr");
        assertEquals("file:///c/b/a.amr", midlet.tf.getString());
        // Browsing again from the form starts over at the roots.
        midlet.commandAction(midlet.browse, midlet.form);
        assertEquals("c/", midlet.browser.getString(0));
        pick("c/");
        // ".." at the top of c/ returns to the root list.
        pick("..");
        assertEquals(1, midlet.browser.size());
        assertEquals("c/", midlet.browser.getString(0));
    }

    @Test
    public void exitDestroysTheMIDlet() {
        midlet.commandAction(midlet.exit, midlet.list);
        // Once destroyed, the bridge no longer reports this MIDlet as current.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AMREditor);
    }
}
