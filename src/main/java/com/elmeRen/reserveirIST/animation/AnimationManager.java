/*
 * Wraps an IndexedResourceBank of clips: it looks clips and tracks up by index and passes load and
 * unload requests on to the bank, while subclasses supply the loaders keyed by animation number.
 * The unload methods do nothing while no bank is set, but the lookups and load methods use modules
 * directly, so they need it assigned first.
 */
package com.elmeRen.reserveirIST.animation;

import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;

public abstract class AnimationManager extends AnimationBase {
	/**
	 * Assigned by subclasses; null until then.
	 */
	protected IndexedResourceBank modules;

	public IndexedResourceBank getModules() {
		return modules;
	}

	public AnimationClip getModule(int index) {
		// An index outside the sequences array throws; loadNamedAnimation reads a null slot as not
		// yet loaded.
		return modules.getSequences()[index];
	}

	public Object getAction(int index, int track) {
		return getModule(index).getTrack(track);
	}

	/**
	 * Same as the two-argument form with itsSafe set to false.
	 */
	public void disposeAnimation(short animNo) {
		if (modules != null) {
			modules.unloadSequence(animNo, false);
		}
	}

	public void disposeAnimation(short animNo, boolean itsSafe) {
		if (modules != null) {
			modules.unloadSequence(animNo, itsSafe);
		}
	}

	public void disposeAnimations(short... animNos) {
		if (modules != null) {
			modules.unloadSequences(false, animNos);
		}
	}

	public void disposeAnimations(boolean itsSafe, short... animNos) {
		if (modules != null) {
			modules.unloadSequences(itsSafe, animNos);
		}
	}

	public boolean loadNamedAnimation(String namePrefix, short modIndex, boolean preload, boolean keepInMemory) {
		// An occupied slot counts as success without reloading; any exception from the bank turns
		// into false.
		if (getModule(modIndex) == null) {
			try {
				modules.loadSequence(namePrefix, modIndex, preload, keepInMemory);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			return true;
		}
	}

	public boolean loadNamedAnimations(String namePrefix, boolean preload, boolean keepInMemory, short... modIndices) {
		try {
			modules.loadSequenceIds(namePrefix, preload, keepInMemory, modIndices);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Errors are printed and swallowed, so the caller gets no failure signal.
	 */
	public void loadNamedMLGs(String namePrefix, int... modIndices) {
		try {
			modules.loadClips(namePrefix, modIndices);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no null check on modules, unlike the disposeAnimation methods.
	 */
	public void disposeMLGs(int... modIndices) {
		modules.unloadClips(modIndices);
	}

	public abstract boolean loadAnimation(short animNo);

	public abstract boolean loadAnimation(short animNo, boolean preload, boolean keepInMemory);

	public abstract boolean loadAnimations(boolean preload, boolean keepInMemory, short... animNos);

	public abstract boolean loadAnimations(short... animNos);

	public abstract void loadMLGs(int... modIndices);
}
