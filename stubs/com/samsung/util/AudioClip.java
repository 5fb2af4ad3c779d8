// Stand-in for com.samsung.util.AudioClip, the sound API that Samsung phones
// carry in their firmware; no registry serves it. Only what SoundPlayer calls:
// it loads a MIDI clip from the jar and plays it through javax.sound.midi
// where the machine has a sequencer, and stays silent where it has none.
package com.samsung.util;

import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

public class AudioClip {
    private static Sequencer sequencer;
    private final Sequence sequence;

    // type is the phone's format code (3: MIDI); throws when the clip is missing or unreadable
    public AudioClip(int type, String name) throws Exception {
        InputStream in = AudioClip.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalArgumentException("no clip " + name);
        }
        try {
            sequence = MidiSystem.getSequence(in);
        } finally {
            in.close();
        }
    }

    // loop 0 repeats until stopped, 1 plays once; volume is left to the machine's mixer
    public void play(int loop, int volume) {
        try {
            synchronized (AudioClip.class) {
                if (sequencer == null) {
                    sequencer = MidiSystem.getSequencer();
                    sequencer.open();
                }
                sequencer.stop();
                sequencer.setSequence(sequence);
                sequencer.setTickPosition(0);
                sequencer.setLoopCount(loop == 0 ? Sequencer.LOOP_CONTINUOUSLY : 0);
                sequencer.start();
            }
        } catch (Exception e) {
            // no sequencer or sound device on this machine: the clip stays silent
        }
    }

    public void stop() {
        synchronized (AudioClip.class) {
            if (sequencer != null && sequencer.getSequence() == sequence) {
                sequencer.stop();
            }
        }
    }
}
