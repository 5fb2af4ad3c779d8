/*
 * Plays MIDI clips from /snd/<index>.mid on a background thread. play stops the current clip,
 * loads the new one, sets ready and notifies. The worker in run waits on this object until ready
 * is set, clears it and starts the clip, looping if requested. Both sides synchronize on this
 * object, so each play call starts a clip at most once.
 */
import com.samsung.util.AudioClip;

public final class SoundPlayer extends Thread {
    public Thread workerThread;
    private boolean looping;
    private int volume = 6;
    public boolean ready;
    public AudioClip clip;

    public SoundPlayer() {
        startWorker();
    }

    private void startWorker() {
        workerThread = new Thread(this);
        workerThread.start();
    }

    private void loadClip(int index) {
        try {
            clip = new AudioClip(3, new StringBuffer("/snd/").append(index).append(".mid").toString());
        } catch (Exception ex) {
        }
    }

    /**
     * The worker loops forever, and exceptions from waiting or playing are ignored, so a clip that
     * fails to load or play just leaves the worker waiting for the next play call.
     */
    public final void run() {
        while (true) {
            synchronized (this) {
                try {
                    while (!ready) {
                        wait();
                    }
                } catch (Exception ex) {
                }
            }
            try {
                synchronized (this) {
                    ready = false;
                    if (looping) {
                        clip.play(0, volume);
                    } else {
                        clip.play(1, volume);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public final synchronized void play(int index, boolean looping) {
        this.looping = looping;
        try {
            stopClip();
            loadClip(index);
            ready = true;
            notify();
        } catch (Exception ex) {
        }
    }

    public final void stopClip() {
        try {
            clip.stop();
            ready = false;
        } catch (Exception ex) {
        }
    }
}
