/*
 * Keeps three sparse, index-addressed caches of animation clips (sequences), sprite sheets and
 * named music streams, sized from a header file read once in the constructor. Callers load
 * sequences by id, and most load paths then scan every loaded sequence with collectIds to gather
 * the sheet and stream ids their frames reference. They then prune slots no longer referenced and
 * load referenced ones still missing. References from non-looping sequences (for sheets) or
 * non-interruptible sequences (for streams) are stored as -id-1, which the load loops skip. The
 * slot arrays are shared state changed in place, and a StringBuilder is reused as a path buffer
 * between loads.
 */
package com.elmeRen.reserveirIST.animation2;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reservoirIST.canvas.SoundPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Indexed bank of sprite sheets, animation clips,
 * and streams.
 */
public class IndexedResourceBank implements Lifecycle {

    /** Loaded sprite sheet slots (sparse; null = not loaded). */
    private SpriteSheet[] clips;
    /** Loaded stream playables (sparse; null = not loaded). */
    private Playable[] streams;
    /** Loaded animation clip slots (sparse; null = not loaded). */
    private AnimationClip[] sequences;
    /** File names for streams. */
    private String[] names;

    /** Parse header at {@code fileName} to allocate slot arrays. */
    public IndexedResourceBank(String fileName) {
        // If the header cannot be read, the error is printed, every slot array stays null, and any
        // later load call that indexes them will throw.
        try {
            load(fileName);
        } catch (Exception ex) {
            // header load failed — report it and leave arrays null
            ex.printStackTrace();
        }
    }

    /** @return loaded sprite sheet slots */
    public SpriteSheet[] getClips() { return clips; }
    /** @return loaded stream slots */
    public Playable[] getStreams() { return streams; }

    /** Read header at {@code fileName} to allocate slot arrays. */
    private void load(String fileName) throws IOException {
        InputStream input = AssetLoader.openStream(fileName);
        DataInputStream data = new DataInputStream(input);

        // Header layout, in order: a short sprite-sheet count, the name table read by readNames,
        // then a short sequence count; nothing after that is read.
        short clipNum = data.readShort();
        readNames(data);
        short animNum = data.readShort();
        data.close();
        // A read failure throws before these two arrays are assigned, so clips and sequences stay
        // null, though readNames may already have set names and streams.
        clips = new SpriteSheet[clipNum];
        sequences = new AnimationClip[animNum];
    }

    /** Parse the name table that follows the header. */
    private void readNames(DataInputStream data) throws IOException {
        String[] currentList;
        // A count of -1 marks an absent name table: names and streams keep what they held (null on
        // first construction), and the loop below runs zero times.
        short nameNum = data.readShort();
        if (nameNum != -1) {
            names = new String[nameNum];
            currentList = names;
            // Stream slots are sized to match the name table, so stream id n is always opened from
            // names[n].
            streams = new Playable[nameNum];
        } else {
            currentList = names;
        }
        for (int i = 0; i < nameNum; i++) {
            currentList[i] = data.readUTF();
        }
    }

    /** Load all clips and streams linked to sequences. */
    private void loadLinked(String defLoc, boolean dispose, StringBuilder in)
            throws Exception {
        List<Integer> clipIndex = new ArrayList<Integer>();
        List<Integer> streamIndex = new ArrayList<Integer>();
        // Ids arrive encoded by collectIds; only non-negative ones are loaded below, the negative
        // ones only affect pruning.
        collectIds(sequences, clipIndex, streamIndex);
        if (dispose) {
            // With decoding on, sheets referenced only by non-looping sequences (stored negative)
            // stay loaded even though this method will not load them.
            pruneClips(clips, clipIndex, true);
        }

        int lastNum = clipIndex.size();
        StringBuilder sb = in;
        // Cleared first because loadSequencesInto and loadSequencesFlagged hand over the builder
        // still holding the last sequence path.
        sb.delete(0, sb.length());
        for (int i = 0; i < lastNum; i++) {
            int id = clipIndex.get(i);
            if (id > -1 && clips[id] == null) {
                // The builder is empty here, so it holds only this sheet's tag when
                // SpriteSheet.load receives it.
                sb = AssetLoader.appendIntTag2(sb, id);
                clips[id] = SpriteSheet.load(defLoc, sb);
                sb.delete(0, sb.length());
            }
        }
        clipIndex.clear();

        if (dispose) {
            // Stops every loaded stream and closes each slot whose index containsInt does not find
            // in the list.
            pruneStreams(streams, streamIndex);
        }
        int streamNum = streamIndex.size();
        for (int i = 0; i < streamNum; i++) {
            int id = streamIndex.get(i);
            // Example: stream 2 from an interruptible sequence is stored as 2 and opened from
            // defLoc plus names[2]; from a non-interruptible one it is stored as -3 and skipped
            // here.
            if (id > -1 && streams[id] == null) {
                sb = sb.append(defLoc);
                sb = AssetLoader.appendNamed(sb, names[id]);
                streams[id] = SoundPlayer.createMusic(sb);
                sb.delete(0, sb.length());
                streams[id].setLoopCount(1);
            }
        }
        streamIndex.clear();
    }

