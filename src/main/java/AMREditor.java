/*
 * Edits AMR audio files on a Java ME phone by treating each file as a six-byte header followed by
 * 32-byte frames and rearranging those frames in memory. A menu list picks the operation, and most
 * choices open a file browser whose selections walk the shared dir string through back and openDir
 * until a file is chosen and the form with that operation's fields appears. Ok on the form runs
 * the commandAction branch that matches the menu's current selected index; most branches read the
 * whole source into a byte array and write a new file beside it. The form's cap command records
 * microphone audio into memory, and the stop command saves it. Fields such as filepath, dir,
 * buffer, srcPos and dstPos are shared by all handlers, so each branch resets the ones it uses
 * before it starts.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public class AMREditor extends MIDlet implements CommandListener {

    /**
     * Holds either the storage roots or one directory's entries, as filled by openDir.
     */
    List browser;
    Player player;
    /**
     * rc and output are set when recording starts and are read again when the stop command saves
     * the recording.
     */
    RecordControl rc;
    VideoControl vc;
    ByteArrayOutputStream output;
    String filepath = "";
    String filepath2 = "";
    String dir = "/";
    String selected = "";
    long offset = 6;
    int remaining = 0; //fayl hajmi
    /**
     * The speed branch replaces this with the size field times 1024 and shrinks it on the last
     * chunk. Each run recomputes it before use.
     */
    int buffer = 10240; //buffer hajmi
    /**
     * srcPos and dstPos are cursors shared by the mix, reverse, echo, cut and speed branches. Each
     * branch zeroes them before its loops.
     */
    int srcPos = 0;
    int dstPos = 0;

    int            echoDelay           = 0;
	int            repeat              = 0;

    int start = 0;
    int half = 0;
    int end = 0;
    int count = 0;
    int size = 0;

    Command Ok;
    Command cancel;
    Command exit;
    Command cap;
    Command stop;
    Command can2;
    Command browse;
    TextField tf1;
    TextField tf1f3;
    TextField tf1f4;
    TextField tf2f4;
    TextField bt;
    TextField tf;
    Form form;
    Form f;
    List list;
    Display display = Display.getDisplay(this);
    /**
     * Keeps the directory connection from openDir so it can be closed after listing or in the
     * catch.
     */
    FileConnection fc0 = null;
    Enumeration enumeration;

    public AMREditor(){}

    /**
     * Prepares both forms for a new operation. Removing and then re-adding Ok, cancel and cap
     * leaves each of them on the form once. Setting dir back to "/" makes the next browse start at
     * the roots.
     */
    public void df(){
        form.deleteAll();
        f.deleteAll();
        form.removeCommand(Ok);
        form.removeCommand(cancel);
        form.removeCommand(cap);
        form.addCommand(Ok);
        form.addCommand(cancel);
        form.addCommand(cap);
        dir = "/";
    }

    /**
     * Builds every screen and command, but only the menu is shown. The browser gets its listener
     * from the menu cases.
     */
    public void startApp(){
        browser = new List("FileManager", List.IMPLICIT);
        bt = new TextField("Fayl hajmi, kb", "10", 10, TextField.NUMERIC);
        tf = new TextField("Yo'l", "", 256, TextField.ANY);
        tf1f3 = new TextField("Effekt berish", "2", 2, TextField.NUMERIC);
        tf1 = new TextField("Tezlik", "2", 2, TextField.NUMERIC);
        tf1f4 = new TextField("Boshlanishi", "", 8, TextField.NUMERIC);
        tf2f4 = new TextField("Tugashi", "", 8, TextField.NUMERIC);
        Ok = new Command("Ok", Command.SCREEN, 0);
        stop = new Command("To'xtatish", Command.SCREEN, 0);
        exit = new Command("Chiqish", Command.SCREEN, 1);
        cap = new Command("Ovoz yozish", Command.SCREEN, 2);
        cancel = new Command("Orqaga", Command.SCREEN, 1);
        browse = new Command("FS", Command.SCREEN, 1);
        can2 = new Command("Orqaga", Command.SCREEN, 1);
        form = new Form("");
        form.addCommand(browse);
        form.setCommandListener(this);
        f = new Form("Ovoz yozish");
        f.addCommand(stop);
        f.setCommandListener(this);
        browser.addCommand(can2);
        // The positions of these entries, 0 to 7, are the indices the Ok branches in commandAction
        // test.
        String[] options = {"Tezlikni o'zgartirish", "Ovozni teskari qilish", "Aks-sado", "Aralashtirmoq", "Kesish", "Qismlarga ajratmoq", "3gp dan saqlash", "Dastur"};
        list = new List("Menyu", List.IMPLICIT, options, null);
        list.addCommand(exit);
        list.setCommandListener(this);
        display.setCurrent(list);
    }

    public void pauseApp(){}

    /**
     * Serves as the single listener for the menu, form, f and browser, and dispatches on the
     * command and the screen. Ok branches test list.getSelectedIndex(), so the operation that runs
     * is the one still highlighted in the menu.
     */
    public void commandAction(Command c, Displayable d) {
        // For each file operation, the cleared form gets tf plus that operation's own fields, and
        // the browser is shown. The form appears only after a file is chosen there.
        if (c == List.SELECT_COMMAND && d == list) {
            int option = list.getSelectedIndex();
            switch(option){
                case 0:
                    openDir();
                    df();
                    form.append(tf);
                    form.append(tf1);
                    form.append(bt);
                    browser.setCommandListener(this);
                    display.setCurrent(browser);
                    break;
                case 1:
                    openDir();
                    df();
                    form.append(tf);
                    browser.setCommandListener(this);
                    display.setCurrent(browser);
                    break;
                case 2:
                    openDir();
                    df();
                    form.append(tf);
                    browser.setCommandListener(this);
                    // The echo branch reads this value as its repeat count.
                    form.append(tf1f3); //echo
                    display.setCurrent(browser);
                    break;
                case 3:
                    openDir();
                    df();
                    form.append(tf);
                    browser.setCommandListener(this);
                    display.setCurrent(browser);
                    break;
                case 4:
                    openDir();
                    df();
                    form.append(tf);
                    form.append(tf1f4); //start
                    form.append(tf2f4); //end
                    browser.setCommandListener(this);
                    display.setCurrent(browser);
                    break;
                case 5:
                    openDir();
                    df();
                    form.append(tf);
                    browser.setCommandListener(this);
                    display.setCurrent(browser);
                    break;
                case 6:
                    openDir();
                    df();
                    form.append(tf);
                    browser.setCommandListener(this);
                    display.setCurrent(browser);
                    break;
                case 7:
                    df();
                    form.addCommand(cancel);
                    form.append("Ovoz yozish (amr) dasturi - Dastur ovoz yozish ya'ni AMR ustida bir qancha amallar bajaradi.\nDastur tarjimoni: Ism Familiya\nSayt manzili: sayt.example\nE-mail: info@sayt.example");
                    display.setCurrent(form);
                    break;
            }
        }
        else if (c == exit) {
           notifyDestroyed();
        }
        // Goes back to the menu and clears both forms, resetting dir.
        if (c == cancel) {
            display.setCurrent(list);
            df();
        }

        // Pulls AMR frames out of a 3GP file. The file is read whole, runs of 32-byte blocks that
        // start with '<' are found, and their bytes are copied after a fresh AMR header.
        if (c == Ok && list.getSelectedIndex() == 6 && d == form){ //konvertatsiya 3gp->amr
            filepath = tf.getString();
            byte[] header = {35, 33, 65, 77, 82, 10}; // "#!AMR\n"
            int bodySize = 0;
            int start = 0;
            int start2 = 0;
            int end = 0;
            int last = 0;
            int off = 0;
            OutputStream out = null;
            try {
                // The player is used here only to get the duration that sizes the output.
                player = Manager.createPlayer(filepath);
                player.realize();
                vc = (VideoControl) player.getControl("VideoControl");
                // Output body size is estimated from the player's duration in microseconds. For
                // example, 10 s is 10,000,000 µs, times 16 / 10000 gives 16000 bytes. If the
                // player fails, bodySize stays 0 and only the header slot remains.
                bodySize = (int) (player.getDuration() * 16 / 10000);
                player.close();
                System.gc();
            } catch (Exception e) {
            }

            byte[] bb = new byte[1];
            FileConnection src2 = null; //input file
            FileConnection amrn = null;
            // There are six header bytes plus bodySize bytes of frames and spare room. Copying
            // stops once count reaches bodySize+6, so buff never grows past this size.
            byte[] buff = new byte[bodySize+38];

            try {
                src2 = (FileConnection) Connector.open(filepath, Connector.READ);
                // The extension is swapped, so "clip.3gp" gives "clip.amr".
                String filep2 = filepath.substring(0,filepath.length()-4);
                amrn = (FileConnection) Connector.open(filep2.concat(".amr"), Connector.WRITE);
                end = (int) src2.fileSize();
                amrn.create();
                out = amrn.openDataOutputStream();
                DataInputStream input = src2.openDataInputStream();
                // The whole source is loaded with a single read call into an array of its full
                // size.
                bb = new byte[end];
                input.read(bb);
                for(int j=0; j<6; j++){
                    buff[j] = header[j];
                }
                int count = 0;
                int j = 0;
                int k = 0;
                // AMR frames are taken from runs of 32-byte blocks starting with '<'
                while(j < end) {
                    // Scans forward until bb[j] and bb[j+32] are both '<', which moves start away
                    // from the previous run's start. For example, with a run at 100, start becomes
                    // 100 and j leaves the loop at 101.
                    while(start == start2){
                        if ((bb[j] == '<') && (bb[j+32] == '<')){
                            start = j;
                        }
                        j++;
                    }
                    k = start;
                    start2 = start;
                    // The run is followed in 32-byte steps while each block begins with '<'.
                    // last ends at the last block of the run, and j resumes scanning from there.
                    while(bb[k] == '<'){
                        last = k;
                        k += 32;
                        j = last;
                    }
                    // Copies from start through the end of the last block, which is last - start +
                    // 32 bytes. For example, blocks at 100, 132 and 164 give 96 bytes. count keeps
                    // growing past bodySize+6, so later runs are counted but not stored.
                    for(int i=0; i < (last - start + 32); i++){
                        if(count < (bodySize+6))
                            buff[count + 6] = bb[start + i];
                        count++;
                    }
                }
                input = null;
                src2.close();
                amrn.close();
            } catch (Exception e) {
                start = 0;
                count = 0;
                start2 = 0;
            }
            try{
                out.write(buff);
                out.close();
                amrn.close();
                src2.close();
                buff=null;
            }
            catch(Exception e){
            }
        }
        // Joins two files. The second file's name is the first path minus its last four characters
        // plus "1.amr", so "a.amr" pairs with "a1.amr". The result goes to path + ".amr".
        if (c == Ok && list.getSelectedIndex() == 5 && d == form){ //qo'shish
            filepath = tf.getString();
            String filep = filepath.substring(0,filepath.length()-4); //file part2
            filep = filep.concat("1.amr");
            FileConnection amr = null;
            FileConnection src2 = null;
            FileConnection src = null;
            OutputStream out = null;
            try {
                // The output is opened and created before either input is read.
                amr = (FileConnection) Connector.open(filepath + ".amr", Connector.WRITE);
                src2 = (FileConnection) Connector.open(filep, Connector.READ);
                amr.create();
                out = amr.openDataOutputStream();

                src = (FileConnection) Connector.open(filepath, Connector.READ);
                DataInputStream values = src.openDataInputStream();
                DataInputStream values2 = src2.openDataInputStream();

                int end = (int) src.fileSize();
                int end2 = (int) src2.fileSize();
                // Each file is copied whole with its header, so the second file's six header bytes
                // land in the middle of the output.
                byte[] bb = new byte[end];
                values.read(bb);
                out.write(bb);
                bb = null;
                byte[] cc = new byte[end2];
                values2.read(cc);
                out.write(cc);
                cc = null;
                values.close();
                values2.close();
                out.close();
                src.close();
                src2.close();
                amr.close();
            } catch (Exception e) {
                // Closes what was opened, in the order it was opened.
                try {
                    amr.close();
                    src2.close();
                    src.close();
                } catch (Exception e2) {
                }
            }
        }
        // Mixes two files. Each file keeps the second of every pair of 32-byte blocks, then the
        // kept blocks are interleaved, one from each file per step, after the first file's header.
        // The output is written to path + ".amr".
        if (c == Ok && list.getSelectedIndex() == 3 && d == form){ //aralashtirish
            filepath = tf.getString();
            int k = 0;

            String filep = filepath.substring(0,filepath.length()-4); //file part2
            filep = filep.concat("1.amr");
            FileConnection src, src2, amr = null;

            try {
                src = (FileConnection) Connector.open(filepath, Connector.READ);
                src2 = (FileConnection) Connector.open(filep, Connector.READ);
                amr = (FileConnection) Connector.open(filepath + ".amr", Connector.WRITE);
                amr.create();

                int end = (int) src.fileSize();
                byte[] bb = new byte[end];
                // Holds the header plus half of the body.
                byte[] buff = new byte[(end-6)/2+6]; //qism 1
                DataInputStream values = src.openDataInputStream();
                DataInputStream values2 = src2.openDataInputStream();

                OutputStream out = amr.openDataOutputStream();
                values.read(bb);

                for(int j=0; j<6; j++){
                    buff[j] = bb[j];
                }
                srcPos = 0;
                dstPos = 0;
                // Each pass skips 32 bytes and copies the next 32, and the final pair is not
                // taken. For example, with end = 646 the body has 10 pairs, the loop runs 9 times,
                // and blocks 1, 3, …, 17 become 288 bytes of buff.
                for(int j=0; j < (end-6)/(32+32)-1; j++){
                    srcPos += 32;
                    for(int i=0; i < 32; i++){
                        buff[dstPos + 6] = bb[srcPos + 6];
                        srcPos++;
                        dstPos++;
                    }
                }
                bb = null;
                src.close();

                int end2 = (int) src2.fileSize();
                bb = new byte[end2];
                // Like buff, buff2 keeps a six-byte header slot, which the interleave below skips
                // at part2Pos+6.
                byte[] buff2 = new byte[(end2-6)/2+6]; //дополнительная 2
                values2.read(bb);

                srcPos = 0;
                dstPos = 0;
                for(int j=0; j < (end2-6)/(32+32)-1; j++){
                    srcPos += 32;
                    for(int i=0; i < 32; i++){
                        buff2[dstPos + 6] = bb[srcPos + 6];
                        srcPos++;
                        dstPos++;
                    }
                }
                bb = null;
                src2.close();
                // The output array takes the shorter file's length, so the interleave is bounded
                // by the smaller input.
                int len = end;
                if(end>end2)
                    len = end2;
                bb = new byte[len];
                for(int j=0; j<6; j++){
                    bb[j] = buff[j];
                }

                // interleave 32-byte blocks of both parts
                int part2Pos = 0;
                srcPos = 0;
                dstPos = 0;
                // Each step writes 64 bytes, one block from each part. With len = 646 it runs 9
                // times and fills 582 bytes; the remaining 64 stay zero and are still written by
                // out.write(bb).
                for(k = 0; k < (len-6)/(32+32)-1; k++){

                    for(int i=0; i < 32; i++){
                        bb[dstPos + 6] = buff[srcPos + 6];
                        srcPos++;
                        dstPos++;
                    }
                    for(int j=0; j < 32;j++){
                        bb[dstPos + 6] = buff2[part2Pos + 6];
                        part2Pos++;
                        dstPos++;
                    }

                }
                buff = null;
                buff2 = null;
                out.write(bb);
                out.close();
                bb = null;
                amr.close();
            } catch (Exception e) {

            }
        }
        // Reverse and echo share the setup. The output array has the source's size and starts with
        // the source's header, so the result has the same length as the input.
        if(c == Ok && (list.getSelectedIndex() == 1 || list.getSelectedIndex() == 2) && d == form){ //teskari aks sado
            filepath = tf.getString();
            FileConnection src, amr = null;

            try {
                src = (FileConnection) Connector.open(filepath, Connector.READ);
                amr = (FileConnection) Connector.open(filepath + ".amr", Connector.WRITE);
                amr.create();

                int end = (int) src.fileSize();
                byte[] bb = new byte[end];
                byte[] buff = new byte[end];
                DataInputStream values = src.openDataInputStream();
                OutputStream out = amr.openDataOutputStream();
                values.read(bb);
                for(int j=0; j<6; j++){
                    buff[j] = bb[j];
                }

                // Output block n takes the source block that is n+1 blocks from the end. dstPos
                // grows by 64 because srcPos also grows by 32 inside the term end - dstPos +
                // srcPos. For example, with end = 102 (three blocks) the copies come from 70..101,
                // then 38..69, then 6..37.
                if(c == Ok && list.getSelectedIndex() == 1){
                    srcPos = 0;
                    dstPos = 32;

                    for(int j=0; j < (end-6)/32; j++){
                        for(int i=0; i < 32; i++){
                            buff[srcPos + 6] = bb[end - dstPos + srcPos];
                            srcPos++;
                        }
                        dstPos += 64;
                    }
                }
                // Within each group of repeats 64-byte blocks, only the first is kept and written
                // repeats times. The inner rewind of 64 restores srcPos, and the later jump skips
                // the whole group. With repeats = 2, blocks A B C D become A A C C.
                if(c == Ok && list.getSelectedIndex() == 2 && d == form){
                    filepath = tf.getString();
                    int repeats = Integer.parseInt(tf1f3.getString());
                    srcPos = 0;
                    dstPos = 0;
                    // A repeat count of 0 divides by zero here. The exception is caught and the
                    // created output stays empty.
                    for(int j=0; j < (end-6)/(64*repeats); j++){
                        for(int i=0; i < repeats; i++){
                            for(int k=0; k < 64; k++){
                                buff[dstPos + 6] = bb[srcPos + 6];
                                srcPos++;
                                dstPos++;
                            }
                            srcPos -= 64;
                        }
                        srcPos += 64*repeats;
                    }
                }
                out.write(buff);
                out.close();
                src.close();
                amr.close();
            }
            catch (Exception e) {

            }
        }
        // Cuts out a byte range. The start field and the end field are byte offsets into the file,
        // and the output is the source's header followed by the bytes between them.
        if (c == Ok && list.getSelectedIndex() == 4 && d == form){ //kesish
            filepath = tf.getString();
            FileConnection src, amr = null;
            OutputStream out = null;
            try {
                int start = Integer.parseInt(tf1f4.getString()); //start
                // end becomes the output length, not an offset.
                int end = Integer.parseInt(tf2f4.getString())-start;
                src = (FileConnection) Connector.open(filepath, Connector.READ);
                amr = (FileConnection) Connector.open(filepath + ".amr", Connector.WRITE);
                amr.create();

                byte[] bb = new byte[(int) src.fileSize()];
                byte[] buff = new byte[end];
                DataInputStream values = src.openDataInputStream();
                out = amr.openDataOutputStream();
                values.read(bb);
                srcPos = 0;
                for(int j=0; j<6; j++){
                    buff[j] = bb[j];
                }
                // Copies source offsets start+6 up to the end field minus 1 into buff[6..]. For
                // example, start 1000 and end 3000 give a 2000-byte file holding bytes 1006..2999.
                // Offsets that are not multiples of 32 cut through frames.
                for(int j=0; j < end-6; j++){
                        buff[srcPos + 6] = bb[srcPos+6+start];
                        srcPos++;
                    }
                out.write(buff);
                out.close();
                src.close();
                amr.close();
            }
            catch (Exception e) {

            }
        }
        // Changes speed by dropping or repeating 32-byte frames, chunk by chunk, without loading
        // the whole file. A positive tf1 value speeds up and a negative one slows down. With 0
        // neither loop runs, so only the header is written.
        if (c == Ok && list.getSelectedIndex() == 0 && d == form){ //tezligini o'zgartirish
            filepath = tf.getString();

            FileConnection src, amrn = null;
            byte[] header = {35, 33, 65, 77, 82, 10}; // "#!AMR\n"
            byte[] buff = new byte[1];
            byte[] read = new byte[1];
            buffer = Integer.parseInt(bt.getString()) * 1024;
            srcPos = 0;
            dstPos = 0;

            try {
                src = (FileConnection) Connector.open(filepath, Connector.READ);
                amrn = (FileConnection) Connector.open(filepath + ".amr", Connector.WRITE);
                amrn.create();
                remaining = (int) src.fileSize();
                int end = remaining; //fayl hajmi
                int mode = Integer.parseInt(tf1.getString());
                int step = 0;
                // step is the output chunk size. With a 10240-byte buffer, mode 2 gives 5120 and
                // mode -2 gives 20480.
                if(mode > 0) step = buffer/mode;
                if(mode < 0) step = buffer * mode * (-1);

                InputStream values = src.openInputStream();
                OutputStream out = amrn.openOutputStream();
                // The source header is skipped and a fresh one is written, so the loops see only
                // frame data.
                values.skip(6);
                out.write(header);

                if(mode > 0){ //tezlashtirish
                    while(remaining > 6){
                        // The last chunk shrinks buffer to what is left, so the read and the loop
                        // bounds match the data remaining.
                        if(remaining < buffer){
                            buffer = remaining;
                        }
                        read = new byte[buffer];
                        buff = new byte[step];
                        values.read(read);
                        // keep one 32-byte frame out of every mode frames
                        while ((srcPos < buffer-(32*mode))) {
                            for (int i=0; i < 32; i++) {
                                buff[dstPos] = read[srcPos];
                                srcPos++;
                                dstPos++;
                            }
                            srcPos += (mode-1)*32;
                        }
                        out.write(buff, 0, dstPos);
                        read = null;
                        srcPos = 0;
                        dstPos = 0;

                        // remaining starts at the full file size, header included, so the loop
                        // ends once 6 or fewer bytes are counted as left.
                        remaining -= buffer;
                        buff = null;
                    }
                }
                if(mode < 0){ //sekinlashtirish
                    while(remaining > 6){
                        if(remaining < buffer){
                            buffer = remaining;
                        }
                        read = new byte[buffer];
                        buff = new byte[step];
                        values.read(read);

                        // repeat each 32-byte frame -mode times
                        while ((srcPos < buffer-(32*mode*(-1)))) {
                            for(int j = 0; j < mode*(-1); j++) {
                                for (int i=0; i < 32; i++) {
                                    buff[dstPos] = read[srcPos];
                                    srcPos++;
                                    dstPos++;
                                }
                                srcPos -= 32;
                            }
                            srcPos += 32;
                        }
                        out.write(buff, 0, dstPos);
                        read = null;
                        buff = null;
                        remaining -= buffer;
                        srcPos = 0;
                        dstPos = 0;
                    }
                }

                out.close();
                src.close();
                amrn.close();
            } catch (Exception e) {
                // This branch and the recording's stop show their errors on the form. The other
                // branches fail without any message.
                form.append(e + "");
            }
        }
        // Records from the microphone through the MMAPI capture locator asking for AMR encoding.
        // The bytes collect in output until the stop command.
        if (c == cap && d == form){
            display.setCurrent(f);
            f.deleteAll();
            f.append("Diktafondan ovoz yozish...");
            try {
                player = Manager.createPlayer("capture://audio?encoding=amr");
                player.realize();
                rc = (RecordControl) player.getControl("RecordControl");
                output = new ByteArrayOutputStream();
                rc.setRecordStream(output);
                rc.startRecord();
                player.start();
            } catch (Exception e) {
            }
        }
        // Leaves the browser for the menu and resets dir so the next listing starts at the roots.
        if (c == can2){
            dir = "/";
            display.setCurrent(list);
        }
        // Lets the form's browse command list the storage roots again.
        if (c == browse){
            dir = "/";
            openDir();
            display.setCurrent(browser);
        }
        // At the root list dir is cleared first, so back takes its append path and a root name
        // such as "root1/" becomes the whole dir.
        if (c == List.SELECT_COMMAND && d == browser){
            int index = browser.getSelectedIndex();
            if(dir =="/"){
                dir = "";
            }
            selected = browser.getString(index);
            back(this, selected);
            openDir();
            browser.setTitle(filepath);
        }
        // commit completes the recording before the memory stream is copied out. The file goes to
        // filepath + ".amr", where filepath is the value last set by openDir or an Ok branch.
        if (c == stop && d == f) {
            try {
                f.deleteAll();
                f.append("Faylni saqlash...");
                rc.commit();
                player.close();
                byte[] voice = output.toByteArray();
                FileConnection amr = (FileConnection) Connector.open(filepath + ".amr", Connector.WRITE);
                amr.create();
                OutputStream out = amr.openDataOutputStream();
                out.write(voice);
                out.close();
                amr.close();
                voice = null;
            } catch (Exception e) {
                form.append(e + "");
            }
            display.setCurrent(form);
        }
    }

    public void destroyApp(boolean c){}

    /**
     * Updates dir for the chosen entry. ".." drops the last segment: the search starts at length-2
     * to step over the trailing '/', so "root1/music/" becomes "root1/" and "root1/" becomes "/".
     * Any other name is appended.
     */
    static void back(AMREditor c, String selected) {
        if (c.dir.equals("/")){
           c.dir = selected;
        }
        else {
            if (selected.equals("..")){
                int temp = c.dir.lastIndexOf('/', c.dir.length()-2);
                if (temp != -1) {
                        c.dir = c.dir.substring(0, temp+1);
                }
                else {
                        c.dir = "/";
                }
            }
            else {
                c.dir = c.dir + selected;
            }
        }
        // a file (not a directory) was chosen
        if (c.dir.indexOf("/", c.dir.length() - 2) == -1 && c.dir !="..") {
            c.display.setCurrent(c.form);
        }
    }

    public void openDir(){
        try {
            browser.deleteAll();
            if ("/".equals(dir)) {
                enumeration = FileSystemRegistry.listRoots();
            } else {
                filepath = "file:///" + dir;
                // tf is set before listing, so when dir names a file its URL reaches the form even
                // though listing a file fails and control goes to the catch.
                tf.setString(filepath);
                fc0 = (FileConnection) Connector.open(filepath, Connector.READ);
                enumeration = fc0.list();
                browser.append("..", null);
            }
            while (enumeration.hasMoreElements()) {
               String fileName = (String) enumeration.nextElement();
               browser.append(fileName, null);
            }
            if(fc0 != null){
                fc0.close();
            }
        } catch (Exception e) {
            // On failure the title shows the dir that could not be listed, and the connection is
            // closed if one was opened.
            browser.setTitle(dir);
            try {
                fc0.close();
            } catch (Exception e2) {
            }
        }

    }
}
