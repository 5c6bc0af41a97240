/*
 * Compares the app's signing certificate with an expected value read from a bundled XML asset.
 * start2 loads and parses the asset, then runs the comparison on a new thread. The outcome is
 * passed to host.setSuspended, and when killOnMismatch is set a mismatch finishes the host and
 * kills the process. Failures in loading or comparing are logged, and then no result is reported.
 */
package com.elmeRen.reIST.shaftIST.security;

import android.content.pm.PackageManager;
import android.os.Process;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reIST.shaftIST.BasePlugin;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignatureChecker extends BasePlugin implements Runnable {

	/**
	 * Stays null if opening the asset throws; run then hits a NullPointerException, which is
	 * caught and logged.
	 */
	private List<String> expectedSignatures;
	public static boolean killOnMismatch = false;
	public static boolean enabled = false;

	@Override
	public void start2() {
		try {
			InputStream in = AssetLoader.openAsset(AssetLoader.prefixes[1], AssetLoader.fragments[14]);
			expectedSignatures = parseSignatures(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread starts even when loading failed; run handles the empty or null list.
		new Thread(this).start();
	}

	// Compares the app's signing certificate with the first bundled value.
	@Override
	public void run() {

		try {
			if (expectedSignatures.size() == 0)
				return;
			// Only the first entry is compared; later entries are ignored here.
			String targetSignature = expectedSignatures.get(0);
			String signature = host.getPackageManager().getPackageInfo(host.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
			boolean match = signature.equals(targetSignature);
			host.setSuspended(match);
			if (killOnMismatch && !match) {
				host.finish();
				Process.killProcess(Process.myPid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<String> parseSignatures(InputStream in) {
		List<String> signatures = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
			Element docElement = doc.getDocumentElement();

			// Collects, in document order, the text of each PackageName child (matched
			// case-insensitively) of every App element. A PackageName with no child throws on the
			// null first child, and the list built so far is returned.
			NodeList nl = docElement.getElementsByTagName("App");
			for (int i = 0; i < nl.getLength(); i++) {
				Element app = (Element) nl.item(i);
				NodeList children = app.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node node = children.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						if ("PackageName".equalsIgnoreCase(node.getNodeName())) {
							String signature = node.getFirstChild().getNodeValue();
							signatures.add(signature);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signatures;
	}

	@Override
	public String getPluginName() {
		return null;
	}

	@Override
	public void release() {

	}

	@Override
	public void init() {

	}

	@Override
	public void update(Observable observable, Object arg) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void disconnect() {

	}

	@Override
	public void reconnect() {

	}
}