    /**
     * Loads each requested sequence id not yet loaded, then its linked sheets and streams; with
     * dispose set, it first releases every loaded sequence that is unrequested or incomplete. Ids
     * must be -1, which is skipped, or a valid slot index.
     */
    public void loadSequences(String defLoc, List<Short> seqId, boolean dispose)
            throws Exception {
        if (dispose) {
            pruneSequences(sequences, seqId);
        }
        StringBuilder sb = new StringBuilder();
        int lastNum = seqId.size();
        for (int i = 0; i < lastNum; i++) {
            short id = seqId.get(i);
            // Loaded slots are left as they are, so a sequence kept by pruning is never reloaded.
            if (id != -1 && sequences[id] == null) {
                sb = sb.append(defLoc);
                sb = AssetLoader.appendIntTag(sb, id);
                // The path is defLoc followed by the sequence's int tag; defLoc and this bank are
                // passed alongside it.
                sequences[id] = AnimationClip.load(defLoc, sb.toString(), this);
                sb.delete(0, sb.length());
            }
        }
        // The builder is empty here because each iteration clears it after use.
        loadLinked(defLoc, dispose, sb);
    }

    /** Variant of {@link #loadSequences} reusing {@code in} as the builder. */
    public void loadSequencesInto(String defLoc, List<Short> seqId,
            boolean dispose, StringBuilder in) throws Exception {
        StringBuilder sb = in;
        if (dispose) {
            pruneSequences(sequences, seqId);
        }
        int lastNum = seqId.size();
        for (int i = 0; i < lastNum; i++) {
            short id = seqId.get(i);
            if (id != -1 && sequences[id] == null) {
                // Cleared before each use rather than after, so the last path stays in the
                // caller's builder until loadLinked clears it.
                sb.delete(0, sb.length());
                sb = sb.append(defLoc);
                sb = AssetLoader.appendIntTag(sb, id);
                sequences[id] = AnimationClip.load(defLoc, sb.toString(), this);
            }
        }
        loadLinked(defLoc, dispose, sb);
    }

    /** As above, plus per-sequence flags. */
    public void loadSequencesFlagged(String defLoc, List<Short> seqId,
            List<boolean[]> flags, boolean dispose, StringBuilder in)
            throws Exception {
        StringBuilder sb = in;
        if (dispose) {
            pruneSequences(sequences, seqId);
        }
        int lastNum = seqId.size();
        for (int i = 0; i < lastNum; i++) {
            short id = seqId.get(i);
            if (id != -1 && sequences[id] == null) {
                sb.delete(0, sb.length());
                sb = sb.append(defLoc);
                sb = AssetLoader.appendIntTag(sb, id);
                // Flags are matched to seqId by list position i, not by sequence id, so a non-null
                // flags list must be at least as long as seqId.
                boolean[] mask = (flags == null)
                        ? null : flags.get(i);
                sequences[id] = AnimationClip.loadMasked(defLoc,
                        sb.toString(), mask, this);
            }
        }
        loadLinked(defLoc, dispose, sb);
    }

