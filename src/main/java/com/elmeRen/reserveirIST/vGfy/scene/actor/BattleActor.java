package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.control.MouseState;
import com.elmeRen.geom.Rect2;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.ElementHandler;

import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.animation.playback.RenderQueue;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script.Task;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.vGfy.binary.TextRenderer;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.script.ScriptChain;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.TextLayout;
import com.elmeRen.reservoirIST.sparse.SparseObjectArray;
import com.elmeRen.reservoirIST.spine.SpineView;
import com.elmeRen.signal.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An actor of a map: position, flags, values, animation, skills, buffs and its AI chain.
 * <p>
 * baseInfo: 0 class, 1 index in the map's list, 2 action (animation track), 3 status, 4/5 flags
 * (low and high half), 6 layer, 7 x, 8 y, 9 z, 10 id (also its animation sequence), 11/12 the
 * flags above bit 31, 13 job or recipe, 14 facing (0 up, 1 down, 2 left, 3 right, mirrored), 15
 * step speed, 16 step direction, 17 AI chain (-1 none), 18 slot, 19 wait count, 20 popup y offset,
 * 21 draw offset, 22 side value, 23 context id, 24 save key, 25 phase, 26 counter, 27 slot table.
 * props: 0/1 HP and max HP, 2/3 MP and max MP, 5 attack, 6 defence, 7 magic attack, 8 magic
 * defence, 9 evasion, 10 block, 11 critical (per mille), 12 experience per level, 13 level, 14
 * experience (a kill reward on monsters).
 */
public abstract class BattleActor extends ScriptState implements Cloneable, ElementHandler {

	/** Called for an actor an effect reached, with the effect's parameters. */
	public interface ActorCallback {
		void invoke(BattleActor owner, ParamReader data, BattleActor target);
	}

	/** Told how many hits an actor just landed. */
	public interface HitCountListener {
		void onHitCount(int hitCount);
	}

	/** baseInfo entries kept in a map's save blocks. */
	private static final byte[] SAVED_INFO = {2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 14, 18, 22, 23, 25, 26};

	public short[] baseInfo;
	public int[] props;
	public int[] customData;
	public int[] unifiedCustomData;
	/** Per-actor script variables, indexed by the AI nodes. */
	public short[] properties;
	public int currentX;
	public int currentY;
	/**
	 * This is one static array shared by every actor, so writing into it would change the save
	 * layout of all of them.
	 */
	protected byte[] frameOrder = SAVED_INFO;
	protected GameDatabase gameData;
	protected short scrollYBase;
	protected short viewWidth;
	protected short viewHeight;
	protected short centerX;
	/** The list index of the actor this one was copied from. */
	protected short scrollDirection;

	private SceneContext context;
	private WorldMap world;
	private ScriptChain template;
	private AnimationClip clip;
	private AnimationPlayer player;
	/**
	 * -1 means no track, and no frame is drawn or stepped.
	 */
	private short track = -1;
	private short[] frameDelays;
	private int stateFlags;
	private int waitTicks;
	private int holdTicks;
	private boolean hold;
	private boolean directionLocked;
	private boolean visible = true;

	private boolean dirty;
	private short skillFlag;
	private short moveStep;
	private short animationState;
	private byte layerMode;
	private EffectInstance skillParams;
	private BattleActor target;
	private BattleActor lookTarget;
	private RenderQueue overlay;
	private Player attached;
	private TextRenderer counter;
	private List<TextRenderer> popups;
	private List<EffectInstance> effects;
	private List<PooledAction> buffs;
	private boolean buffsPaused;
	private int pendingHits;
	private List<Task> tasks;
	private List<HitCountListener> hitListeners;
	private List<BattleActor> ignored;
	private SparseObjectArray<BattleActor> refs;
	private String name;
	private int nameColor;
	private byte nameFont;
	private byte nameAlign;
	private short nameX;
	private short nameY;

	protected BattleActor(SceneContext context) {
		this.context = context;
		this.gameData = PlatformApi.resetEngineState().getGameDataAddin();
	}

	public SceneContext getContext() {
		return context;
	}

	/**
	 * Takes the actor's data from a level, a copy or a save; the arrays are kept, not copied.
	 */
	public void update(short[] baseInfo, int[] customData, int[] unifiedCustomData) throws Exception {
		this.baseInfo = baseInfo;
		this.customData = customData;
		this.unifiedCustomData = unifiedCustomData;
		// properties is allocated only once, with 16 slots, and a later update keeps it.
		if (properties == null) {
			properties = new short[16];
		}
		// This replaces all state bits with 8 only.
		stateFlags = 8;
		// With no chain id or no item manager, the chain from before is kept, not cleared.
		if (baseInfo[17] > -1 && context.getItemManager() != null) {
			template = context.getItemManager().load(baseInfo[17]);
		}
		// This runs last, because it reads baseInfo[10] from the new arrays.
		loadAnimation();
	}

	/**
	 * The AI step of a frame: queued movement, then the actor's tasks, its AI chain and its event
	 * script block.
	 */
	public void update() {
		// A look target that has been released, so its baseInfo is null, is ignored.
		if (lookTarget != null && lookTarget.baseInfo != null) {
			int dx = lookTarget.baseInfo[7] - baseInfo[7];
			int dy = lookTarget.baseInfo[8] - baseInfo[8];
			// The horizontal axis wins ties. For example, dx = 3 and dy = -3 face right (3).
			setDirection(Math.abs(dx) >= Math.abs(dy) ? (byte) (dx < 0 ? 2 : 3) : (byte) (dy < 0 ? 0 : 1));
		}
		// A hidden actor keeps its queued step until it is shown again.
		if (visible && moveStep > 0) {
			tryStep(false);
			moveStep = 0;
		}
		notifyUpdateListeners();
		execute(this);
		// Event scripts start only from normal play, one at a time.
		PlatformApi engine = PlatformApi.resetEngineState();
		if (getBlock() != null && !isRunning() && engine.isInArtilleryIST()) {
			run(engine.getScriptAddin());
		}
	}

	public ScriptChain getTemplate() {
		return template;
	}

	public void setTemplate(ScriptChain template) {
		this.template = template;
	}

	public void attachTo(WorldMap world) {
		this.world = world;
	}

	public WorldMap getWorldMap() {
		return world;
	}

	public TileMap getTileMap() {
		return world.getViewport();
	}

	public BattleActor getScriptState() {
		return this;
	}

	/** The actors an AI node of this actor may refer to. */
	public ArrayList<BattleActor> getActors() {
		return world.getAllObjects();
	}

	/** Runs actor's AI chain with actor as its subject. */
	public void execute(BattleActor actor) {
		if (template != null) {
			template.prepare(actor);
			template.run(actor);
		}
	}

	@Override
	public void execute() {
		execute(this);
	}

	public int getVariable(int index) {
		return properties[index];
	}

	public void setVariable(int index, int value) {
		// The value is cut to a short. For example, 70000 is stored as 4464.
		properties[index] = (short) value;
	}

	/** Shares the state of other; each subclass copies the arrays it keeps. */
	public void copyFrom(BattleActor other) {
		context = other.context;
		world = other.world;
		template = other.template;
		skillFlag = other.skillFlag;
		stateFlags = other.stateFlags;
		if (properties == null) {
			// This array is allocated only when it is missing. An existing array keeps its own
			// length.
			properties = new short[other.properties.length];
		}
		// This copies this actor's length, so other's array must be at least as long.
		System.arraycopy(other.properties, 0, properties, 0, properties.length);
	}

