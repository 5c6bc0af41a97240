/*
 * Writes a bank header and one clip file into a temporary asset root, loads the clip through
 * IndexedResourceBank and steps its tracks with AnimationPlayer. The tests check the value each
 * step returns, when the last frame and the end are reported, the looping back to the first frame,
 * an ElementHandler that lengthens frames, and reloading a partly loaded clip.
 */
package com.elmeRen.reserveirIST.animation2;

import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private IndexedResourceBank bank;

	@Before
	public void writeBank() throws Exception {
		EngineFixture.assets(root.getRoot());
		// With these entries, clip 0 loaded under the prefix "ui_" resolves to ui_clip0.bin.
		AssetLoader.suffixes[0] = "clip";
		AssetLoader.tails[0] = ".bin";

		// header: no sheets, no stream names, one clip
		EngineFixture.bank(open(root.getRoot(), "bank"), 1);
		// clip 0: plain frames, looping, interruptible, two tracks; the first holds frames that
		// stay for 2 and 1 ticks, the second one frame
		DataOutputStream clip = open(root.getRoot(), "ui_clip0.bin");
		EngineFixture.clip(clip, 0, new int[] { 1, 0 }, new int[] { 0 });
		clip.close();
		// The bank reads the header written above; its clips are loaded on demand by each test.
		bank = new IndexedResourceBank("bank");
	}

	@Test
	public void clipSteppedToItsEnd() throws Exception {
		bank.loadSequences("ui_", Collections.singletonList((short) 0), false);
		AnimationClip clip = bank.getSequences()[0];
		assertTrue(clip.isComplete());
		FrameTrack track = clip.getTrack(0);
		AnimationPlayer player = new AnimationPlayer(bank);

		// Stepping the first track yields 3, then 1. After the second step the player is on the
		// last frame but not finished; the third step returns 2 and marks it finished while
		// peekFrame still shows frame 1.
		assertEquals(3, player.step(track, null, false));
		assertEquals(1, player.step(track, null, false));
		assertTrue(player.isOnLastFrame());
		assertFalse(player.isFinished());
		assertEquals(2, player.step(track, null, false));
		assertTrue(player.isFinished());
		assertSame(track.getFrames()[1], player.peekFrame(track));
		// a finished track starts again from its first frame
		assertEquals(3, player.step(track, null, false));
		assertSame(track.getFrames()[0], player.peekFrame(track));
	}

	@Test
	public void watcherLengthensFrames() throws Exception {
		bank.loadSequences("ui_", Collections.singletonList((short) 0), false);
		FrameTrack track = bank.getSequences()[0].getTrack(1);
		AnimationPlayer player = new AnimationPlayer(bank);
		// resolve returns 2 for every element and apply does nothing, so only frame lengths
		// change.
		ElementHandler twoMore = new ElementHandler() {
			@Override
			public int resolve(SpriteDef element) {
				return 2;
			}

			@Override
			public void apply(SpriteDef element, boolean force) {
			}
		};
		// Under this handler the one-frame track returns 3, 3 and then 2 on successive steps.
		assertEquals(3, player.step(track, twoMore, false));
		assertEquals(3, player.step(track, twoMore, false));
		assertEquals(2, player.step(track, twoMore, false));
	}

	@Test
	public void partlyLoadedClipIsReloadedWholeWhileCompleteOneIsKept() throws Exception {
		// The flags true and false choose which of the two tracks to load, and the clip this gives
		// reports isComplete() false.
		bank.loadSequencesFlagged("ui_", Collections.singletonList((short) 0),
				Collections.singletonList(new boolean[] { true, false }), false, new StringBuilder());
		AnimationClip partial = bank.getSequences()[0];
		assertFalse(partial.isComplete());

		// Loading with the last argument true replaces the incomplete clip with a new object whose
		// second track is present.
		bank.loadSequences("ui_", Collections.singletonList((short) 0), true);
		AnimationClip whole = bank.getSequences()[0];
		assertNotSame(partial, whole);
		assertNotNull(whole.getTrack(1));

		// Loading again while the clip is complete keeps the same instance.
		bank.loadSequences("ui_", Collections.singletonList((short) 0), true);
		assertSame(whole, bank.getSequences()[0]);
	}
}