    /**
     * Loads the given ids, then prunes sheets and streams against all loaded sequences and
     * optionally preloads them; sequences themselves are never pruned here.
     */
    public void loadSequenceIds(String defLoc, boolean preloadClips,
            boolean preloadStreams, short... seqId) throws Exception {
        StringBuilder sb = new StringBuilder();
        int lastNum = seqId.length;
        boolean loadedSomething = false;
        for (int i = 0; i < lastNum; i++) {
            short id = seqId[i];
            if (id != -1 && sequences[id] == null) {
                sb = sb.append(defLoc);
                sb = AssetLoader.appendIntTag(sb, id);
                sequences[id] = AnimationClip.load(defLoc, sb.toString(), this);
                sb.delete(0, sb.length());
                loadedSomething = true;
            }
        }
        // If every id was -1 or already loaded, the method returns here and sheets and streams are
        // left untouched.
        if (!loadedSomething) {
            return;
        }
        List<Integer> clipId = new ArrayList<Integer>();
        List<Integer> streamId = new ArrayList<Integer>();
        collectIds(sequences, clipId, streamId);

        // Runs even with preloading off; without decoding, sheets referenced only by non-looping
        // sequences are released as well, unlike in loadSequence.
        pruneClips(clips, clipId, false);
        if (preloadClips) {
            lastNum = clipId.size();
            for (int i = 0; i < lastNum; i++) {
                int id = clipId.get(i);
                if (id > -1 && clips[id] == null) {
                    sb = AssetLoader.appendIntTag2(sb, id);
                    clips[id] = SpriteSheet.load(defLoc, sb);
                    sb.delete(0, sb.length());
                }
            }
            clipId.clear();
        }

        // Called regardless of preloadStreams, so every loaded stream is stopped here.
        pruneStreams(streams, streamId);
        if (preloadStreams) {
            lastNum = streamId.size();
            for (int i = 0; i < lastNum; i++) {
                int id = streamId.get(i);
                if (id > -1 && streams[id] == null) {
                    sb = sb.append(defLoc);
                    sb = AssetLoader.appendNamed(sb, names[id]);
                    streams[id] = SoundPlayer.createMusic(sb);
                    sb.delete(0, sb.length());
                    streams[id].setLoopCount(1);
                }
            }
            streamId.clear();
        }
    }

    /**
     * Single-id form with no early return: assets are pruned and optionally preloaded even when
     * the sequence was already loaded.
     */
    public void loadSequence(String defLoc, short seqId, boolean preloadClips,
            boolean preloadStreams) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (seqId != -1 && sequences[seqId] == null) {
            sb = sb.append(defLoc);
            sb = AssetLoader.appendIntTag(sb, seqId);
            sequences[seqId] = AnimationClip.load(defLoc, sb.toString(), this);
            sb.delete(0, sb.length());
        }
        List<Integer> clipId = new ArrayList<Integer>();
        List<Integer> streamId = new ArrayList<Integer>();
        collectIds(sequences, clipId, streamId);

        // Decoding is on here, so sheets referenced by non-looping sequences survive the prune
        // even if they are not loaded.
        pruneClips(clips, clipId, true);
        if (preloadClips) {
            int lastNum = clipId.size();
            for (int i = 0; i < lastNum; i++) {
                int id = clipId.get(i);
                if (id > -1 && clips[id] == null) {
                    sb = AssetLoader.appendIntTag2(sb, id);
                    clips[id] = SpriteSheet.load(defLoc, sb);
                    sb.delete(0, sb.length());
                }
            }
            clipId.clear();
        }