	@Override
	public abstract Object clone();

	/** Whether other can stand in for this actor: same class and the same id. */
	public boolean matches(BattleActor other) {
		return other != null && getClass() == other.getClass() && baseInfo[10] == other.baseInfo[10];
	}

	/** The save blocks: baseInfo indices, then props, customData and unifiedCustomData (null = not kept). */
	public byte[][] getSaveData() {
		// The base actor keeps only the baseInfo entries in frameOrder, and the other three blocks
		// are empty.
		return new byte[][]{frameOrder, new byte[0], new byte[0], new byte[0]};
	}

	/** The end of an actor's frame: a removed actor stops, any other runs its AI. */
	public void onRemoved() {
		// Flag 8 marks an actor still on the map. Once it is cleared, the actor gets no more
		// updates from here.
		if (checkFlag(8)) {
			update();
		}
	}

	/**
	 * Takes an actor whose HP ran out off the map: it is no longer updated, drawn or hit.
	 */
	public boolean handleRemoval() {
		// The removal needs a max HP above 0, HP at or below 0, and an actor still active.
		// Clearing flag 8 below makes it happen only once.
		if (props == null || props[1] <= 0 || props[0] > 0 || !checkFlag(8)) {
			return false;
		}
		// Clears 8 (updated) and 16 (can be hit) together, that is, mask 24.
		clearFlag(8 | 16);
		stopAction();
		notifyEvent((byte) 2, 0);
		return true;
	}

	/** Called when the actor's map is entered. */
	public void notifyMapLeft() {
		// Keeps its list index in scrollDirection.
		scrollDirection = baseInfo[1];
		refresh(true);
	}

	/** Called when the view scrolled: the actor picks its frame again. */
	public void onLoadFailed() {
		refresh(false);
	}

	/** Puts a recycled actor back to its starting state. */
	public void reset() {
		stopAction();
		clearBindingObjects();
		clearSecondaryObjects();
		clearIgnoredIds();
		target = null;
		moveStep = 0;
		waitTicks = 0;
		if (tasks != null) {
			tasks.clear();
		}
		clearFlag(8192);
		if (effects != null) {
			for (EffectInstance e : effects) {
				e.reset();
			}
			effects.clear();
		}
		// Each buff is removed from the end through removeBuffAt, so its values also come out of
		// props unless buffs are paused.
		while (buffs != null && !buffs.isEmpty()) {
			removeBuffAt(buffs.size() - 1);
		}
	}

	/** Removes the actor's counters, bindings and tasks. */
	public void clear() {
		reset();
		if (popups != null) {
			popups.clear();
		}
		refs = null;
	}

	/** Picks the track for the current action and, with restart, plays it from its first frame. */
	public void refresh(boolean restart) {
		if (clip == null || clip.getTracks() == null) {
			track = -1;
			return;
		}
		short action = baseInfo[2];
		// An action out of range plays track 0, but baseInfo[2] keeps the requested value.
		if (action < 0 || action >= clip.getTrackCount()) {
			action = 0;
		}
		// Without restart, the same action keeps playing from its current frame.
		if (restart || action != track) {
			track = action;
			if (player != null && player.getIndices() != null) {
				// a clip with a skeleton (types 1 to 3) plays the skeleton's animation of the track
				SpineView skeleton = clip.getOverlay();
				// The skeleton's animation is used only when it is loaded and has an animation at
				// this track index.
				if (clip.getType() >= 1 && clip.getType() <= 3 && skeleton.isLoaded()
						&& track < skeleton.getSkeleton().getAnimations().size) {
					player.setCurrentTrack(skeleton);
					player.setTransitionTime(track);
				}
				player.reset();
			}
		}
	}

	public void refreshState() {
		refresh(false);
	}

	public void beginUpdate() {
		// The hit flag is cleared at the start of each frame, so getFlagState sees only this
		// frame's hits.
		clearFlag(131072);
		tickEffects();
		tickBuffs();
		// 0 means no countdown. For example, holdTicks = 3 sets the hold on the third beginUpdate.
		if (holdTicks > 0 && --holdTicks == 0) {
			hold = true;
		}
	}

	/** Tells the hit listeners the hits of the map's update pass, once the pass has finished. */
	public void flushCallbacks() {
		int hits = pendingHits;
		// The count is cleared before the listeners run, so hits caused from a listener start a
		// new count and register the actor again.
		pendingHits = 0;
		if (hits > 0 && hitListeners != null) {
			for (HitCountListener l : hitListeners) {
				l.onHitCount(hits);
			}
		}
	}

	public void setActive(boolean active) {
		// An inactive actor cannot turn unless forced.
		directionLocked = !active;
		if (active) {
			setFlag(8);
		} else {
			clearFlag(8);
		}
	}

	/** Whether the actor is halted (flag 32768, which the map's stop frames clear). */
	public boolean isFrozen() {
		return checkFlag(32768);
	}

	// ---------------------------------------------------------------- flags and states

	private int flagWord(int lo) {
		// The low half is masked so its sign does not spread. For example, baseInfo[4] = -1 and
		// baseInfo[5] = 1 give 0x1FFFF (131071).
		return (baseInfo[lo] & 0xFFFF) | (baseInfo[lo + 1] << 16);
	}

	private void setFlagWord(int lo, int word) {
		baseInfo[lo] = (short) word;
		// The upper 16 bits go to the second entry, and the cast keeps only 16 bits.
		baseInfo[lo + 1] = (short) (word >> 16);
		dirty = true;
	}

	public boolean checkFlag(int mask) {
		return (flagWord(4) & mask) != 0;
	}

	public void setFlag(int mask) {
		setFlagWord(4, flagWord(4) | mask);
	}

	public void clearFlag(int mask) {
		setFlagWord(4, flagWord(4) & ~mask);
	}

	public boolean checkFlagHigh(int mask) {
		return (flagWord(11) & mask) != 0;
	}

	public void setFlagHigh(int mask) {
		setFlagWord(11, flagWord(11) | mask);
	}

	public void clearFlagHigh(int mask) {
		setFlagWord(11, flagWord(11) & ~mask);
	}

	/** Sets or clears flag bit index; 32 and above are the high flags. */
	public void setFlag(byte index, boolean on) {
		setFlagValue(index, on ? 1 : 0);
	}

	public int getFlagValue(int index) {
		// Index 40 is bit 8 of the high word. The shift wraps above 63, so 64 acts as 32.
		return (index < 32 ? checkFlag(1 << index) : checkFlagHigh(1 << (index - 32))) ? 1 : 0;
	}

	public void setFlagValue(int index, int value) {
		if (index < 32) {
			if (value != 0) setFlag(1 << index); else clearFlag(1 << index);
		} else {
			if (value != 0) setFlagHigh(1 << (index - 32)); else clearFlagHigh(1 << (index - 32));
		}
	}

	/** State bits: 8 takes part in updates, 16 faces away on the collision layer, 32 holds the animation. */
	public boolean hasState(int mask) {
		return (stateFlags & mask) != 0;
	}

	public void setStateCode(int code) {
		stateFlags = code;
	}

	public int getStateFlags() {
		return stateFlags;
	}

	/** Puts an actor that is not being updated back to its resting status. */
	public void resetState() {
		setStatus((short) 0);
		moveStep = 0;
	}

	/** Sets the status kept in baseInfo[3]; -1 keeps the current one. */
	public void setStatus(short status) {
		if (status != -1) {
			baseInfo[3] = status;
		}
	}

