/*
 * Writes localisation files into a temporary asset root: a key list, a language index, a base file
 * of translated key indexes and one other language's texts. It then reads them back through
 * LocalizedText linked to a mocked engine whose only behaviour is the language it reports.
 */
package com.elmeRen.reserveirIST.animation.localization;

import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizedTextTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Before
	public void writeLocalisation() throws Exception {
		EngineFixture.assets(root.getRoot());
		// These table entries make the files resolve as lang_keys, lang_index and lang_ plus a
		// language code.
		AssetLoader.prefixes[4] = "lang_";
		AssetLoader.fragments[3] = "index";
		AssetLoader.fragments[4] = "keys";

		DataOutputStream keys = open(root.getRoot(), "lang_keys");
		// One key per line; "\\n" is a literal backslash and n, which stays unchanged in the text
		// (see the second assertion).
		keys.write("Start\nTwo\\nlines\nQuit\n".getBytes("UTF-8"));
		keys.close();
		DataOutputStream index = open(root.getRoot(), "lang_index");
		index.writeUTF("en");
		index.close();
		// the base file lists the translated key indexes; the other language gives their texts
		DataOutputStream base = open(root.getRoot(), "lang_en");
		// Count 2, then key indexes 0 and 1. lang_fr gives its texts in the same order, so "Jouer"
		// belongs to key 0 and "Deux\\nlignes" to key 1.
		base.writeInt(2);
		base.writeInt(0);
		base.writeInt(1);
		base.close();
		DataOutputStream other = open(root.getRoot(), "lang_fr");
		other.writeUTF("Jouer");
		other.writeUTF("Deux\\nlignes");
		other.close();
	}

	private LocalizedText linkedFor(String language) {
		GameEngine engine = mock(GameEngine.class);
		// The engine's language picks which language file the text is read from.
		when(engine.getLanguage()).thenReturn(language);
		LocalizedText text = new LocalizedText();
		text.linkTo(engine);
		return text;
	}

	@Test
	public void textByIdInThePreferredLanguage() {
		LocalizedText text = linkedFor("fr");
		assertEquals("Jouer", text.getText(0));
		assertEquals("Deux\\nlignes", text.getText(1));
		// a key without a translation stays as it is; -1 is no text
		assertEquals("Quit", text.getText(2));
		assertEquals("", text.getText(-1));
	}

	@Test
	public void baseLanguageShowsTheKeys() {
		// For the base language the key text itself is returned.
		assertEquals("Start", linkedFor("en").getText(0));
	}
}
