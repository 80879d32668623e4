/*
 * Plays sounds through one shared SoundPool. init must run before any other method, because it
 * sets the context and pool that load and play use. Each game id maps to a pool sample (samples),
 * the stream last started for it (streams), a volume (volumes, 100 by default) and a loop mark
 * (loops). play restarts an id's stream, stop ends it, and pauseAll and resumeAll pause and resume
 * every stream at once.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Sounds by id, played with a SoundPool from the assets ("snd/" + name + ".ogg"). There is one
 * sound system per process, so everything is static; GameScreen reaches it through an instance.
 * Volumes run from 0 to 100.
 */
public class SoundManager {
    static SoundPool pool;
    static final HashMap<Integer, Integer> samples = new HashMap<Integer, Integer>();
    static final HashMap<Integer, Integer> streams = new HashMap<Integer, Integer>();
    static final HashMap<Integer, Float> volumes = new HashMap<Integer, Float>();
    static final HashSet<Integer> loops = new HashSet<Integer>();
    static Context context;

    static void init(Context appContext) {
        context = appContext;
        // At most 16 streams play at once; beyond that the pool stops a lower-priority or older
        // stream to make room.
        pool = new SoundPool.Builder()
                .setMaxStreams(16)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    public static void loadSound(String name, int id) {
        // The loop mark is removed first, so reusing an id for a one-shot sound clears an earlier
        // loop.
        loops.remove(id);
        load(name, id);
    }

    public static void loadLoopSound(String name, int id) {
        loops.add(id);
        load(name, id);
    }

    /**
     * Loads a file under an id. The id keeps whether it loops; a new id plays once.
     */
    public static void load(String name, int id) {
        try {
            AssetFileDescriptor fd = context.getAssets().openFd("snd/" + name + ".ogg");
            // pool.load returns at once and decodes in the background, so a play right after
            // loading may stay silent. A failed open only logs the error and leaves any earlier
            // sample under the id.
            samples.put(id, pool.load(fd, 1));
            fd.close();
        } catch (IOException e) {
            Log.log("SoundManager", name, e);
        }
    }

    public static void play(int id) {
        Integer sample = samples.get(id);
        if (sample == null) {
            return;
        }
        // Stopping first keeps one stream per id, so a second play restarts the sound instead of
        // overlapping it.
        stop(id);
        float volume = volumeOf(id) / 100f;
        // A volume of 50 gives 0.5 on both channels, and loop -1 repeats forever while 0 plays
        // once. The stream is recorded so that stop and setVolume can reach it.
        streams.put(id, pool.play(sample, volume, volume, 1, loops.contains(id) ? -1 : 0, 1f));
    }

    public static void playSe(int id) {
        play(id);
    }

    public static void playSound(int id) {
        play(id);
    }

    /**
     * Sets the volume and starts the sound only if it was not started before.
     */
    public static void playVolume(float volume, int id) {
        setVolume(volume, id);
        // Starts only when no stream is recorded. A finished one-shot stays recorded until stop,
        // so it is not replayed here.
        if (!streams.containsKey(id)) {
            play(id);
        }
    }

    public static void stop(int id) {
        Integer stream = streams.remove(id);
        if (stream != null) {
            pool.stop(stream);
        }
    }

    public static void stop() {
        // Stops every recorded stream, then forgets all of them, so later playVolume calls start
        // afresh.
        for (Integer stream : streams.values()) {
            pool.stop(stream);
        }
        streams.clear();
    }

    public static void setVolume(float volume, int id) {
        // The volume is stored even when no stream is playing, so the next play uses it.
        volumes.put(id, volume);
        Integer stream = streams.get(id);
        if (stream != null) {
            pool.setVolume(stream, volume / 100f, volume / 100f);
        }
    }

    /**
     * The volume of an id, which GameScreen saves and later restores.
     */
    public static float getPosition(int id) {
        return volumeOf(id);
    }

    public static void fadeOut(int id) {
        // Stops at once; the volume is not lowered gradually.
        stop(id);
    }

    /** Back to full volume. */
    public static void reset(int id) {
        setVolume(100f, id);
    }

    static float volumeOf(int id) {
        Float volume = volumes.get(id);
        return volume == null ? 100f : volume;
    }

    static void pauseAll() {
        // autoPause pauses every active stream, and autoResume resumes only the streams that
        // autoPause paused.
        pool.autoPause();
    }

    static void resumeAll() {
        pool.autoResume();
    }
}