	public byte getPhase() {
		return (byte) baseInfo[25];
	}

	public int getCounter() {
		return baseInfo[26];
	}

	public int getCellIndex() {
		TileMap map = getTileMap();
		// Cells are numbered row by row. For example, with 32×32 tiles and 20 columns, x = 100 and
		// y = 70 give 2 × 20 + 3 = 43.
		return baseInfo[8] / map.getTileHeight() * map.getColCount() + baseInfo[7] / map.getTileWidth();
	}

	public int getContextId() {
		return baseInfo[23];
	}

	public byte getMode() {
		return layerMode;
	}

	public int getWaitCount() {
		return baseInfo[19];
	}

	public void setWaitCount(int count) {
		baseInfo[19] = (short) count;
	}

	public void decWaitCount() {
		if (baseInfo[19] > 0) {
			baseInfo[19]--;
		}
	}

	/** Makes isTickReady true once every ticks frames. */
	public void setWaitTicks(int ticks) {
		waitTicks = ticks;
	}

	public boolean isTickReady() {
		// A count of 0 or below is always ready. For 5, the ready frames are 0, 5, 10 and so on,
		// and frame 7 is not one.
		return waitTicks <= 0 || PlatformApi.resetEngineState().frameCount % waitTicks == 0;
	}

	/** Ready to attack when not waiting and the current animation has come to its end. */
	public boolean isAttackReady() {
		return getWaitCount() <= 0 && isAnimationFinished();
	}

	/** With peek the flag is only read; otherwise a raised hit flag is also taken down. */
	public boolean getFlagState(boolean peek) {
		boolean hit = checkFlag(131072);
		if (!peek && hit) {
			clearFlag(131072);
		}
		return hit;
	}

	/** True when a bound value changed since the last call. */
	public boolean needsRefresh() {
		boolean was = dirty;
		dirty = false;
		return was;
	}

	// ---------------------------------------------------------------- values

	public void setBaseInfo(int index, short value) {
		baseInfo[index] = value;
		dirty = true;
		// Index 2 restarts the track and index 10 reloads the animation. Any other index only
		// marks the actor dirty.
		switch (index) {
			case 2:
				refresh(true);
				break;
			case 10:
				loadAnimation();
				break;
		}
	}

	public void setProperty(int index, int value) {
		props[index] = value;
		notifyEvent((byte) 1, index);
	}

	/**
	 * Sets a value of props; with show the change is also shown through the slot table.
	 */
	public void setPropertyValue(int index, int value, boolean show, int slotTable) {
		int old = props[index];
		props[index] = value;
		// Nothing is shown when the value did not change.
		if (show && value != old) {
			useSkill(index, value - old, slotTable);
		}
		notifyEvent((byte) 1, index);
	}

	/** A value of one of the actor's stores: 0 baseInfo, 1 props, 2 customData, 5 flags, 8 unifiedCustomData. */
	public int getValue(int store, int index) {
		switch (store) {
			case 0:
				return baseInfo[index];
			case 1:
				return props[index];
			case 2:
				return customData[index];
			case 5:
				return getFlagValue(index);
			case 8:
				return unifiedCustomData[index];
		}
		// Any other store gives -1, which cannot be told apart from a stored -1.
		return -1;
	}

	public int getValue(int index) {
		return props[index];
	}

	public void setValue(int index, int value) {
		setProperty(index, value);
	}

	public int getStat(int index) {
		return props[index];
	}

	public int getCustomData(int index) {
		return customData[index];
	}

	public int getCurrentValue() {
		return baseInfo[3];
	}


	/** The actor's record in the actor table (table 7), by baseInfo[13]. */
	public com.elmeRen.reserveirIST.vGfy.binary.ActorData getAttributes() {
		return (com.elmeRen.reserveirIST.vGfy.binary.ActorData) gameData.getCharacterDatas()[baseInfo[13]];
	}

	public void setActorValue(int mask) {
		stateFlags |= mask;
	}

	public void clearActorValue(int mask) {
		stateFlags &= ~mask;
	}

	/** Spreads an effect amount by the spread of the skill in use, as lasting effects do. */
	public int adjust(int amount) {
		return skillParams != null ? skillParams.randomize(amount) : amount;
	}

	/** Shows a name text at x, y above the actor. */
	public void setName(String name, int color, byte font, byte align, short x, short y) {
		this.name = name;
		this.nameColor = color;
		this.nameFont = font;
		this.nameAlign = align;
		this.nameX = x;
		this.nameY = y;
	}

	/** Tells the value bindings a value changed: type 1 props, 2 removal. */
	public void notifyEvent(byte type, int value) {
		dirty = true;
		PlatformApi.resetEngineState().bindUpdateUI(this, type, value);
	}

	// ---------------------------------------------------------------- movement

	public short getFacing() {
		return baseInfo[14];
	}

	/** Whether the actor faces the tile map's scroll direction. */
	public boolean getDirection() {
		return baseInfo[14] == TileMap.getScrollDirection();
	}

	public void setDirection(byte facing) {
		setDirection(facing, false);
	}

	/** Turns the actor; a locked actor turns only when forced. */
	public void setDirection(byte facing, boolean force) {
		// Facings outside 0 to 3 are ignored.
		if (facing < 0 || facing > 3 || (directionLocked && !force)) {
			return;
		}
		baseInfo[14] = facing;
		dirty = true;
	}

	public boolean isDirectionLocked() {
		return directionLocked;
	}

	public void setDirectionLocked(boolean locked) {
		directionLocked = locked;
	}

	public boolean isMoving() {
		// isMoving and setMoving read and write the visible flag that draw and update test.
		return visible;
	}

	public void setMoving(boolean shown) {
		visible = shown;
	}

	/** Queues a step of step pixels in the direction baseInfo[16] for the next update. */
	public void setMoveStep(short step) {
		moveStep = step;
	}

	/**
	 * Steps baseInfo[15] pixels (or the queued step) in the direction baseInfo[16]; currentX and
	 * currentY keep the position tried. Returns whether the actor moved.
	 */
	public boolean tryStep(boolean throughActors) {
		// A queued step takes precedence over the speed in baseInfo[15].
		int step = moveStep > 0 ? moveStep : baseInfo[15];
		int x = baseInfo[7];
		int y = baseInfo[8];
		switch (baseInfo[16]) {
			case 0:
				y -= step;
				break;
			case 1:
				y += step;
				break;
			case 2:
				x -= step;
				break;
			case 3:
				x += step;
				break;
		}
		// currentX and currentY are set even when the step is then refused, so callers see the
		// place that was tried.
		currentX = x;
		currentY = y;
		// A step of 0, or a direction other than 0 to 3, moves nothing.
		if (x == baseInfo[7] && y == baseInfo[8]) {
			return false;
		}
		// checkMove answers 0 for a blocked place. Actors count as obstacles unless throughActors
		// is set.
		if (world != null && world.checkMove(x, y, !throughActors, false) == 0) {
			return false;
		}
		setPosition(x, y);
		return true;
	}

