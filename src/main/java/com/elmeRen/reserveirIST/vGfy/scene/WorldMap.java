/*
 * Loads a level's actors from a binary stream, keeps them for play, works out each frame which of
 * them are active and in what order to draw them, and drives their updates and a scripted screen
 * shake. loadLevel reads one record per actor, creates new actors or reuses cached templates, has
 * the module loader fetch their sequences, and fills each new actor from its record.
 * rebuildVisibleList then orders the active actors, and rebuildDrawList merges map sprite parts,
 * moving actors and effects into drawOrder, which draw walks each frame. currentObject,
 * currentIndex and sharedTemplates are static and shared by every instance, so setSharedTemplates
 * must be called before loadLevel or release, because both read its length. updateObjects can stop
 * partway and resume on a later call, and backupAll and restoreObjectData move saved actor fields
 * to and from tileSource.
 */
package com.elmeRen.reserveirIST.vGfy.scene;

import com.elmeRen.reserveirIST.script.ScriptBlock;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.StaticObject;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ObjectList;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.tilemap.SpritePart;
import com.elmeRen.reserveirIST.slot.PendingSlot;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.vGfy.scripting.MobileUnit;
import com.elmeRen.reservoirIST.sparse.SparseObjectArray;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.common.FlagHolder;
import com.elmeRen.U7pN.base.Lifecycle;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WorldMap extends PlaybackSettings
        implements Lifecycle {

    // === 全局单例状态 ===
    private static Inventory2 currentObject;
    /**
     * Stamp that goes up once for each addTileObjects pass that uses tile rects; it is written
     * into SpritePart.index so a part listed by several visible tiles is inserted only once per
     * pass.
     */
    private static int frameCounter;
    private static short currentIndex;
    /**
     * The first sharedTemplates.length actors of a level are cached here and reused by the next
     * loadLevel instead of being recreated.
     */
    private static Inventory2[] sharedTemplates;

    // === 滚动动画参数 ===
    private byte stepCount;
    /**
     * Shake amplitude: modes 0 and 1 use it as an absolute offset, and modes 2 and 3 shrink it as
     * the shake runs down.
     */
    private float totalDistance;
    /**
     * Actors whose callbacks are flushed once a full updateObjects pass reaches the end of the
     * visible list.
     */
    private ArrayList<BattleActor> deferredObjects;
    /**
     * Drawn after every drawOrder entry, walking from the last added to the first.
     */
    private ArrayList<BattleActor> overlays;
    /**
     * Level actors in record order; its length is the boundary in allObjects between level actors
     * (below) and pooled copies made by acquireObject (at or above).
     */
    private BattleActor[] objects;
    private byte moveMode;
    // Negative entries index sprite parts, entries below 10000 actors, from 10000 on effects.
    private ArrayList<Short> drawOrder;
    /**
     * Number of valid leading entries in visibleObjects; slots past it hold stale actors from
     * earlier passes and must not be read.
     */
    private int visibleCount;
    /**
     * Shake half-cycles left; its parity picks the shake direction, and zero means no shake, so
     * stepMovement clears both scroll offsets.
     */
    private byte remainingSteps;
    /**
     * Level actors with flag 32, keyed by baseInfo[24]; created lazily in loadLevel, so it stays
     * null when no such actor exists.
     */
    private SparseObjectArray<BattleActor> savedStates;
    private byte stepIndex;
    private float stepSize;
    /**
     * Level actors first, at the same indices as in objects, then pooled copies; baseInfo[1] of a
     * copy holds its own index here.
     */
    private ArrayList<BattleActor> allObjects;
    private ScriptBlock[] extras;
    private TileMap viewport;
    private BattleActor focusObject;
    /**
     * Reused across rebuilds without shrinking, so only the first visibleCount entries count.
     */
    private ObjectList<BattleActor> visibleObjects;
    /**
     * Posted after loadLevel when any actor has an animation clip of non-zero type, so those
     * actors reload and refresh their animation outside the load itself.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < objects.length; i++) {
                BattleActor obj = objects[i];
                AnimationClip animData = obj.getAnimationData();
                if (animData != null && animData.getType() != 0) {
                    obj.loadAnimation();
                    obj.refresh(true);
                }
            }
        }
    };

    private SceneContext game;
    private SaveStateManager tileSource;
    /**
     * Where an updateObjects(true) pass resumes; -1 means no pass is in progress and the next one
     * starts at 0.
     */
    private int resumeIndex;
    /**
     * Start index for updateObjects(false); reset to 0 when a pass reaches the end.
     */
    private int updateIndex;
    private Sprite sceneManager;
    /**
     * Render-state slots used by the drawing code: slot 0 around the map background, 1 around
     * sprite parts, 2 around actors, 3 around effects.
     */
    private PendingSlot[] layerBuffers;
    private ArrayList<MobileUnit> itemList;
    private boolean disposed;

    public WorldMap(SceneContext game, SaveStateManager tileSource) {
        this.game = game;
        this.tileSource = tileSource;
        resumeIndex = -1;
        updateIndex = 0;
        sceneManager = this.game.getEffectManager();
        layerBuffers = new PendingSlot[4];
        for (int i = 0; i < layerBuffers.length; i++)
            layerBuffers[i] = new PendingSlot();
        itemList = sceneManager.getInstances();
        disposed = false;
    }

    public SceneContext getGame() {
        return game;
    }

    /**
     * Record layout, read in this order: two flags, the actor count, then for each actor a short
     * array, an int array, a second int array and a null flag followed by a boolean array; after
     * all records comes a trailing id list read by readSpawnIds. viewport must already be set,
     * because drawOrder is sized from its sprite layers, and extras is read if it was set before
     * the call.
     */
    public void loadLevel(String key) throws Exception {
        InputStream bin = AssetLoader.openStream(key);
        DataInputStream dis = new DataInputStream(bin);

        boolean noTypesFlag = dis.readBoolean();
        boolean noConditionsFlag = dis.readBoolean();

        short spawnCount = dis.readShort();

        allObjects = new ArrayList<BattleActor>();
        visibleObjects = new ObjectList<BattleActor>(spawnCount);
        objects = new BattleActor[spawnCount];

        short[][] baseProps = new short[spawnCount][];
        int[][] props = new int[spawnCount][];
        // When a flag is set, the matching per-actor array is null and the update call receives
        // null for that actor.
        int[][] propTypes = noTypesFlag ? null : new int[spawnCount][];
        boolean[][] conditions = noConditionsFlag ? null : new boolean[spawnCount][];

        for (int i = 0; i < spawnCount; i++) {
            short len = dis.readShort();
            baseProps[i] = new short[len];
            for (int j = 0; j < len; j++)
                baseProps[i][j] = dis.readShort();

            len = dis.readShort();
            if (len > 0) {
                props[i] = new int[len];
                for (int j = 0; j < len; j++)
                    props[i][j] = dis.readInt();
            }

            len = dis.readShort();
            if (len > 0) {
                propTypes[i] = new int[len];
                for (int j = 0; j < len; j++)
                    propTypes[i][j] = dis.readInt();
            }

            boolean nullFlag = dis.readBoolean();
            if (!nullFlag) {
                len = dis.readShort();
                if (len > 0) {
                    conditions[i] = new boolean[len];
                    for (int j = 0; j < len; j++)
                        conditions[i][j] = dis.readBoolean();
                }
            }

            // Every record must hold at least 11 shorts, since slot 0 gives the actor class and
            // slot 10 its meta index.
            short objClass = baseProps[i][0];
            short metaIdx = baseProps[i][10];

            // With two templates, the first load creates actors 0 and 1 and caches them, and a
            // later load reuses both after resetCombo; actor 2 onward is always created new.
            // currentObject is reset to template 0 whenever a template is created.
            if (i < sharedTemplates.length) {
                if (sharedTemplates[i] == null) {
                    objects[i] = game.createActor(objClass, metaIdx);
                    sharedTemplates[i] = (Inventory2) objects[i];
                    currentObject = sharedTemplates[0];
                } else {
                    objects[i] = sharedTemplates[i];
                    sharedTemplates[i].resetCombo();
                }
            } else {
                objects[i] = game.createActor(objClass, metaIdx);
            }

            objects[i].attachTo(this);
        }

        // The same prefix is passed twice to the module loader, as a finished string and as the
        // builder itself.
        StringBuilder prefix = AssetLoader
                .appendKey(new StringBuilder(), (byte) 3);
        String uri = prefix.toString();
        List<Short> spawnTypes = new ArrayList<Short>(baseProps.length);
        List<boolean[]> spawnConditions =
                noConditionsFlag ? null : new ArrayList<boolean[]>(baseProps.length);

        // collectSpawns must run before readSpawnIds, because both skip ids already listed and
        // only collectSpawns adds condition entries, which keeps spawnConditions aligned with the
        // first part of spawnTypes.
        collectSpawns(baseProps, conditions, spawnTypes, spawnConditions);
        readSpawnIds(dis, spawnTypes);

        game.getModules().loadSequencesFlagged(
                uri, spawnTypes, spawnConditions, true, prefix);

        spawnTypes.clear();
        boolean needsRefresh = false;

        for (int i = 0; i < objects.length; i++) {
            BattleActor obj = objects[i];
            // Only actors whose baseInfo is still null are filled from their record and, with flag
            // 32, registered in savedStates; actors that already have baseInfo keep their data.
            if (obj.baseInfo == null) {
                int[] typeEntry = noTypesFlag ? null : propTypes[i];
                obj.update(baseProps[i], props[i], typeEntry);

                if (obj.checkFlag(32)) {
                    if (savedStates == null)
                        savedStates = new SparseObjectArray<BattleActor>();
                    savedStates.put(obj.baseInfo[24], obj);
                }
            }

            AnimationClip animData = obj.getAnimationData();
            if (animData != null && animData.getType() != 0)
                needsRefresh = true;
            // The map's event script holds one block per actor, in level order.
            obj.setBlock(extras != null && i < extras.length ? extras[i] : null);
        }

        // Sized for every actor plus every sprite part; effect entries can grow it past that.
        drawOrder = new ArrayList<Short>(objects.length + viewport.getSpriteLayers().length);

        dis.close();

        // Each level actor is added at the same index it has in objects, which countByType,
        // findByType and the drawOrder actor entries rely on.
        for (BattleActor obj : objects) {
            obj.notifyMapLeft();
            allObjects.add(obj);
        }

        if (needsRefresh)
            PlatformApi.resetEngineState().postRunnable(refreshTask);
    }

    /**
     * Reads the trailing id list and adds each loadable id that is not yet present, so duplicates
     * across records and this list are loaded once.
     */
    private void readSpawnIds(DataInputStream dis, List<Short> spawnTypes) throws Exception {
        short extraIds = dis.readShort();
        for (int i = 0; i < extraIds; i++) {
            short id = dis.readShort();
            if (game.isLoadable(id) && !ScriptUtils.containsShort(spawnTypes, id))
                spawnTypes.add(Short.valueOf(id));
        }
    }

    /**
     * The entry must be an Inventory2, or the cast throws ClassCastException.
     */
    public void setCurrentObject(int idx) {
        currentObject = (Inventory2) allObjects.get(idx);
        currentIndex = (short) idx;
    }

    public static void setSharedTemplates(Inventory2[] arr) {
        sharedTemplates = arr;
    }

    public static Inventory2[] getSharedTemplates() {
        return sharedTemplates;
    }

    public static short getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(short index) {
        currentIndex = index;
    }

    /**
     * Bits 0 to 3 of mask choose which slots get val as current; bits 4 to 7 set each slot's
     * pending value to 0 when set and -1 when clear, so every slot's pending value is rewritten on
     * each call. For mask 0x21, slot 0 gets val, slot 1 gets pending 0, and the other slots get
     * pending -1.
     */
    public void setLayerFlags(short mask, int val) {
        for (int i = 0; i < 4; i++) {
            if (ScriptUtils.hasFlag(mask, 1 << i))
                layerBuffers[i].setCurrent(val);

            layerBuffers[i].setPending(
                    ScriptUtils.hasFlag(mask, 1 << (i + 4)) ? 0 : -1);
        }
    }

    public short getViewWidth() {
        return viewport.getLayerFlags();
    }

    public short getViewHeight() {
        return viewport.getLayerKind();
    }

    /**
     * Reuses a pooled copy only from the range past the level actors, and only one that is
     * direction-locked and matches proto. Otherwise it clones proto. For example, with 5 level
     * actors and 7 entries in allObjects, a new clone gets baseInfo[1] = 7 and is appended at
     * index 7, so drawOrder can find it by that value.
     */
    public BattleActor acquireObject(BattleActor proto) {
        for (int i = objects.length; i < allObjects.size(); i++) {
            BattleActor candidate = allObjects.get(i);
            if (!candidate.isDirectionLocked())
                continue;

            if (proto.matches(candidate)) {
                candidate.copyFrom(proto);
                candidate.baseInfo[1] = (short) i;
                return candidate;
            }
        }

        BattleActor copy = (BattleActor) proto.clone();
        copy.baseInfo[1] = (short) allObjects.size();
        allObjects.add(copy);
        return copy;
    }

    /**
     * Only pooled copies are marked reusable and reset; level actors are left unchanged.
     */
    public void recycleIfOffscreen(BattleActor obj) {
        if (obj.baseInfo[1] >= objects.length) {
            obj.setDirectionLocked(true);
            obj.reset();
        }
    }

    public boolean isOutOfView(BattleActor obj) {
        return obj.baseInfo[1] >= objects.length;
    }

    public void addOverlay(BattleActor display) {
        if (overlays == null)
            overlays = new ArrayList<BattleActor>();
        overlays.add(display);
    }

    public void removeOverlay(BattleActor display) {
        if (overlays != null)
            overlays.remove(display);
    }

    /**
     * Turns the tile cell into a pixel box of one tile and tests actors from the newest entry
     * back, skipping null entries.
     */
    @Deprecated
    public boolean findObjectAt(int row, int col, byte searchType) {
        short tileW = viewport.getTileWidth();
        short tileH = viewport.getTileHeight();
        short px = (short) (row * tileW);
        short py = (short) (col * tileH);

        for (int i = allObjects.size() - 1; i >= 0; i--) {
            BattleActor obj = allObjects.get(i);
            if (obj == null)
                continue;

            if (obj.hitTest(px, py, tileW, tileH, searchType))
                return true;
        }

        return false;
    }

    /**
     * The list is cleared and refilled on every call: map sprite parts, then moving visible
     * actors, then effects when viewport flag 8 is set. insertSorted places each entry by layer
     * and position, so the insertion order only matters for ties. updateVisibleObjects reads the
     * visible list from the last rebuildVisibleList, so that list must be current first.
     */
    public void rebuildDrawList() {
        drawOrder.clear();

        addTileObjects();
        updateVisibleObjects();
        addEffectObjects();
    }

    /**
     * The view box is the scroll position plus the shake offset minus the screen offset. When the
     * map has tile rects, only parts listed by visible tiles are tested, and the frameCounter
     * stamp skips repeats. A part is stored as -idx - 1, so part 0 becomes -1 and part 5 becomes
     * -6.
     */
    private void addTileObjects() {

        int x0 = TileMap.getScrollX() + TileMap.getScrollAccum()
                - TileMap.getOffsetX();
        int y0 = TileMap.getScrollY() + TileMap.getScrollDeltaTotal()
                - TileMap.getOffsetY();

        int w = TileMap.getViewWidth();
        int h = TileMap.getViewHeight();

        SpritePart[] layerObjects = viewport.getSpriteLayers();

        Rect2[] tiles = viewport.getTileRects();
        if (tiles != null) {
            frameCounter++;

            short[][] tileAttr = viewport.getTileAttrGrid();

            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i].intersectsBox(x0, y0, w, h)) {
                    short[] indices = tileAttr[i];

                    for (int j = indices.length - 1; j >= 0; j--) {
                        short idx = indices[j];
                        SpritePart sp = layerObjects[idx];

                        if (sp.index == frameCounter)
                            continue;

                        sp.index = frameCounter;

                        if (sp.intersects(x0, y0, w, h))
                            insertSorted(sp.getHeight2(), sp.getWidth3(), sp.getFrame(),
                                    (short) (-idx - 1));
                    }
                }
            }
        } else {

            for (int i = layerObjects.length - 1; i >= 0; i--) {
                SpritePart sp = layerObjects[i];

                if (sp.intersects(x0, y0, w, h))
                    insertSorted(sp.getHeight2(), sp.getWidth3(), sp.getFrame(),
                            (short) (-i - 1));
            }
        }
    }

    private void updateVisibleObjects() {
        for (int i = visibleCount - 1; i > -1; i--)
            updateObjectTile(visibleObjects.get(i));
    }

    /**
     * Effects pass through drawOrder only when viewport flag 8 is set; drawEffects handles the
     * other case, so an effect is never drawn both ways in one frame. The box is widened by four
     * tiles on each side when tiles are under 32 px, else by 64 px: 16 px tiles give 64, 8 px
     * tiles give 32.
     */
    private void addEffectObjects() {
        if (!viewport.hasFlag(8))
            return;

        short tileW = viewport.getTileWidth();
        int extraW = tileW < 32 ? (viewport.getTileWidth() << 2) : 64;
        int extraH = viewport.getTileHeight() < 32 ? (viewport.getTileHeight() << 2)
                : 64;

        int x0 = TileMap.getScrollX() + TileMap.getScrollAccum()
                - TileMap.getOffsetX() - extraW;
        int y0 = TileMap.getScrollY() + TileMap.getScrollDeltaTotal()
                - TileMap.getOffsetY() - extraH;
        int w = TileMap.getViewWidth() + (extraW << 1);
        int h = TileMap.getViewHeight() + (extraH << 1);

        ArrayList<MobileUnit> effects = sceneManager.getInstances();

        for (int i = effects.size() - 1; i > -1; i--) {
            MobileUnit item = effects.get(i);
            if (!item.getActive())
                continue;

            if (item.intersects(x0, y0, w, h))
                insertSorted(item.getHeight2(), item.getWidth3(), item.getLayer(),
                        (short) (i + 10000));
        }
    }

    /**
     * Acts only on non-static actors with flag 16 whose pixel position lies inside the map. A
     * moving actor is put into drawOrder under its baseInfo[1] index. Each qualifying actor,
     * moving or not, also writes a value into tile layer 4 at its position: actors with flag 1
     * write 0 when facing is 0, 99 or at least 100, or state 16 is set, and 1 otherwise; all
     * others write 2.
     */
    private void updateObjectTile(BattleActor obj) {
        int x = obj.getHeight2();
        int y = obj.getWidth3();

        if (!obj.checkFlag(16) || obj instanceof StaticObject)
            return;

        if (x < 0 || y < 0 || x >= viewport.getPixelWidth() || y >= viewport.getPixelHeight())
            return;

        short facing = obj.getFacing();

        if (obj.isMoving())
            insertSorted(x, y, facing, obj.baseInfo[1]);

        if (obj.checkFlag(1)) {
            byte tileId = (byte) ((facing == 0 || facing == 99 || facing >= 100
                    || obj.hasState(16)) ? 0
                    : 1);
            viewport.setTile((byte) 4, x, y, (short) tileId);
        } else
            viewport.setTile((byte) 4, x, y, (short) 2);
    }

    public void setScrollLocked(boolean lock) {
        viewport.update(TileMap.getScrollX(), TileMap.getScrollY(), lock);
    }

    public static Inventory2 getCurrentObject() {
        return currentObject;
    }

    public BattleActor getObject(int idx) {
        return (allObjects != null) ? allObjects.get(idx) : null;
    }

    public ArrayList<BattleActor> getAllObjects() {
        return allObjects;
    }

    public BattleActor[] getObjectArray() {
        return objects;
    }

    /**
     * Scans only the level actors, not pooled copies, and compares baseInfo[10], the meta index
     * that came from the record.
     */
    public int countByType(int type) {
        int count = 0;
        for (int i = 0; i < objects.length; i++)
            if (allObjects.get(i).baseInfo[10] == type)
                count++;

        return count;
    }

    public BattleActor findByType(int type) {
        for (int i = 0; i < objects.length; i++) {
            BattleActor obj = allObjects.get(i);
            if (obj.baseInfo[10] == type)
                return obj;
        }

        return null;
    }

    public ObjectList<BattleActor> getVisibleObjects() {
        return visibleObjects;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * The arguments are passed on in a different order: a, dir, mode, b, opposite.
     */
    public void update(int idx, short a, short b, byte dir, byte mode,
                       boolean opposite) {
        allObjects.get(idx).update(a, dir, mode, b, opposite);
    }

    /**
     * rebuildVisibleList returns false only when allObjects is null, so the draw list is rebuilt
     * whenever a level is loaded.
     */
    public void refreshObject(int idx) {
        allObjects.get(idx).refreshState();

        if (rebuildVisibleList())
            rebuildDrawList();
    }

    /**
     * Tests the static currentObject, not focusObject, so currentObject must be set.
     */
    public boolean canSeeFocus(BattleActor obj) {
        return obj.getBounds().contains(currentObject.getHeight2(),
                currentObject.getWidth3());
    }

    /**
     * Subtracts the clip rect origin so the focus actor lands at that offset on screen; with no
     * clip rect its position is used directly. Focus at (300, 200) with clip origin (120, 80)
     * scrolls to (180, 120).
     */
    public void centerOnFocus() {
        if (focusObject == null)
            return;

        short sx = 0;
        short sy = 0;

        Rect2 bounds = viewport.getClipRect();
        if (bounds != null) {
            sx = (short) bounds.posX;
            sy = (short) bounds.posY;
        }

        scrollTo((short) (focusObject.getHeight2() - sx), (short) (focusObject.getWidth3() - sy));
    }

    /**
     * Unless viewport flag 1 is set, every scroll calls notifyLoadFailed on the visible actors.
     */
    public void scrollTo(int x, int y) {
        viewport.scrollTo(x, y);

        if (viewport.hasFlag(1))
            return;

        notifyLoadFailed();
    }

    public Rect2 getViewTile() {
        return viewport.getClipRect();
    }

    public void setViewTile(Rect2 region) {
        viewport.setClipRect(region);
    }

    public BattleActor getFocus() {
        return focusObject;
    }

    public void setFocusIndex(int idx) {
        focusObject = allObjects.get(idx);
        centerOnFocus();
    }

    public void setFocus(BattleActor obj) {
        focusObject = obj;
    }

    /**
     * Ticks the animation of every non-static actor with flags 8 and 16 and without state 32,
     * whether it is visible or not.
     */
    public void tickObjects() {
        if (allObjects == null)
            return;

        for (BattleActor obj : allObjects)
            if (obj != null && !(obj instanceof StaticObject)
                    && obj.checkFlag(8) && obj.checkFlag(16)
                    && !obj.hasState(32))
                obj.tickAnim();
    }

    /**
     * Counts actors with flag 8 that also have flag 4 or are moving, and orders them in three
     * groups: flag 33554432 at the head, flag 134217728 at the tail, all others in between, each
     * group in allObjects order. Actors A (head), B, C (tail) and D come out as A, B, D, C.
     * Returns true whenever allObjects exists.
     */
    public boolean rebuildVisibleList() {
        visibleCount = 0;

        if (allObjects == null)
            return false;

        int headInsertPos = 0;
        int tailInsertPos = 0;

        for (BattleActor obj : allObjects) {
            if (obj == null || !obj.checkFlag(8))
                continue;

            if (!(obj.checkFlag(4) || obj.isMoving()))
                continue;

            // Past the current list size the list grows with add, and add shifts the later entries
            // itself.
            if (visibleCount >= visibleObjects.size()) {
                if (obj.checkFlag(33554432)) {
                    visibleObjects.add(headInsertPos, obj);
                    headInsertPos++;
                } else if (obj.checkFlag(134217728)) {
                    tailInsertPos++;
                    visibleObjects.add(obj);
                } else
                    visibleObjects.add((visibleCount - tailInsertPos), obj);

                visibleCount++;
                continue;
            }

            if (obj.checkFlag(33554432)) {
                Object[] items = visibleObjects.getArray();

                // Inside the old size, the backing array is shifted directly: the filled slots
                // from headInsertPos move up by one. This needs the slot at visibleCount to exist,
                // which the size check above ensures.
                System.arraycopy(items, headInsertPos, items, headInsertPos + 1, visibleCount - headInsertPos);
                visibleObjects.set(headInsertPos, obj);

                headInsertPos++;
            } else if (obj.checkFlag(134217728)) {
                visibleObjects.set(visibleCount, obj);
                tailInsertPos++;
            } else {

                // The middle group ends where the tail group starts; the tail entries move up one
                // slot to make room.
                int direction = visibleCount - tailInsertPos;

                if (tailInsertPos > 0) {
                    Object[] items = visibleObjects.getArray();
                    System.arraycopy(items, direction, items, direction + 1, tailInsertPos);
                }

                visibleObjects.set(direction, obj);
            }

            visibleCount++;
        }

        return true;
    }

    /**
     * An actor held back by a positive wait count (unless it has flag 524288) or by flag 32768
     * only stops its action and spends one wait. Otherwise the steps run in this order:
     * beginUpdate, the inherited update, animation tick, then onRemoved.
     */
    @Override
    public void updateActor(BattleActor obj, boolean isPlayerTurn) {
        if ((obj.getWaitCount() > 0 && !obj.checkFlag(524288))
                || obj.checkFlag(32768)) {
            obj.stopAction();
            obj.decWaitCount();
            return;
        }

        obj.beginUpdate();
        super.updateActor(obj, isPlayerTurn);
        obj.tickAnim();
        obj.onRemoved();
    }

    public boolean isLocalTurn() {
        return game.getDifficulty() == 1;
    }

    /**
     * With includeWaiting, each visible actor is updated from resumeIndex. If the engine reports
     * isInArtilleryIST false after an update, the next index is stored in both resumeIndex and
     * updateIndex and the call returns, so the next call continues there. Without it, the pass
     * starts at updateIndex, runs to the end, updates only actors with state 8 and just ticks the
     * others. Deferred callbacks flush only when a pass reaches the end.
     */
    public void updateObjects(boolean includeWaiting) {
        PlatformApi engine = PlatformApi.resetEngineState();

        boolean isPlayerTurn = isLocalTurn();

        int startIdx = includeWaiting ? resumeIndex : updateIndex;
        if (startIdx < 0)
            startIdx = 0;

        for (int i = startIdx; i < visibleCount; i++) {
            BattleActor obj = visibleObjects.get(i);
            if (!includeWaiting && !obj.hasState(8)) {

                if (!(obj instanceof StaticObject) && obj.checkFlag(8)
                        && obj.checkFlag(16) && !obj.hasState(32))
                    obj.tickAnim();

                continue;
            }

            updateActor(obj, isPlayerTurn);

            if (includeWaiting && !engine.isInArtilleryIST()) {
                resumeIndex = i + 1;
                updateIndex = i + 1;
                return;
            }
        }

        flushDeferred();

        if (includeWaiting)
            resumeIndex = -1;
        else
            updateIndex = 0;
    }

    public int getUpdateIndex() {
        return updateIndex;
    }

    public void setUpdateIndex(int v) {
        updateIndex = v;
    }

    private void flushDeferred() {
        if (deferredObjects != null) {
            for (BattleActor obj : deferredObjects)
                obj.flushCallbacks();

            deferredObjects.clear();
        }
    }

    public void addDeferred(BattleActor obj) {
        if (deferredObjects == null)
            deferredObjects = new ArrayList<BattleActor>();
        deferredObjects.add(obj);
    }

    public void attachToScene() {
        sceneManager.updateAll(this);
    }

    /**
     * The visible list is rebuilt first because updateObjects walks it. The draw list is rebuilt
     * last so it reflects the positions after the update and centering.
     */
    public void refreshAll() {
        if (disposed)
            return;

        rebuildVisibleList();
        updateObjects(true);
        attachToScene();
        centerOnFocus();
        setScrollLocked(false);
        rebuildDrawList();
    }

    public void detachAll() {
        for (int i = 0; i < visibleCount; i++) {
            BattleActor obj = visibleObjects.get(i);
            if (obj != null)
                obj.stopAction();
        }
    }

    /**
     * Entries up to visibleCount are never null, since rebuildVisibleList only stores non-null
     * actors.
     */
    public void notifyLoadFailed() {
        for (int i = 0; i < visibleCount; i++) {
            BattleActor obj = visibleObjects.get(i);
            if (obj.checkFlag(8192))
                continue;

            obj.onLoadFailed();
        }
    }

    /**
     * The margin offset set at the start is undone at the end, so the renderer's offset is
     * unchanged afterwards. stepMovement runs before the scroll origin is read so this frame's
     * shake offset is included.
     */
    public void draw(Renderer renderer) {
        if (disposed)
            return;

        short marginLeft = TileMap.getMarginLeft();
        renderer.setOffset(0, marginLeft);

        stepMovement();

        int x = TileMap.getScrollX() + TileMap.getScrollAccum();
        int y = TileMap.getScrollY() + TileMap.getScrollDeltaTotal();

        getViewTile();

        drawBackground(renderer, x, y);

        int drawX = x - TileMap.getOffsetX();
        int drawY = y - TileMap.getOffsetY();

        renderer.drawImage(0, 0, TileMap.getViewWidth(), TileMap.getViewHeight());
        drawObjects(renderer, drawX, drawY, true);

        if (FlagHolder.debugDraw)
            viewport.drawTileIndices(renderer, x, y);

        drawEffects(renderer, drawX, drawY);
        game.getEffectPool().update(renderer, drawX, drawY);

        renderer.flush();
        renderer.setOffset(0, -marginLeft);
    }

    /**
     * Map flag 2 skips the map render. When the screen offset is positive, opaque black bars are
     * filled on both sides: an x offset of 20 on a 400 px wide map fills x 0 to 20 and x 420 to
     * 440.
     */
    private void drawBackground(Renderer renderer, int x, int y) {
        if (!viewport.hasFlag(2)) {
            layerBuffers[0].apply(renderer);
            viewport.render(renderer, x, y);
            layerBuffers[0].reset(renderer);
        }

        int offsetX = TileMap.getOffsetX();
        int offsetY = TileMap.getOffsetY();

        if (offsetX > 0) {
            renderer.setClip(0xFF000000);
            renderer.fillRect(0, 0, offsetX, TileMap.getViewHeight());
            renderer.fillRect(viewport.getPixelWidth() + offsetX, 0, offsetX,
                    TileMap.getViewHeight());
        }

        if (offsetY > 0) {
            renderer.setClip(0xFF000000);
            renderer.fillRect(0, 0, TileMap.getViewWidth(), offsetY);
            renderer.fillRect(0, viewport.getPixelHeight() + offsetY,
                    TileMap.getViewWidth(), offsetY);
        }
    }

    /**
     * Entries are decoded as drawOrder stores them: a negative value is sprite part -index - 1, a
     * value under 10000 is an allObjects index, and 10000 or more is an effect index plus 10000.
     * Each draw is wrapped in the apply and reset of its slot. With drawBattleActors false, parts
     * and effects are still drawn.
     */
    private void drawObjects(Renderer renderer, int offsetX, int offsetY,
                             boolean drawBattleActors) {
        int length = drawOrder.size();

        ArrayList<MobileUnit> effects = sceneManager.getInstances();

        PendingSlot layerCharacter = layerBuffers[1];
        PendingSlot layerObject = layerBuffers[2];
        PendingSlot layerEffect = layerBuffers[3];

        for (int i = 0; i < length; i++) {
            int index = drawOrder.get(i);

            if (index < 0) {
                SpritePart sp = viewport.getSpriteLayers()[-index - 1];

                layerCharacter.apply(renderer);
                sp.draw(renderer, offsetX, offsetY);
                layerCharacter.reset(renderer);

                continue;
            }

            if (index < 10000) {
                if (drawBattleActors) {
                    BattleActor obj = allObjects.get(index);

                    layerObject.apply(renderer);
                    obj.draw(renderer, offsetX, offsetY);
                    layerObject.reset(renderer);
                }

                continue;
            }

            index -= 10000;

            MobileUnit item = effects.get(index);

            layerEffect.apply(renderer);
            item.draw(renderer, offsetX, offsetY);
            layerEffect.reset(renderer);
        }

        if (overlays != null) {
            for (int i = overlays.size() - 1; i > -1; i--) {
                BattleActor obj = overlays.get(i);

                obj.drawOverlay(renderer, offsetX, offsetY);
            }
        }
    }

    /**
     * Runs only when viewport flag 8 is clear, with the same widened box as addEffectObjects; the
     * scene manager gets both the scroll origin and the culling box.
     */
    private void drawEffects(Renderer renderer, int x, int y) {
        if (viewport.hasFlag(8))
            return;

        short tileW = viewport.getTileWidth();
        int extraW = tileW < 32 ? (viewport.getTileWidth() << 2) : 64;
        int extraH = viewport.getTileHeight() < 32 ? (viewport.getTileHeight() << 2)
                : 64;

        int x0 = x - extraW;
        int y0 = y - extraH;

        int w = TileMap.getViewWidth() + (extraW << 1);
        int h = TileMap.getViewHeight() + (extraH << 1);

        layerBuffers[3].apply(renderer);
        sceneManager.renderInstances(renderer, x, y, x0, y0, w, h);
        layerBuffers[3].reset(renderer);
    }

    public TileMap getViewport() {
        return viewport;
    }

    public void setViewport(TileMap v) {
        viewport = v;
    }

    public byte checkMove(int dir, int dest, boolean jump, boolean skipObject) {
        return check(viewport, dir, dest, jump, skipObject);
    }

    public ScriptBlock[] getExtras() {
        return extras;
    }

    public void setExtras(ScriptBlock[] v) {
        extras = v;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * disposed is set first so that draw and refreshAll return early from then on; other methods
     * are not guarded. Actors whose index is below sharedTemplates.length are not released, so the
     * cached templates stay for the next loadLevel. Effects are stopped and players are released
     * through the engine last.
     */
    @Override
    public void release() {
        disposed = true;
        refreshTask = null;

        if (savedStates != null) {
            savedStates.clear();
            savedStates = null;
        }

        if (viewport != null) {
            viewport.release();
            viewport = null;
        }

        if (extras != null) {
            for (int i = 0; i < extras.length; i++) {
                if (extras[i] != null) {
                    extras[i].release();
                    extras[i] = null;
                }
            }

            extras = null;
        }

        if (allObjects != null) {
            int len = allObjects.size();

            if (len >= sharedTemplates.length) {
                for (int i = 0; i < len; i++) {
                    BattleActor obj = allObjects.get(i);
                    if (obj != null && i >= sharedTemplates.length)
                        obj.release();
                }
            }

            allObjects.clear();
            allObjects = null;
        }

        objects = null;

        if (visibleObjects != null) {
            visibleObjects.clear();
            visibleObjects = null;
        }

        if (overlays != null) {
            overlays.clear();
            overlays = null;
        }

        if (drawOrder != null) {
            drawOrder.clear();
            drawOrder = null;
        }

        resumeIndex = -1;

        if (sceneManager != null) {
            sceneManager.stopAll();
            sceneManager = null;
        }

        itemList = null;

        if (layerBuffers != null) {
            for (int i = 0; i < layerBuffers.length; i++)
                layerBuffers[i] = null;

            layerBuffers = null;
        }

        PlatformApi.resetEngineState().getGameDataAddin().releaseAllPlayers();
    }

    /**
     * Lists each loadable meta index once, in record order, and adds the condition array of the
     * first record that carries it, keeping both lists aligned. Records with meta 7, 3, 7 give
     * types [7, 3] and the conditions of records 0 and 1.
     */
    private void collectSpawns(short[][] baseProps, boolean[][] conditions,
                               List<Short> spawnTypes, List<boolean[]> spawnConditions) {
        for (int i = 0; i < baseProps.length; i++) {
            short metaIdx = baseProps[i][10];
            if (game.isLoadable(metaIdx)
                    && !ScriptUtils.containsShort(spawnTypes, metaIdx)) {
                spawnTypes.add(Short.valueOf(metaIdx));

                if (conditions != null)
                    spawnConditions.add(conditions[i]);
            }
        }
    }

    /**
     * Scans the list for the first entry that should come after the new one. A lower layer comes
     * first. On the same layer, y decides: ascending, or descending when viewport flag 256 is set.
     * On equal y, the new entry goes before the first entry whose x is not smaller. If nothing
     * comes after it, the entry is appended. Inserting layer 1, y 50 into [(1, 40), (1, 60), (2,
     * 10)] without flag 256 puts it at index 1.
     */
    private void insertSorted(int x, int y, int layer, short value) {
        int length = drawOrder.size();

        int index = -1;

        SpritePart[] layers = viewport.getSpriteLayers();

        boolean depthOrder = viewport.hasFlag(256);

        boolean inserted = false;

        for (int i = 0; i < length; i++) {
            int idx = drawOrder.get(i);

            int x2 = 0;
            int y2 = 0;
            int dir2 = 0;

            if (idx < 0) {

                SpritePart sp = layers[-idx - 1];
                x2 = sp.getHeight2();
                y2 = sp.getWidth3();
                dir2 = sp.getFrame();
            } else if (idx < 10000) {
                BattleActor obj = allObjects.get(idx);
                x2 = obj.getHeight2();
                y2 = obj.getWidth3();
                dir2 = obj.getFacing();
            } else {
                MobileUnit item = itemList.get(idx - (short) 10000);

                x2 = item.getHeight2();
                y2 = item.getWidth3();
                dir2 = item.getLayer();
            }

            if (layer < dir2) {
                index = i;
                inserted = true;
                break;
            }

            if (layer == dir2) {
                if (depthOrder ? y > y2 : y < y2) {
                    index = i;
                    inserted = true;
                    break;
                }

                if (y == y2 && x <= x2) {
                    index = i;
                    inserted = true;
                    break;
                }
            }
        }

        if (inserted)
            insertDrawEntry(value, index);
        else
            insertDrawEntry(value, drawOrder.size());
    }

    private void insertDrawEntry(short idx, int posY) {
        drawOrder.add(posY, Short.valueOf(idx));
    }

    /**
     * Only actors with flag 32 are saved, and each is stored under its baseInfo[24] key.
     * saveBlocks[0] lists which baseInfo indices to copy. Buffs are paused while the data is read
     * and resumed after the store; an actor with no save blocks is skipped.
     */
    public void backupAll() {
        if (allObjects == null)
            return;

        for (int i = allObjects.size() - 1; i >= 0; i--) {
            BattleActor obj = allObjects.get(i);
            if (obj == null || obj.baseInfo == null || !obj.checkFlag(32))
                continue;

            byte[][] saveBlocks = obj.getSaveData();
            if (saveBlocks == null)
                continue;

            obj.pauseBuffs();

            // When block 1 is present, the whole props array is saved. The custom arrays are saved
            // only when their block is present and the array exists and is not empty; otherwise
            // their data slot stays null.
            int baseInfoLen = saveBlocks[0] == null ? 0 : saveBlocks[0].length;
            int propsLen = saveBlocks[1] == null ? 0 : obj.props.length;

            int customDataLen = (saveBlocks[2] == null || obj.customData == null) ? 0
                    : obj.customData.length;

            int unifiedLen = (saveBlocks[3] == null || obj.unifiedCustomData == null) ? 0
                    : obj.unifiedCustomData.length;

            int[][] data = new int[4][];

            if (saveBlocks[0] != null) {
                data[0] = new int[baseInfoLen];
                for (int j = 0; j < baseInfoLen; j++) {
                    data[0][j] = obj.baseInfo[saveBlocks[0][j]];
                }
            }

            if (saveBlocks[1] != null) {
                data[1] = new int[propsLen];
                for (int j = 0; j < propsLen; j++)
                    data[1][j] = obj.props[j];
            }

            if (saveBlocks[2] != null && customDataLen > 0) {
                data[2] = new int[customDataLen];
                for (int j = 0; j < customDataLen; j++)
                    data[2][j] = obj.customData[j];
            }

            if (saveBlocks[3] != null && unifiedLen > 0) {
                data[3] = new int[unifiedLen];
                for (int j = 0; j < unifiedLen; j++)
                    data[3][j] = obj.unifiedCustomData[j];
            }

            // Stored under baseInfo[24], the same key savedStates uses, so restoreObjectData can
            // find the actor again.
            tileSource.storeBlocks(0, obj.baseInfo[24], data);
            obj.resumeBuffs();
        }
    }

    /**
     * Does the reverse of backupAll for one actor. savedStates must exist, and it is only created
     * when a loaded actor has flag 32. baseInfo values are narrowed back to short at the listed
     * indices. Props are copied for their full length, so templates[1] must be at least that long.
     * The custom arrays copy up to the shorter length: 10 saved values into 6 slots copies 6.
     */
    public void restoreObjectData(int objIndex, int[][] templates) {
        BattleActor obj = savedStates.get(objIndex);
        if (obj != null) {
            byte[][] saveBlocks = obj.getSaveData();
            if (saveBlocks != null) {
                int baseInfoLen = saveBlocks[0] == null ? 0 : saveBlocks[0].length;
                int propsLen = saveBlocks[1] == null ? 0 : obj.props.length;

                for (int j = 0; j < baseInfoLen; j++)
                    obj.baseInfo[saveBlocks[0][j]] = (short) templates[0][j];

                for (int j = 0; j < propsLen; j++)
                    obj.props[j] = templates[1][j];

                if (saveBlocks[2] != null && obj.customData != null) {
                    int len = templates[2].length;
                    if (len > obj.customData.length)
                        len = obj.customData.length;

                    for (int i = 0; i < len; i++)
                        obj.customData[i] = templates[2][i];
                }

                if (saveBlocks[3] != null && obj.unifiedCustomData != null) {
                    int len = templates[3].length;
                    if (len > obj.unifiedCustomData.length)
                        len = obj.unifiedCustomData.length;

                    for (int i = 0; i < len; i++)
                        obj.unifiedCustomData[i] = templates[3][i];
                }
            }
        }
    }

    /**
     * Clears flag 32768 on all actors, which is one of the conditions that makes updateActor hold
     * an actor back.
     */
    public void clearRefreshFlags() {
        if (allObjects == null)
            return;

        for (BattleActor obj : allObjects) {
            if (obj == null)
                continue;

            obj.clearFlag(32768);
        }
    }

    /**
     * A new shake is accepted only when none is running or the new amount is larger than the
     * current one. A zero amount or step count keeps the previous value, and a zero duration
     * becomes 1 so stepSize stays finite. Amount 12, steps 6 and duration 3 give stepCount 3,
     * stepSize 4 and 6 half-cycles.
     */
    public void setMoveParams(int mode, int amount, int steps, byte durationMs) {
        stepIndex = 0;
        if (remainingSteps == 0 || amount > totalDistance) {
            stepCount = durationMs;
            if (stepCount == 0)
                stepCount = 1;

            if (amount != 0)
                totalDistance = (byte) amount;

            if (steps != 0)
                remainingSteps = (byte) steps;

            stepSize = totalDistance / stepCount;
            moveMode = (byte) mode;
        }
    }

    public boolean isStopped() {
        return remainingSteps == 0;
    }

    /**
     * Called once per draw. Modes 0 and 1 set an absolute x or y offset of plus or minus
     * totalDistance by parity; modes 2 and 3 add stepSize increments to both axes. With stepCount
     * 3, a step lasts four calls before remainingSteps drops.
     */
    public void stepMovement() {
        if (remainingSteps > 0) {
            switch (moveMode) {
                case 0:
                    if ((remainingSteps & 1) == 0)
                        TileMap.setScrollAccum((short) totalDistance);
                    else
                        TileMap.setScrollAccum((short) -totalDistance);

                    break;
                case 1:
                    if ((remainingSteps & 1) == 0)
                        TileMap.setScrollDeltaTotal((short) totalDistance);
                    else
                        TileMap.setScrollDeltaTotal((short) -totalDistance);

                    break;
                case 2:
                    if ((remainingSteps & 1) == 0) {
                        TileMap.addScrollAccum(stepSize);
                        TileMap.addScrollDelta(stepSize / 3f);
                    } else {
                        TileMap.addScrollAccum(-stepSize);
                        TileMap.addScrollDelta(stepSize / 3f);
                    }

                    break;
                case 3:
                    if ((remainingSteps & 1) == 1) {
                        TileMap.addScrollAccum(stepSize / 3f);
                        TileMap.addScrollDelta(stepSize);
                    } else {
                        TileMap.addScrollAccum(-stepSize / 3f);
                        TileMap.addScrollDelta(-stepSize);
                    }

                    break;
            }

            if (stepIndex < stepCount) {
                stepIndex++;
                return;
            }

            remainingSteps--;
            stepIndex = 0;

            // In modes 2 and 3, each time the count becomes even, the amplitude is scaled by
            // (remainingSteps * 10 + 5) / 100 in float arithmetic: 12 at 4 steps left becomes 5.4,
            // and stepSize becomes 1.8 with stepCount 3.
            if (moveMode == 2 || moveMode == 3) {
                if (remainingSteps % 2 == 0) {
                    totalDistance = (totalDistance
                            * (remainingSteps * 10 + 5) / 100);
                    stepSize = totalDistance / stepCount;
                }
            }
        } else {
            TileMap.setScrollAccum((short) 0);
            TileMap.setScrollDeltaTotal((short) 0);
        }
    }
}
