/*
 * Loads a list of text keys and, when the engine's language differs from the base language named
 * in an index asset, a map from keys to translated strings; lookups fall back to the key itself.
 * linkTo must run before any lookup: it reads the keys file line by line, then the index holding
 * the base language name, then a list of key indices and finally the preferred-language strings,
 * paired with those indices by position.
 */
package com.elmeRen.reserveirIST.animation.localization;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalizedText extends AnimationBase {
	private List<String> keys;
	private HashMap<String, String> translations;

	@Override
	public void linkTo(GameEngine context) {
		loadKeys();
		loadTranslations(context);
	}

	private void loadKeys() {
		StringBuilder sb = AssetLoader.appendPartB(new StringBuilder());
		String path = sb.toString();
		keys = new ArrayList<>();
		try {
			InputStream is = AssetLoader.openStream(path);
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			// The first line is added before the loop, and every later readLine result is added
			// too, including the final null, so a two-line file gives [a, b, null] and an empty
			// file gives [null].
			String line = reader.readLine();
			keys.add(line);
			while (line != null) {
				line = reader.readLine();
				keys.add(line);
			}
			reader.close();
			isr.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadTranslations(GameEngine context) {
		String preferred = context.getLanguage();
		StringBuilder sb = AssetLoader.appendPartA(new StringBuilder());
		String indexPath = sb.toString();
		int startIndex = sb.length();
		// Empties the builder so it can be reused to build the next path.
		sb.delete(0, startIndex);
		try {
			InputStream is = AssetLoader.openStream(indexPath);
			DataInputStream dis = new DataInputStream(is);
			String base = dis.readUTF();

			dis.close();
			is.close();

			// Id list path: the prefix from appendKey with key 4, followed by the base language
			// name.
			StringBuilder sb2 = AssetLoader.appendKey(sb, (byte) 4);
			sb2.append(base);
			is = AssetLoader.openStream(sb2.toString());
			sb2.delete(0, sb2.length());
			int[] sequenceIds = null;
			if (is != null) {
				dis = new DataInputStream(is);
				// Layout: an int count, then that many int indices into keys.
				int count = dis.readInt();
				sequenceIds = new int[count];
				// The map is created only for a non-base language, so for the base language
				// translate returns every key unchanged.
				if (!preferred.equals(base)) {
					this.translations = new HashMap<String, String>(count);
				}
				for (int i = 0; i < count; i++) {
					int keyIndex = dis.readInt();
					sequenceIds[i] = keyIndex;
				}
				dis.close();
				is.close();
			}
			// The preferred-language file holds one UTF string per entry of sequenceIds, in the
			// same order, each stored under the key at that index.
			if (!preferred.equals(base)) {
				sb2 = AssetLoader.appendKey(sb2, (byte) 4);
				sb2.append(preferred);
				is = AssetLoader.openStream(sb2.toString());
				if (is != null) {
					dis = new DataInputStream(is);
					for (int i = 0; i < sequenceIds.length; i++) {
						int keyIndex = sequenceIds[i];
						String text = dis.readUTF();
						translations.put(keys.get(keyIndex), text);
					}
					dis.close();
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getText(int index) {
		// -1 means no text and gives an empty string without touching keys.
		if (index == -1) {
			return "";
		}
		return translate(keys.get(index));
	}

	public String translate(String key) {
		if (translations == null) {
			return key;
		}
		String processedKey = key;
		// A key with real line breaks is looked up with each one written as a backslash followed
		// by n, the only form one line of the keys file can hold; a miss still returns the
		// original key.
		if (key.contains("\n")) {
			processedKey = key.replace("\n", "\\n");
		}
		String localizedText = this.translations.get(processedKey);
		if (localizedText == null) {
			return key;
		}
		return localizedText;
	}

	@Override
	public void update(Observable o, Object arg) {
	}

	@Override
	public void release() {
		keys.clear();
		keys = null;
		if (translations != null) {
			translations.clear();
		}
		translations = null;
	}
}