	/**
	 * Steps toward (x, y), first along the axis that is still farther; with turn the actor faces
	 * its way. Returns whether it moved.
	 */
	public boolean tryMoveTo(boolean throughActors, boolean turn, short x, short y) {
		int dx = x - baseInfo[7];
		int dy = y - baseInfo[8];
		if (dx == 0 && dy == 0) {
			return false;
		}
		// Ties go to the horizontal axis. For example, dx = -5 and dy = 5 step left (2).
		byte dir = Math.abs(dx) >= Math.abs(dy) ? (byte) (dx > 0 ? 3 : 2) : (byte) (dy > 0 ? 1 : 0);
		baseInfo[16] = dir;
		if (turn) {
			setDirection(dir);
		}
		// The step is capped by the speed and by the larger distance. For example, dx = 10, dy = 3
		// and speed 4 step 4 to the right, while dx = 2 steps only 2.
		moveStep = (short) Math.min(Math.max(Math.abs(dx), Math.abs(dy)), baseInfo[15]);
		boolean moved = tryStep(throughActors);
		// The step is cleared so it is not taken again by the next update.
		moveStep = 0;
		return moved;
	}

	/** Starts a move from the current position. */
	public void onSwitchDone() {
		currentX = baseInfo[7];
		currentY = baseInfo[8];
	}

	public void setPosition(int x, int y) {
		baseInfo[7] = (short) x;
		baseInfo[8] = (short) y;
		dirty = true;
	}

	public void setPos(short x, short y, short z) {
		setPosition(x, y);
		baseInfo[9] = z;
	}

	public int getX() {
		return baseInfo[7];
	}

	public int getY() {
		return baseInfo[8];
	}

	public int getPosX() {
		return baseInfo[7];
	}

	public int getPosY() {
		// Unlike getY, this includes the draw offset. For example, y = 100 with offset -8 gives
		// 92.
		return baseInfo[8] + baseInfo[21];
	}

	@Override
	public int getHeight2() {
		return baseInfo[7];
	}

	@Override
	public int getWidth3() {
		return baseInfo[8];
	}

	@Override
	public int getBaseHeight() {
		return baseInfo[9];
	}

	@Override
	public boolean isMirrored() {
		return baseInfo[14] == 3;
	}

	/**
	 * Takes the place MovingEntity worked out; a blocked place (or, strict, a half-blocked one)
	 * is a collision and the actor stays.
	 */
	@Override
	public boolean checkCollision(float step, byte direction, boolean strict, float speed, boolean vertical) {
		if (world != null) {
			byte free = world.checkMove(xPosition, yPosition, direction != 0, strict);
			// 0 always blocks, and 2 blocks only when strict.
			if (free == 0 || (strict && free == 2)) {
				return true;
			}
		}
		if (vertical) {
			// A vertical move sets z, never below 0, and leaves x and y alone.
			baseInfo[9] = (short) Math.max(0, height);
		} else {
			setPosition(xPosition, yPosition);
		}
		return false;
	}

	/** Moves the drawing offset; it also carries the actor down by offset pixels. */
	public void setOffset(short offset) {
		baseInfo[21] = offset;
	}

	/** Shows the frame at index x of track y. */
	public void setSpecialFrame(short x, short y) {
		if (clip != null && y > -1 && y < clip.getTrackCount()) {
			baseInfo[2] = y;
			track = y;
			if (player != null && player.getIndices() != null) {
				player.reset();
				player.getIndices()[0] = x;
			}
			// The hold keeps tickAnim from stepping off this frame.
			hold = true;
		}
	}

	/** Jumps the AI chain pointer of the actor's event script. */
	public void jumpTo(int pointer) {
		setPointer(pointer);
	}

	public void setSlot(short slot) {
		baseInfo[18] = slot;
	}

	/** Sets the draw layer; keep leaves the collision-layer mode alone. */
	public void setLayer(byte layer, boolean keep) {
		baseInfo[6] = layer;
		if (!keep) {
			layerMode = layer;
		}
	}

	// ---------------------------------------------------------------- geometry

	private SpriteDef currentFrame() {
		if (clip == null || track < 0 || player == null) {
			return null;
		}
		return player.peekFrame(clip.getTrack(track));
	}

	public SpriteDef findSprite(boolean drawable) {
		SpriteDef def = currentFrame();
		// With drawable, a frame that has no frames and no parts counts as none.
		return def == null || (drawable && !def.hasFrames() && def.getParts().length == 0) ? null : def;
	}