        pruneStreams(streams, streamId);
        if (preloadStreams) {
            int lastNum = streamId.size();
            for (int i = 0; i < lastNum; i++) {
                int id = streamId.get(i);
                if (id > -1 && streams[id] == null) {
                    sb = sb.append(defLoc);
                    sb = AssetLoader.appendNamed(sb, names[id]);
                    streams[id] = SoundPlayer.createMusic(sb);
                    sb.delete(0, sb.length());
                    streams[id].setLoopCount(1);
                }
            }
            streamId.clear();
        }
    }

    /** Individually load a list of sprite sheets. */
    public void loadClips(String defLoc, int... clipId) throws Exception {
        // A null array is ignored; ids are not checked for -1, so each must be a valid slot index.
        if (clipId != null) {
            StringBuilder sb = new StringBuilder();
            int lastNum = clipId.length;
            for (int i = 0; i < lastNum; i++) {
                int id = clipId[i];
                if (clips[id] == null) {
                    sb = AssetLoader.appendIntTag2(sb, id);
                    clips[id] = SpriteSheet.load(defLoc, sb);
                    sb.delete(0, sb.length());
                }
            }
        }
    }

    /** Dispose some sprite sheets by id. */
    public void unloadClips(int... clipId) {
        if (clipId != null) {
            int lastNum = clipId.length;
            for (int i = 0; i < lastNum; i++) {
                int id = clipId[i];
                // Ids that are not loaded are ignored; released slots become null and can be
                // loaded again later.
                if (clips[id] != null) {
                    clips[id].release();
                    clips[id] = null;
                }
            }
        }
    }

    /** Dispose one sequence. */
    public void unloadSequence(short clipId, boolean pruneAssets) {
        // Needed because a failed header read leaves sequences null.
        if (sequences != null) {
            if (sequences[clipId] != null) {
                sequences[clipId].release();
                sequences[clipId] = null;
            }
            if (pruneAssets) {
                List<Integer> clipIndex = new ArrayList<Integer>();
                List<Integer> streamIndex = new ArrayList<Integer>();
                // Collected after the removal, so sheets and streams used only by the released
                // sequence drop out of the lists and are freed.
                collectIds(sequences, clipIndex, streamIndex);
                pruneClips(clips, clipIndex, false);
                pruneStreams(streams, streamIndex);

                clipIndex.clear();
                streamIndex.clear();
            }
        }
    }

    /**
     * Batch form of unloadSequence: releases each listed id, then, if asked, prunes sheets and
     * streams once against the sequences that remain.
     */
    public void unloadSequences(boolean pruneAssets, short... clipId) {
        if (this.sequences != null) {
            int lastMetaId = clipId.length;
            for (int i = 0; i < lastMetaId; i++) {
                short metaId = clipId[i];
                if (sequences[metaId] != null) {
                    sequences[metaId].release();
                    sequences[metaId] = null;
                }
            }
            if (pruneAssets) {
                List<Integer> imageIndex = new ArrayList<Integer>();
                List<Integer> streamIndex = new ArrayList<Integer>();
                collectIds(sequences, imageIndex, streamIndex);
                pruneClips(clips, imageIndex, false);
                pruneStreams(streams, streamIndex);

                imageIndex.clear();
                streamIndex.clear();
            }
        }
    }

    /** Keep only sequences that are complete and listed in {@code seqId}; release the rest. */
    private void pruneSequences(AnimationClip[] sequences, List<Short> seqId) {
        // The short counter cannot wrap, because sequences is sized from a short count and so
        // never exceeds Short.MAX_VALUE slots.
        clipIndex:
        for (short clipIndex = 0; clipIndex < sequences.length;
                clipIndex++) {
            // A sequence survives only if it is non-null, complete, and requested. Every other
            // loaded sequence is released, including requested ones that are not complete.
            if (sequences[clipIndex] != null &&
                    sequences[clipIndex].isComplete() &&
                    ScriptUtils.containsShort(seqId, clipIndex)) {
                continue clipIndex;
            }
            if (sequences[clipIndex] != null) {
                sequences[clipIndex].release();
                sequences[clipIndex] = null;
            }
        }
    }

    /** Drop sprite-sheet slots that no longer appear in {@code mIndex}. */
    private void pruneClips(SpriteSheet[] clips, List<Integer> mIndex,
            boolean pruneWithNegative) {
        // With decoding, a negative entry e maps back to -(e+1), e.g. -4 becomes -3 and then 3, so
        // references from non-looping sequences also keep their sheet.
        if (pruneWithNegative) {
            clipIndex:
            for (int clipIndex = 0; clipIndex < clips.length;
                    clipIndex++) {
                if (clips[clipIndex] == null) {
                    continue clipIndex;
                }
                boolean reuse = false;
                imageIndex:
                for (int i = 0; i < mIndex.size(); i++) {
                    int id = mIndex.get(i);
                    if (id < 0) {
                        id++;
                        id = -id;
                    }
                    if (id == clipIndex) {
                        reuse = true;
                        break imageIndex;
                    }
                }
                if (!reuse) {
                    clips[clipIndex].release();
                    clips[clipIndex] = null;
                }
            }
        } else {
            // Without decoding, a slot survives only if its index itself is found in the list.
            clipIndex:
            for (int clipIndex = 0; clipIndex < clips.length;
                    clipIndex++) {
                if (clips[clipIndex] != null &&
                        !ScriptUtils.containsInt(mIndex, clipIndex)) {
                    clips[clipIndex].release();
                    clips[clipIndex] = null;
                }
            }
        }
    }

    /** Stop all stream slots; close those that no longer appear in {@code mIndex}. */
    private void pruneStreams(Playable[] streams, List<Integer> mIndex) {
        // Null when the header had no name table.
        if (streams == null) {
            return;
        }
        streamIndex:
        for (int streamIndex = 0; streamIndex < streams.length;
                streamIndex++) {
            if (streams[streamIndex] != null) {
                if (!ScriptUtils.containsInt(mIndex, streamIndex)) {
                    streams[streamIndex].stop();
                    streams[streamIndex].close();
                    streams[streamIndex] = null;
                } else {
                    // Referenced streams are stopped but left open so they can be played again.
                    streams[streamIndex].stop();
                }
            }
        }
    }

    /** Scan all sequences for clip + stream references. */
    private void collectIds(AnimationClip[] sequences, List<Integer> clipStore,
            List<Integer> streamStore) {
        // Duplicates are checked on the encoded value, so a sheet used by both a looping and a
        // non-looping sequence is stored twice, as n and -n-1, and the positive entry lets it
        // load.
        for (int clipNo = 0; clipNo < sequences.length; clipNo++) {
            AnimationClip sequence = sequences[clipNo];
            if (sequence == null) {
                continue;
            }
            FrameTrack[] tracks = sequence.getTracks();
            if (tracks == null) {
                continue;
            }
            for (int tracksNo = 0; tracksNo < tracks.length; tracksNo++) {
                if (tracks[tracksNo] == null) {
                    continue;
                }
                SpriteDef[] frames = tracks[tracksNo].getFrames();
                for (int frameNo = 0; frameNo < frames.length; frameNo++) {
                    SpriteFrame[] parts = frames[frameNo].getParts();
                    // Frames without a stream (-1) contribute no stream id, so the negative
                    // encoding never turns them into a real stream 0.
                    short stream = frames[frameNo].getAnimIndex();
                    if (stream != -1 && !streamStore.contains(Integer.valueOf(stream))) {
                        if (sequence.isInterruptible()) {
                            streamStore.add(Integer.valueOf(stream));
                        } else {
                            // The -stream-1 form keeps stream 0 apart from a plain 0: 0 becomes -1
                            // and 5 becomes -6.
                            streamStore.add(Integer.valueOf(-stream - 1));
                        }
                    }

                    for (int partsNo = 0; partsNo < parts.length; partsNo++) {
                        // Sheet ids from parts are added without any -1 check, then encoded the
                        // same way: clip 3 in a non-looping sequence is stored as -4.
                        short clip = parts[partsNo].getSpriteIndex();
                        if (!clipStore.contains(Integer.valueOf(clip))) {
                            if (sequence.isLooping()) {
                                clipStore.add(Integer.valueOf(clip));
                            } else {
                                clipStore.add(Integer.valueOf(-clip - 1));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live array, not a copy; it is null after release or a failed header read.
     */
    public AnimationClip[] getSequences() {
        return sequences;
    }

    /**
     * Frees every loaded slot but keeps the arrays and the name table, so sequences can be loaded
     * again afterwards.
     */
    public void releaseAll() {
        if (clips != null) {
            for (int i = 0; i < clips.length; i++) {
                if (clips[i] != null) {
                    clips[i].release();
                    clips[i] = null;
                }
            }
        }
        if (sequences != null) {
            for (int i = 0; i < sequences.length; i++) {
                if (sequences[i] != null) {
                    sequences[i].release();
                    sequences[i] = null;
                }
            }
        }
        if (streams != null) {
            for (int i = 0; i < streams.length; i++) {
                if (streams[i] != null) {
                    streams[i].stop();
                    streams[i].close();
                    streams[i] = null;
                }
            }
        }
    }

    /**
     * Unlike releaseAll, it also drops the arrays, so any later load call on this bank fails on a
     * null array.
     */
    @Override
    public void release() {
        releaseAll();
        clips = null;
        sequences = null;
        streams = null;
        names = null;
    }
}
