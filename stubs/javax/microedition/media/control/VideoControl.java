/*
 * Stand-in for JSR-135's VideoControl, which MicroEmulator 2.0.4 does not carry.
 * AMREditor only holds one, so it has no members.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {
}