	public Rect2 getSpriteRect(SpriteDef def) {
		return def.placeCenter(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getRect0() {
		SpriteDef def = currentFrame();
		return def == null ? null : def.placeCenter(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getRect1() {
		SpriteDef def = currentFrame();
		return def == null ? null : def.getTileAt(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getRect2() {
		SpriteDef def = currentFrame();
		return def == null ? null : def.placeColumn(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getRect3() {
		SpriteDef def = currentFrame();
		return def == null ? null : def.placeRow(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getRect4() {
		SpriteDef def = currentFrame();
		return def == null ? null : def.placeOffset(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getRect5() {
		SpriteDef def = currentFrame();
		return def == null ? null : def.placeInterval(baseInfo[7], baseInfo[8], baseInfo[14]);
	}

	public Rect2 getBodyRect() {
		return getRect0();
	}

	public Rect2 getHitRect() {
		return getRect1();
	}

	public Rect2 getAttackRect() {
		return getRect2();
	}

	public Rect2 getGuardRect() {
		return getRect3();
	}

	public Rect2 getSkillRect() {
		return getRect4();
	}

	public Rect2 getEffectRect() {
		return getRect5();
	}

	/** The area the actor searches: its attack box. */
	public Rect2 getAreaRect() {
		return getRect2();
	}

	/** The box others hit: the body box, or the actor's point when it has no frame. */
	public Rect2 getBounds() {
		Rect2 body = getRect0();
		// Without a frame, the actor is a 1×1 box at its position.
		return body != null ? body : new Rect2(baseInfo[7], baseInfo[8], 1, 1);
	}

	/** Whether a box of the actor meets the given box; type 0 is the body, 1 the hit box, any other the bounds. */
	public boolean hitTest(short x, short y, short w, short h, byte type) {
		Rect2 box = type == 0 ? getRect0() : type == 1 ? getRect1() : getBounds();
		return box != null && box.intersectsBox(x, y, w, h);
	}

	public boolean overlapsView(int x, int y, int w, int h) {
		return MathUtils.pointInRect(baseInfo[7], baseInfo[8], x, y, w, h);
	}

	/** Whether the pointer is on the actor's body on screen. */
	public boolean matchesMouse(MouseState mouse) {
		Rect2 box = getBounds();
		// Screen coordinates become map coordinates. For example, mouse x 100 with scroll 300 and
		// offset 20 gives 380.
		int x = mouse.getX() + TileMap.getScrollX() - TileMap.getOffsetX();
		int y = mouse.getY() + TileMap.getScrollY() - TileMap.getOffsetY();
		return box.contains(x, y);
	}

	// ---------------------------------------------------------------- animation and drawing

	public AnimationClip getAnimationData() {
		return clip;
	}

	/** Takes the sequence of the actor's id from the scene and plays it from the start. */
	public void loadAnimation() {
		clip = null;
		if (baseInfo[10] > -1 && context.getModules() != null) {
			AnimationClip[] sequences = context.getModules().getSequences();
			// An id at or past the end of the sequences leaves no clip.
			if (sequences != null && baseInfo[10] < sequences.length) {
				clip = sequences[baseInfo[10]];
			}
			// The player is created once and kept when the id changes.
			if (player == null) {
				player = new AnimationPlayer(context.getModules());
			}
		}
		// The track is cleared so the refresh below always picks and restarts one.
		track = -1;
		frameDelays = null;
		refresh(true);
	}

	public void setAnimationId(short id) {
		setBaseInfo(10, id);
	}

	/** Shows frame index of the current track and holds it. */
	public void setFrameIndex(int index) {
		if (player != null && player.getIndices() != null && clip != null && track > -1
				&& index > -1 && index < clip.getTrack(track).getFrames().length) {
			player.getIndices()[0] = (short) index;
			player.getIndices()[1] = 0;
			hold = true;
		}
	}

	public short getAnimationState() {
		return animationState;
	}

	/** Sets the action played from now on: its track. */
	public void setAnimationState(short state) {
		animationState = state;
		// -1 is only recorded, and the action stays as it was.
		if (state > -1) {
			baseInfo[2] = state;
			refresh(true);
		}
	}

	/** Raises or lowers the animation slot flag (state bit 1 << slot). */
	public void setAnimFlag(byte slot, boolean on) {
		// Negative slots are ignored. Slots of 32 and above wrap, as Java shifts do.
		if (slot < 0) {
			return;
		}
		if (on) {
			stateFlags |= 1 << slot;
		} else {
			stateFlags &= ~(1 << slot);
		}
	}

	/** Plays the track action with the given code: 0 loops, any other plays once and holds. */
	public void playAnimation(int action, byte code, boolean keep) {
		baseInfo[2] = (short) action;
		refresh(!keep);
		hold = false;
		holdTicks = 0;
		// Only a positive code sets a hold time, and it is one length of the track.
		if (code > 0 && clip != null && track > -1) {
			holdTicks = clip.getTrack(track).getFrameLength();
		}
	}

	/** Plays the current track (restarting it with restart) for ticks frames, then holds. */
	public void playFrames(boolean restart, short ticks) {
		refresh(restart);
		hold = false;
		holdTicks = ticks;
	}

	/** Plays the given tracks' frames from first to last. */
	public void setFrames(boolean restart, boolean keep, int first, int last) {
		baseInfo[2] = (short) first;
		refresh(restart);
		// With keep there is no hold. Otherwise, for example, first 2 and last 6 hold after 4
		// frames.
		holdTicks = keep ? 0 : Math.max(0, last - first);
	}

	/** Gives frame index of the current track delay more ticks. */
	public void addFrameDelay(short index, short delay) {
		if (frameDelays == null) {
			// The array grows to index + 1. For example, index 5 makes 6 slots, and the old delays
			// are kept.
			frameDelays = new short[index + 1];
		} else if (frameDelays.length <= index) {
			short[] grown = new short[index + 1];
			System.arraycopy(frameDelays, 0, grown, 0, frameDelays.length);
			frameDelays = grown;
		}
		frameDelays[index] = delay;
	}

	public boolean isAnimationFinished() {
		return player == null || player.isFinished() || player.isOnLastFrame();
	}

	/** Holds the animation on its frame: hidden is true. */
	public void setHidden(boolean held) {
		hold = held;
	}

	public void tickAnim() {
		// Holding, or state bit 32, freezes the frame.
		if (clip == null || track < 0 || hold || hasState(32)) {
			return;
		}
		player.stepClip(clip, track, this, false);
	}

	@Override
	public int resolve(SpriteDef frame) {
		short index = player.getIndices()[0];
		// Frames with no delay given get 0 extra ticks.
		return frameDelays != null && index < frameDelays.length ? frameDelays[index] : 0;
	}

	@Override
	public void apply(SpriteDef frame, boolean reverse) {
		if (world != null) {
			dispatch(world, frame);
		}
	}

	/** Stops the actor's movement and queued step. */
	public void stopAction() {
		moveStep = 0;
		stop();
	}

	/** Shows player at (x, y) from the actor, above (top) or below its frame. */
	public void showSprite(Player player, int x, int y, boolean show, boolean top, boolean muted) {
		if (overlay == null) {
			overlay = new RenderQueue();
		}
		overlay.add(player, this, x, y, show, top, muted, null);
	}

	public void setPlayer(Player player) {
		if (attached != null) {
			attached.stop();
		}
		attached = player;
		player.setMetrics(this);
		player.start();
	}

	/** Replaces clip a of the scene's bank by clip b. */
	public void replaceMLG(short a, short b) {
		context.disposeMLGs(a);
		context.loadMLGs(b);
	}

	/** Draws the actor's frame, its name, its attached player and its numbers. */
	public void draw(Renderer g, int cameraX, int cameraY) {
		if (!visible) {
			return;
		}
		int x = baseInfo[7] - cameraX;
		// The frame and name use offset baseInfo[21], while the numbers in step use baseInfo[20].
		int y = baseInfo[8] + baseInfo[21] - cameraY;
		if (overlay != null) {
			overlay.renderBack(g);
		}
		if (clip != null && track > -1 && player != null) {
			player.drawClip(g, clip, track, x, y, isMirrored(), 1.0F, 1.0F, (byte) -1);
		}
		if (overlay != null) {
			overlay.renderFront(g);
		}
		if (name != null) {
			TextLayout font = GameFont.get(nameFont);
			font.setSpacing(nameAlign);
			g.setFont(font);
			g.drawTextBox(name, x + nameX, y + nameY, 17, nameColor, nameColor);
		}
		if (attached != null) {
			attached.setSource(g);
		}
		step(g, cameraX, cameraY);
	}

	public void drawOverlay(Renderer g, int cameraX, int cameraY) {
		step(g, cameraX, cameraY);
	}

	/** Draws and advances the actor's numbers. */
	public void step(Renderer g, int cameraX, int cameraY) {
		int x = baseInfo[7] - cameraX;
		int y = baseInfo[8] + baseInfo[20] - cameraY;
		if (counter != null) {
			paintActor(g, counter, x, y, baseInfo[14], 0, true, false);
		}
		if (popups != null) {
			// The loop runs from the end so that removing a finished popup does not skip the next
			// one. The index is passed with each.
			for (int i = popups.size() - 1; i >= 0; i--) {
				TextRenderer text = popups.get(i);
				paintActor(g, text, x, y, baseInfo[14], i, false, false);
				if (text.isFinished()) {
					popups.remove(i);
				}
			}
		}
	}

	/** Draws one number of the actor; small numbers are drawn at half size. */
	protected void paintActor(Renderer g, TextRenderer text, int x, int y, int facing, int index, boolean isActor, boolean small) {
		float scale = small ? 0.5F : 1.0F;
		// The number is mirrored unless the actor faces 3.
		text.drawText(g, x, y, isActor ? 17 : 1, facing != 3, scale, scale);
	}

	/** Draws sequence ids of the scene's effects at x, y from source, negated with negate. */
	public void draw(short ids, BattleActor source, int x, boolean negate, short y) {
		context.getEffectManager().spawnFromDef(ids, 0, negate ? -x : x, y, source, this, (byte) 0,
				(short) 0, (short) 0, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, -1, null, (short) 0, false);
	}

	/** Shows a tip text rising from the actor. */
	public void addTipsText(String text, int color, int style, byte font, byte align, short x, short y, short life, short stay) {
		context.getEffectPool().add(baseInfo[7], baseInfo[8] + baseInfo[20], text, style, color, font, align, x, y, life, stay);
	}

	/** Plays the scene effect first at track second for the frames third. */
	public void playEffect(short first, short second, short third) {
		context.getEffectManager().spawnFromDef(first, second, Integer.MIN_VALUE, Integer.MIN_VALUE,
				this, null, (byte) 0, third, (short) 0, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, -1, null, (short) 0, false);
	}

	/** Shows value with number clip at the actor, moved by offsets, along effect path[0], path[1]. */
	public void castSkill(int value, short clip, short[] offsets, short[] path) {
		// -32768 for both x and y places the number at the actor.
		castSkill(value, clip, (short) -32768, (short) -32768, offsets, path);
	}

	/** Shows value with number clip at x, y. */
	public void castSkill(int value, short clip, short x, short y, short[] offsets, short[] path) {
		// A negative clip shows nothing.
		if (clip < 0) {
			return;
		}
		if (popups == null) {
			popups = new ArrayList<>();
		}
		TextRenderer text = new TextRenderer();
		text.setNumberAt(value, clip, x, y);
		text.setOffsets(offsets);
		if (path != null && path.length > 1) {
			text.setEffect(path[0], path[1]);
		}
		popups.add(text);
	}

	/** Shows value in the actor's counter (one number, replaced on each call). */
	public void castSkill(int value, short clip, short effect, short effectIndex, byte align, short[] offsets, short[] at) {
		if (counter == null) {
			counter = new TextRenderer();
		}
		// The counter holds one number, and each call replaces it.
		counter.reset();
		if (at != null) {
			counter.setNumberAt(value, clip, at[0], at[1]);
		} else {
			counter.setNumber(value, clip);
		}
		counter.setEffect(effect, effectIndex);
		counter.setAlign(align);
		counter.setOffsets(offsets);
	}

	public short getSkillFlag() {
		return skillFlag;
	}

	public void setSkillFlag(short flag) {
		skillFlag = flag;
	}

	// ---------------------------------------------------------------- combat

	/**
	 * Shows a change of value index by amount through the slot table; subclasses pick the slots.
	 */
	public void useSkill(int index, int amount, int slotTable) {
	}

	/** Makes skill at level the parameters of the actor's next effects; flag restarts the attack animation. */
	public void useSkill(Skill skill, short level, boolean restart) {
		if (skill == null) {
			// With no skill, adjust returns amounts unchanged.
			skillParams = null;
			return;
		}
		if (skillParams == null) {
			skillParams = new EffectInstance();
		}
		skillParams.init(skill, level);
		skillParams.start(0, this, (byte) 0, 100, Short.MIN_VALUE);
		if (restart) {
			refresh(true);
		}
	}

	/**
	 * Applies an effect to the actors of side whose bounds meet the skill's area at (x, y, facing).
	 */
	public void performSkill(MapTileInfo area, byte side, byte type, int amount, int percent, short icon,
			short x, short y, short facing, boolean ignoreEvade, boolean ignoreBlock, boolean canEvade,
			boolean canBlock, boolean canImmune, boolean canSwap, boolean canInsight, boolean canSplit,
			boolean canReflect, boolean canSummon, boolean ignoreDefense, boolean notify, boolean popup,
			boolean bypassCounter, ActorCallback before, ActorCallback fallback, ActorCallback passive,
			ActorCallback after, int seed) {
		Rect2 box = area.getTileAt(x, y, facing);
		int hits = 0;
		List<BattleActor> list = world.getVisibleObjects();
		// Only the first getVisibleCount entries are visited, from the last one down.
		for (int i = world.getVisibleCount() - 1; i >= 0; i--) {
			BattleActor other = list.get(i);
			// This skips self, inactive actors (flag 8), actors without flag 16, and actors on the
			// wrong side.
			if (other == this || !other.checkFlag(8) || !other.checkFlag(16) || !isOnSide(other, side)) {
				continue;
			}
			if (other.getBounds().intersects(box)) {
				if (hitOne(other, area, type, amount, percent, ignoreEvade, ignoreBlock, canEvade, canBlock, canImmune,
						canSwap, canInsight, canSplit, canReflect, ignoreDefense, notify, popup, canSummon,
						bypassCounter, before, fallback, passive)) {
					hits++;
				}
			}
		}
		// after runs at most once per call, and only when something was hit.
		if (after != null && hits > 0) {
			after.invoke(this, skillParams, this);
		}
		countHits(hits, bypassCounter);
	}

	/** Applies an effect to the actor itself, or (side not 0) to its bound actors. */
	public void performSkillSelf(byte side, byte type, int amount, int percent, short icon, ActorCallback before,
			ActorCallback fallback, ActorCallback passive, boolean ignoreEvade, boolean ignoreBlock,
			boolean canEvade, boolean canBlock, boolean canImmune, boolean canSwap, boolean canInsight,
			boolean canSplit, boolean canReflect, boolean ignoreDefense, boolean canSummon,
			boolean bypassCounter, int seed) {
		// Side 0, or an actor with no bound list, takes the effect itself. An empty bound list
		// hits nobody.
		List<BattleActor> bound = side == 0 ? null : getList((byte) 0);
		if (bound == null) {
			hitOne(this, null, type, amount, percent, ignoreEvade, ignoreBlock, canEvade, canBlock, canImmune, canSwap,
					canInsight, canSplit, canReflect, ignoreDefense, true, true, canSummon, bypassCounter, before,
					fallback, passive);
			return;
		}
		int hits = 0;
		// Hits on bound actors are counted, while a hit on the actor itself is not counted.
		for (int i = 0; i < bound.size(); i++) {
			if (hitOne(bound.get(i), null, type, amount, percent, ignoreEvade, ignoreBlock, canEvade, canBlock,
					canImmune, canSwap, canInsight, canSplit, canReflect, ignoreDefense, true, true, canSummon,
					bypassCounter, before, fallback, passive)) {
				hits++;
			}
		}
		countHits(hits, bypassCounter);
	}

	/** Applies an effect to one target. */
	public void performSkillPair(MapTileInfo area, BattleActor other, byte type, int amount, int percent,
			short icon, int x, int y, short facing, boolean ignoreEvade, boolean ignoreBlock, boolean canEvade,
			boolean canBlock, boolean canImmune, boolean canSwap, boolean canInsight, boolean canSplit,
			boolean canReflect, boolean ignoreDefense, boolean canSummon, boolean bypassCounter,
			ActorCallback before, ActorCallback fallback, ActorCallback passive) {
		if (hitOne(other, area, type, amount, percent, ignoreEvade, ignoreBlock, canEvade, canBlock, canImmune,
				canSwap, canInsight, canSplit, canReflect, ignoreDefense, true, true, canSummon, bypassCounter, before,
				fallback, passive)) {
			countHits(1, bypassCounter);
		}
	}

	private boolean isOnSide(BattleActor other, byte side) {
		switch (side) {
			case 0:
				// Sides are compared by baseInfo[22]: 0 means the other side, 1 the same side, and
				// any other value everyone.
				return other.baseInfo[22] != baseInfo[22];
			case 1:
				return other.baseInfo[22] == baseInfo[22];
			default:
				return true;
		}
	}

	private boolean hitOne(BattleActor other, MapTileInfo area, byte type, int amount, int percent,
			boolean ignoreEvade, boolean ignoreBlock, boolean canEvade, boolean canBlock, boolean canImmune,
			boolean canSwap, boolean canInsight, boolean canSplit, boolean canReflect, boolean ignoreDefense,
			boolean notify, boolean popup, boolean canSummon, boolean bypassCounter, ActorCallback before,
			ActorCallback fallback, ActorCallback passive) {
		if (other.isIgnoring(this)) {
			return false;
		}
		boolean applied = other.applyTo(this, skillParams, area, amount, percent, type, ignoreEvade, ignoreBlock,
				canEvade, canBlock, canImmune, canSwap, canInsight, canSplit, canReflect, ignoreDefense, notify, popup,
				canSummon, bypassCounter, fallback, before);
		if (applied) {
			if (before != null) {
				before.invoke(this, skillParams, other);
			}
			// passive runs when the target's HP is at 0 or below after the effect.
			if (passive != null && other.props != null && other.props[0] <= 0) {
				passive.invoke(this, skillParams, other);
			}
		}
		return applied;
	}

	private void countHits(int hits, boolean bypassCounter) {
		if (hits > 0 && !bypassCounter && hitListeners != null) {
			// The actor registers with the map only on its first hit since the last flush, so
			// flushCallbacks runs once per pass.
			if (pendingHits == 0 && world != null) {
				world.addDeferred(this);
			}
			pendingHits += hits;
		}
	}

	/**
	 * Works out and applies an effect of amount (type 0 damage, 1 magic damage, 2 healing, 3 MP
	 * loss, 4 MP gain) from attacker. A resisted effect calls fallback; one that splits over the
	 * actor's bound actors calls before for each of them. Returns whether it was applied.
	 */
	public boolean applyTo(BattleActor attacker, ParamReader params, MapTileInfo area, int amount, int percent,
			byte type, boolean ignoreEvade, boolean ignoreBlock, boolean canEvade, boolean canBlock,
			boolean canImmune, boolean canSwap, boolean canInsight, boolean canSplit, boolean canReflect,
			boolean ignoreDefense, boolean notify, boolean popup, boolean canSummon, boolean bypassCounter,
			ActorCallback fallback, ActorCallback before) {
		if (props == null || !canApply(attacker, type)) {
			return false;
		}
		if (canReflect && ScriptUtils.hasFlag(skillFlag, 128) && attacker != this && attacker.props != null) {
			// The reflected call passes canReflect as false, so two reflecting actors cannot
			// bounce an effect back and forth forever.
			return attacker.applyTo(this, params, area, amount, percent, type, ignoreEvade, ignoreBlock, canEvade,
					canBlock, canImmune, canSwap, canInsight, canSplit, false, ignoreDefense, notify, popup, canSummon,
					bypassCounter, fallback, before);
		}
		if (canSplit && type != 2) {
			List<BattleActor> bound = getList((byte) 0);
			if (bound != null && !bound.isEmpty()) {
				// The actor counts itself in the split. For example, 100 over 3 bound actors gives
				// 25 each, and 100 over 2 gives 33 each, with the remainder dropped.
				int share = amount / (bound.size() + 1);
				for (BattleActor b : bound) {
					// A bound entry that is this actor is skipped but still counted in the share.
					// Bound actors take the effect with no split, no shown change and full
					// defence.
					if (b != this && b.applyEffect(attacker, params, share, percent, type, area, ignoreEvade,
							ignoreBlock, canEvade, canBlock, canImmune, canSwap, canInsight, false, 0) && before != null) {
						before.invoke(attacker, params, b);
					}
				}
				// Healing (type 2) is never split.
				amount = share;
			}
		}
		boolean applied = applyEffect(attacker, params, amount, percent, type, area, ignoreEvade, ignoreBlock,
				canEvade, canBlock, canImmune, canSwap, canInsight, canSplit, (popup ? 1 : 0) | (ignoreDefense ? 2 : 0));
		if (!applied) {
			if (fallback != null) {
				fallback.invoke(attacker, params, this);
			}
			return false;
		}
		if (canSummon) {
			// The attacker is added only after the effect has applied.
			addSecondaryObject(attacker);
		}
		if (notify) {
			setFlag(131072);
		}
		return true;
	}

	/**
	 * The effect on this actor itself; mode bit 1 shows the change, bit 2 skips the defence. Evasion and block are rolled in per
	 * mille of props[9] and props[10]; a block halves the amount, a critical (props[11] of the
	 * attacker, with canInsight) doubles it.
	 */
	protected boolean applyEffect(BattleActor attacker, ParamReader params, int amount, int percent, byte type,
			MapTileInfo area, boolean ignoreEvade, boolean ignoreBlock, boolean canEvade, boolean canBlock,
			boolean canImmune, boolean canSwap, boolean canInsight, boolean canSplit, int mode) {
		// High flag bit 1 makes the actor immune when canImmune is set.
		if (canImmune && checkFlagHigh(1)) {
			return false;
		}
		// Healing and MP gain skip the evasion, block and critical rolls.
		if (type != 2 && type != 4) {
			// The roll runs from 0 to 999 and is compared with props[9] in per mille.
			if (canEvade && !ignoreEvade && MathUtils.randomBetween(0, 999) < props[9]) {
				return false;
			}
			if (canBlock && !ignoreBlock && MathUtils.randomBetween(0, 999) < props[10]) {
				// A block halves the amount before a critical doubles it. For example, 7 becomes
				// 3, then 6.
				amount /= 2;
			}
			if (canInsight && attacker.props != null && MathUtils.randomBetween(0, 999) < attacker.props[11]) {
				amount *= 2;
			}
		}
		int slotTable = baseInfo[27];
		boolean show = (mode & 1) != 0 && checkFlag(64);
		switch (type) {
			case 0:
			case 1: {
				if ((mode & 2) == 0) {
					// Mode bit 2 skips the defence. Type 0 uses defence props[6], and type 1 uses
					// magic defence props[8].
					amount -= props[type == 0 ? 6 : 8];
				}
				// Every damage does at least 1. For example, an amount of 20 against defence 25
				// still does 1.
				if (amount < 1) {
					amount = 1;
				}
				// With canSwap, the damage goes to MP only when MP covers all of it, and to HP
				// otherwise.
				int index = canSwap && props[2] >= amount ? 2 : 0;
				setPropertyValue(index, Math.max(0, props[index] - amount), show, slotTable);
				break;
			}
			case 2:
				// Healing stops at max HP (props[1]).
				setPropertyValue(0, Math.min(props[1], props[0] + amount), show, slotTable);
				break;
			case 3:
				setPropertyValue(2, Math.max(0, props[2] - amount), show, slotTable);
				break;
			case 4:
				setPropertyValue(2, Math.min(props[3], props[2] + amount), show, slotTable);
				break;
			default:
				return false;
		}
		return true;
	}

	/** Whether an effect of type from other can reach this actor: a live, shown actor. */
	public boolean canApply(BattleActor other, byte type) {
		return checkFlag(8) && (type == 2 || type == 4 || props[0] > 0);
	}

	/** Puts a lasting effect of skill id at level on the actor, applied each frame for ticks frames. */
	public void applyDamage(short skillId, BattleActor attacker, int ticks, short level, byte type, int percent, short flags) {
		EffectInstance effect = EffectInstance.obtain(skillId, level);
		effect.start(ticks, attacker, type, percent, flags);
		if (effects == null) {
			effects = new ArrayList<>();
		}
		// An instance already in the list is restarted rather than added twice.
		if (!effects.contains(effect)) {
			effects.add(effect);
		}
	}

	private void tickEffects() {
		if (effects == null) {
			return;
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			EffectInstance effect = effects.get(i);
			// Effects that lost their owner or have expired are dropped before they tick.
			if (effect.getOwner() == null || effect.isExpired()) {
				effects.remove(i);
				continue;
			}
			// The cooldown drops before the effect applies on each frame.
			effect.cooldown--;
			effect.apply(this);
		}
	}

	/** Moves the actor by (dx, dy) at speed pixels a step, stopping at what blocks it. */
	public void applyShift(int dx, int dy, int speed) {
		// Integer division loses the remainder. For example, dx = 10 at speed 3 makes 4 steps of
		// 2, which moves 8. A speed of 0 or below makes one full step.
		int steps = speed <= 0 ? 1 : Math.max(Math.abs(dx), Math.abs(dy)) / speed + 1;
		for (int i = 1; i <= steps; i++) {
			// Each step starts from where the last one ended, and the first blocked step ends the
			// move.
			int x = baseInfo[7] + dx / steps;
			int y = baseInfo[8] + dy / steps;
			if (world != null && world.checkMove(x, y, true, false) == 0) {
				break;
			}
			setPosition(x, y);
		}
	}

	/** Puts buff id at level on the actor for ticks frames (from source); with replace a buff of the same id goes first. */
	public void applyStatChange(short id, BattleActor source, int ticks, boolean replace, short level) {
		if (replace) {
			// Level -1 and count 0 remove every buff of this id.
			removeBuff(id, -1, 0);
		}
		addBuff(id, level, ticks);
	}

	/** Adds buff id at level for ticks frames: its values are added to props until it ends. */
	public void addBuff(int id, int level, int ticks) {
		PooledAction buff = PooledAction.obtain(id, (short) level);
		buff.start(ticks, this);
		for (int i = 0; i < buff.startValues.length && i < props.length; i++) {
			// For properties marked in the scene data, the start value is in units of 1/10000 of
			// the current props value. For example, 200 × 1500 / 10000 = 30. Otherwise the start
			// value is added flat. Other buffs already in props count in the base.
			buff.currentValues[i] = buff.getSceneRef().hasProperty(i) ? props[i] * buff.startValues[i] / 10000 : buff.startValues[i];
		}
		if (buffs == null) {
			buffs = new ArrayList<>();
		}
		buffs.add(buff);
		// A buff added while buffs are paused goes only into the list, and resumeBuffs adds its
		// values.
		if (!buffsPaused) {
			applyBuff(buff, 1);
		}
	}

	/** Removes up to count buffs of id (and level, unless -1); count 0 removes them all. */
	public void removeBuff(int id, int level, int count) {
		if (buffs == null) {
			return;
		}
		com.elmeRen.reserveirIST.vGfy.binary.ActorData data = PooledAction.getSceneData(id);
		int removed = 0;
		// A count of 0 or below removes every match. Buffs are removed from the newest one back.
		for (int i = buffs.size() - 1; i >= 0 && (count <= 0 || removed < count); i--) {
			PooledAction buff = buffs.get(i);
			if (buff.getSceneRef() == data && (level == -1 || buff.actionId == level)) {
				removeBuffAt(i);
				removed++;
			}
		}
	}

	private void removeBuffAt(int i) {
		PooledAction buff = buffs.remove(i);
		// Paused buffs already have their values out of props, so nothing is subtracted for them.
		if (!buffsPaused) {
			applyBuff(buff, -1);
		}
		buff.reset();
	}

	private void applyBuff(PooledAction buff, int sign) {
		for (int i = 0; i < buff.currentValues.length && i < props.length; i++) {
			if (buff.currentValues[i] != 0) {
				props[i] += sign * buff.currentValues[i];
				notifyEvent((byte) 1, i);
			}
		}
	}

	private void tickBuffs() {
		if (buffs == null || buffsPaused) {
			return;
		}
		for (int i = buffs.size() - 1; i >= 0; i--) {
			PooledAction buff = buffs.get(i);
			// Paused buffs do not age, because the early return above skips them.
			if (--buff.delay <= 0) {
				removeBuffAt(i);
			}
		}
	}

	/** Takes the buffs' values out of props, as when saving them. */
	public void pauseBuffs() {
		if (buffs != null && !buffsPaused) {
			for (PooledAction buff : buffs) {
				applyBuff(buff, -1);
			}
		}
		// Calling it again while paused changes nothing.
		buffsPaused = true;
	}

	public void resumeBuffs() {
		if (buffs != null && buffsPaused) {
			for (PooledAction buff : buffs) {
				applyBuff(buff, 1);
			}
		}
		buffsPaused = false;
	}

	/** Whether effects from other pass this actor by. */
	public boolean isIgnoring(BattleActor other) {
		return ignored != null && ignored.contains(other);
	}

	public void ignore(BattleActor other) {
		if (ignored == null) {
			ignored = new ArrayList<>();
		}
		ignored.add(other);
	}

	public void clearIgnoredIds() {
		if (ignored != null) {
			ignored.clear();
		}
	}

	/** Adds listener once; a listener already added is not told twice. */
	public void addHitCountListener(HitCountListener listener) {
		if (hitListeners == null) {
			hitListeners = new ArrayList<>();
		}
		if (!hitListeners.contains(listener)) {
			hitListeners.add(listener);
		}
	}

	// ---------------------------------------------------------------- other actors

	/** The actor standing in for id (its baseInfo[10]) for this actor, or null. */
	public BattleActor findRelated(short id) {
		return refs == null ? null : refs.get(id);
	}

	/** The actor standing in for other for this actor, or other itself. */
	public BattleActor resolve(BattleActor other) {
		BattleActor stand = other == null ? null : findRelated(other.baseInfo[10]);
		return stand != null ? stand : other;
	}

	/** Makes replacement stand in for actor in this actor's nodes. */
	public void addReplaceActor(BattleActor actor, BattleActor replacement) {
		if (refs == null) {
			refs = new SparseObjectArray<>();
		}
		refs.put(actor.baseInfo[10], replacement);
	}

	/** Binds other (up to cap bound actors) and raises flag on it. */
	public void addBinding(BattleActor other, int cap, short flag) {
		// The flag is raised only when the binding was actually added and the flag index is not
		// negative.
		if ((cap > 0 ? addBindingObject(other, cap) : addBindingObject(other)) && flag > -1) {
			other.setFlagValue(flag, 1);
		}
	}

	public void setTarget(BattleActor target) {
		this.target = target;
	}

	public BattleActor getTargetSource() {
		return target != null ? target : this;
	}

	/** Makes the actor turn to other on each update. */
	public void setLookTarget(BattleActor other) {
		lookTarget = other;
	}


	public void addTask(Task task) {
		if (tasks == null) {
			tasks = new ArrayList<>();
		}
		tasks.add(task);
	}

	/** Drops a finished task; flag 8192 stays while tasks are left. */
	public void finishTask(Task task) {
		if (tasks != null) {
			tasks.remove(task);
			if (tasks.isEmpty()) {
				// Flag 8192 is cleared only when the last task finishes.
				clearFlag(8192);
			}
		}
	}

	/** Applies the actor's tasks. */
	public void notifyUpdateListeners() {
		if (tasks != null) {
			// The size check is there because a task may remove itself or others while it applies.
			for (int i = tasks.size() - 1; i >= 0 && i < tasks.size(); i--) {
				tasks.get(i).apply(this);
			}
		}
	}

	@Override
	public void release() {
		// The superclass is released first, and this actor's own references are cleared after it.
		super.release();
		if (player != null) {
			player.release();
			player = null;
		}
		if (attached != null) {
			attached.stop();
			attached = null;
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
		clip = null;
		lookTarget = null;
		popups = null;
		counter = null;
		tasks = null;
		effects = null;
		buffs = null;
		hitListeners = null;
		ignored = null;
		refs = null;
		target = null;
		skillParams = null;
		world = null;
		template = null;
	}
}
