/*
 * Manages scene switching and the save records. Scene changes run through a TweenAction carrying
 * three listeners: one backs up and releases the current scene, one builds the next scene for a
 * slot, and one reapplies stored block layers to it. savedBlocks keeps those layers across scene
 * changes under keys that pack a map slot with an object index. Saves span three records: .b1
 * holds a format number, .b2 holds full game state and always writes or reads .b1 first, and .b3
 * holds one kind of system variable. The .b1 number decides which optional sections reading .b2
 * expects.
 */
package com.elmeRen.reserveirIST.vGfy.scene;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.config.GameFlags;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.ScriptBlock;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.tween.TweenAction;
import com.elmeRen.reserveirIST.tween.TweenBase;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.binary.Loadable;
import com.elmeRen.reserveirIST.vGfy.binary.Stat;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EffectInstance;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.PooledAction;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.headIST.Application;
import com.elmeRen.signal.MathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SaveStateManager
implements Lifecycle {
    /**
     * saveSlot and load choose what to write or read by which of these names is passed, and any
     * other name produces an empty record.
     */
    public static final String KEY_RECORD_FILE1 = ".b1";
    public static final String KEY_RECORD_FILE2 = ".b2";
    public static final String KEY_RECORD_FILE3 = ".b3";
    private SceneContext viewport;
    /**
     * Cleared only by reset, pruned by removeSlots, written into .b2 and merged back from it.
     */
    private HashMap<Integer, int[][]> savedBlocks;
    /**
     * Slot that was current before the last setSlot; storeBlocks files blocks under it, and
     * applyBlocks brings it level with slot.
     */
    private int previousSlot;
    private int slot;
    /**
     * release sets this to null, so dispatchScene cannot be used after release.
     */
    private TweenAction touchDispatcher;
    private TweenBase closeListener = new TweenBase(){

        @Override
        public void interpolate(Handler2 handler2, float start, float end, int nSlot) {
            if (SaveStateManager.this.currentScene != null) {
                // backupAll runs before release, while the scene's objects still exist.
                SaveStateManager.this.currentScene.backupAll();
                SaveStateManager.this.currentScene.release();
                SaveStateManager.this.currentScene = null;
            }
        }
    };
    private TweenBase loadListener = new TweenBase(){

        @Override
        public void interpolate(Handler2 handler2, float start, float end, int nSlot) {
            // createScene returns null on failure, which leaves no current scene.
            SaveStateManager.this.currentScene = SaveStateManager.this.createScene(handler2, start, end, nSlot);
        }
    };
    private WorldMap currentScene;
    private Application app;
    private TweenBase refreshListener = new TweenBase(){

        @Override
        public void interpolate(Handler2 handler2, float start, float end, int nSlot) {
            SaveStateManager.this.applyBlocks();
        }
    };

    protected SaveStateManager(SceneContext vp) {
        this.viewport = vp;
        this.savedBlocks = new HashMap<>();
        this.app = PlatformApi.resetEngineState().getApplication();
        this.touchDispatcher = new TweenAction();
        // Posted in this order: close the old scene, load the new one, restore its blocks.
        this.touchDispatcher.post(this.closeListener);
        this.touchDispatcher.post(this.loadListener);
        this.touchDispatcher.post(this.refreshListener);
    }

    public int getSlot() {
        return this.slot;
    }

    public void setSlot(int slot) {
        this.previousSlot = this.slot;
        this.slot = slot;
    }

    public WorldMap getCurrentScene() {
        return this.currentScene;
    }

    /**
     * The handler, progress range and target slot go to every posted listener; the method returns
     * currentScene as it stands once schedule returns.
     */
    protected WorldMap dispatchScene(int nSlot, Handler2 handler, float param1, float param2) {
        this.touchDispatcher.schedule(handler, param1, param2, nSlot);
        return this.currentScene;
    }

    @Override
    public void release() {
        if (this.currentScene != null) {
            this.currentScene.release();
            this.currentScene = null;
        }
        // Shared templates belong to WorldMap rather than to one scene, so their entries are
        // released and cleared here too.
        for (int i = 0; i < WorldMap.getSharedTemplates().length; ++i) {
            Inventory2 template = WorldMap.getSharedTemplates()[i];
            if (template == null) continue;
            template.release();
            WorldMap.getSharedTemplates()[i] = null;
        }
        // Release is final: the dispatcher is dropped and the action and effect pools are emptied.
        this.touchDispatcher.release();
        this.touchDispatcher = null;
        PooledAction.releasePool();
        EffectInstance.recycleAll();
    }

    private WorldMap createScene(Handler2 handler, float t0, float t1, int nSlot) {
        this.slot = nSlot;
        // The progress range is split into thirds, e.g. t0 0 and t1 90 give a step of 30, reported
        // as 30 after the tile map loads and 60 after the scripts load.
        float progress = (t1 - t0) / 3.0f;
        t0 += progress;
        try {
            TileMap tileMap = this.viewport.getUnitManager().loadFrame(this.slot, true);
            handler.setIndex((int)t0);
            // One builder supplies the script name from appendInt3 and, once cleared, the level
            // name from appendInt4.
            StringBuilder sb = AssetLoader.appendInt3(new StringBuilder(), this.slot);
            ScriptBlock[] scripts = this.viewport.getAiManager().loadScript(sb.toString());
            t0 += progress;
            handler.setIndex((int)t0);
            WorldMap scene = new ScreenTransition(this.viewport, this);
            scene.setViewport(tileMap);
            scene.setExtras(scripts);
            sb.delete(0, sb.length());
            scene.loadLevel(AssetLoader.appendInt4(sb, this.slot).toString());
            return scene;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike release, this keeps the dispatcher usable and also discards every saved block, so the
     * next scene restores nothing.
     */
    public void reset() {
        this.viewport.getUnitManager().releaseSheets();
        this.viewport.getEffectManager().clearInstances();
        this.viewport.getAiManager().clearReplaceActor();
        for (int i = 0; i < WorldMap.getSharedTemplates().length; ++i) {
            Inventory2 template = WorldMap.getSharedTemplates()[i];
            if (template == null) continue;
            template.release();
            WorldMap.getSharedTemplates()[i] = null;
        }
        if (this.currentScene != null) {
            this.currentScene.release();
            this.currentScene = null;
        }
        this.savedBlocks.clear();
    }

    // High 16 bits hold the map slot, low 16 bits the object index.
    private int packKey(int nSlot, int mapSlot, int idx) {
        // For example, mapSlot 5 and idx 3 give 0x00050003.
        return (short)mapSlot << 16 | (short)idx;
    }

    public void storeBlocks(int nMapSlot, int slot, int[][] layers) {
        // The map half comes from previousSlot, not the current slot, and slot here is the object
        // index.
        this.savedBlocks.put(this.packKey(nMapSlot, this.previousSlot, slot), layers);
    }

    private void applyBlocks() {
        int key;
        for (Integer full : this.savedBlocks.keySet()) {
            key = full;
            // Only entries whose upper half equals the slot just loaded are applied, e.g. key
            // 0x00050003 restores object 3 when slot is 5; with no scene nothing is applied.
            if (this.currentScene == null || this.slot != (~0xFFFF & key) >> 16) continue;
            int[][] layers = this.savedBlocks.get(key);
            this.currentScene.restoreObjectData(0xFFFF & key, layers);
        }
        this.previousSlot = this.slot;
    }

    public void removeSlots(int ... slots) {
        // Removal goes through the iterator so the map can change during the walk; an entry is
        // dropped at its first matching slot.
        Iterator<Map.Entry<Integer, int[][]> > iterator = this.savedBlocks.entrySet().iterator();
        while (iterator.hasNext()) {
            short mapSlot = (short)((iterator.next().getKey().intValue() & 0xFFFF0000) >> 16);
            for (int slot : slots) {
                if (mapSlot != slot) continue;
                iterator.remove();
                break;
            }
        }
    }

    public void saveSlot(int nSlot, int mapSlot, String key) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // .b2 first writes the .b1 record under the same index, so a later load has the format
            // number before it parses the game data.
            if (key.equals(KEY_RECORD_FILE2)) {
                this.saveSlot(nSlot, mapSlot, KEY_RECORD_FILE1);
                this.writeGameData(dos, mapSlot);
            } else if (key.equals(KEY_RECORD_FILE3)) {
                this.writeObjects(dos, (byte)0);
            } else if (key.equals(KEY_RECORD_FILE1)) {
                this.writeVersion(dos);
            }
            byte[] bytes = baos.toByteArray();
            RecordStore store = RecordStore.getInstance(key);
            store.write(nSlot, bytes, 0, bytes.length);
            store.close();
            dos.close();
            baos.close();
            // In debug mode the same bytes also go to a file named from index and key, e.g. index
            // 2 with .b2 gives "2.b2"; load falls back to it.
            if (GameFlags.debugMode) {
                this.app.writeFile("/record/", nSlot + key, bytes);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout, read back in the same order by readGameData: time, frame count, scene data,
     * inventory, task count with one short per task, kind 1 or 4 variables, then the block table.
     */
    private void writeGameData(DataOutputStream dos, int mapSlot) throws Exception {
        GameEngine engine = PlatformApi.resetEngineState();
        GameDatabase gameDB = PlatformApi.resetEngineState().getGameDataAddin();
        dos.writeLong(System.currentTimeMillis());
        dos.writeInt(engine.frameCount);
        this.writeSceneData(dos, mapSlot);
        Inventory.getInstance().writeTo(dos);
        Loadable[] variates = gameDB.getTasks();
        dos.writeInt(variates.length);
        for (Loadable variate : variates) {
            dos.writeShort(((Stat)variate).getValue());
        }
        this.writeObjects(dos, (byte)1);
        // Needs a current scene; its backup runs just before the block table is written.
        this.currentScene.backupAll();
        this.writeBlocks(dos);
    }

    private void writeSceneData(DataOutputStream dos, int scene) throws Exception {
        Inventory2[] templates = WorldMap.getSharedTemplates();
        // One int carries the slot (the current one when scene is negative) and the template
        // count; readGameData takes the slot from its low short and the count from its high short.
        dos.writeInt(MathUtils.packShorts((short)(scene < 0 ? this.slot : scene), (short)templates.length));
        dos.writeShort(WorldMap.getCurrentIndex());
        for (int i = 0; i < templates.length; ++i) {
            // Objects come from the current scene by index up to the template count, in the order
            // readSceneData rebuilds them.
            Inventory2 object = (Inventory2)this.currentScene.getObject(i);
            // Buffs stay paused only around the stat arrays and save(); equipment is written after
            // they resume.
            object.pauseBuffs();
            MathUtils.writeShorts(object.baseInfo, dos);
            MathUtils.writeInts(object.props, dos);
            MathUtils.writeInts(object.customData, dos);
            MathUtils.writeInts(object.unifiedCustomData, dos);
            object.save(dos);
            object.resumeBuffs();
            object.writeEquipment(dos);
        }
    }

    /**
     * load treats a null result as a missing record.
     */
    private byte[] loadBytes(int index, String key) throws Exception {
        RecordStore rs = RecordStore.getInstance(key);
        byte[] recData = rs.read(index);
        rs.close();
        return recData;
    }

    /**
     * slot is the record index; nSlot is the map slot to load into, with -1 keeping the saved one.
     * Returns false if neither the store nor the debug file has data, or on any exception.
     */
    public boolean load(int slot, int nSlot, String key) {
        try {
            byte[] recData = this.loadBytes(slot, key);
            if (recData == null) {
                if (GameFlags.debugMode) {
                    recData = this.app.readFile("/record/", slot + key);
                }
                if (recData == null) {
                    return false;
                }
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(recData);
            DataInputStream dis = new DataInputStream(bais);
            if (key.equals(KEY_RECORD_FILE2)) {
                // .b1 is read first so debugLevel is set before the game data is parsed; its own
                // result is not checked.
                this.load(slot, nSlot, KEY_RECORD_FILE1);
                this.readGameData(dis, nSlot);
            } else if (key.equals(KEY_RECORD_FILE3)) {
                this.readObjects(dis, (byte)0, (byte)3);
            } else if (key.equals(KEY_RECORD_FILE1)) {
                this.readVersion(dis);
            }
            dis.close();
            bais.close();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void readVersion(DataInputStream dis) throws Exception {
        // The stored number becomes debugLevel, which gates the flags arrays and save() data in
        // readSceneData and the block entries in readBlocks; writeVersion stores 3, which enables
        // all of them.
        GameFlags.debugLevel = 0;
        GameFlags.debugLevel = dis.readInt();
    }

    private void writeVersion(DataOutputStream dos) throws Exception {
        dos.writeInt(3);
    }

    private void readGameData(DataInputStream dis, int mapSlot) throws Exception {
        GameDatabase gameDB = PlatformApi.resetEngineState().getGameDataAddin();
        dis.readLong();
        PlatformApi.resetEngineState().frameCount = dis.readInt();
        int data = dis.readInt();
        // Both slots start from the saved slot; a non-negative mapSlot overrides them, e.g.
        // mapSlot 7 loads the saved state into slot 7.
        this.previousSlot = this.slot = MathUtils.lowShort(data);
        // A count of 0 makes readSceneData fall back to the template array length.
        short nMapData = MathUtils.highShort(data);
        if (mapSlot > -1) {
            this.slot = mapSlot;
            this.previousSlot = this.slot;
        }
        this.readSceneData(dis, nMapData);
        Inventory.getInstance().read(dis);
        // Tasks past the stored count keep their current values.
        Loadable[] variates = gameDB.getTasks();
        // values beyond the known tasks are still consumed to keep the stream aligned
        int size = dis.readInt();
        for (int i = 0; i < size; ++i) {
            if (i < variates.length) {
                ((Stat)variates[i]).setValue(dis.readShort());
                continue;
            }
            dis.readShort();
        }
        this.readObjects(dis, (byte)1, (byte)4);
        this.readBlocks(dis);
    }

    private void readSceneData(DataInputStream dis, int size) throws Exception {
        WorldMap.setCurrentIndex(dis.readShort());
        Inventory2[] templates = WorldMap.getSharedTemplates();
        if (size == 0) {
            size = templates.length;
        }
        for (int i = 0; i < size; ++i) {
            // Reads mirror writeSceneData: baseInfo shorts, props ints, customData ints,
            // unifiedCustomData only from level 2, save() data only from level 3, then equipment.
            short[] stats = MathUtils.readShorts(dis);
            int[] levels = MathUtils.readInts(dis);
            int[] count = MathUtils.readInts(dis);
            int[] flags = null;
            if (GameFlags.debugLevel >= 2) {
                flags = MathUtils.readInts(dis);
            }
            // A missing template is created from the saved type in stats[0] and subtype in
            // stats[10].
            if (templates[i] == null) {
                short type = stats[0];
                short typeSub = stats[10];
                templates[i] = (Inventory2)this.viewport.createActor(type, typeSub);
            }
            templates[i].update(stats, count, flags);
            // Saved values fill props from index 0; later props entries keep their values.
            System.arraycopy(levels, 0, templates[i].props, 0, levels.length);
            if (GameFlags.debugLevel >= 3) {
                templates[i].load(dis);
            }
            templates[i].readEquipment(dis);
        }
    }

    /**
     * Flag 0 writes variables of kind 0 or 3 for .b3, and flag 1 writes kinds 1 or 4 inside .b2;
     * the leading count comes from SystemVariable's counters, not from this loop.
     */
    private void writeObjects(DataOutputStream dos, byte flag) throws Exception {
        int objsSize;
        switch (flag) {
            case 0: {
                objsSize = SystemVariable.getTypeZeroCount();
                break;
            }
            case 1: {
                objsSize = SystemVariable.getTypeOneCount();
                break;
            }
            default: {
                objsSize = 0;
            }
        }
        dos.writeInt(objsSize);
        Loadable[] objs = PlatformApi.resetEngineState().getGameDataAddin().getSystemVariates();
        int n = objs.length;
        for (int i = 0; i < n; ++i) {
            SystemVariable object = (SystemVariable)objs[i];
            byte tag = object.getKind();
            switch (flag) {
                case 0: {
                    if (tag != 0) {
                        if (tag != 3) break;
                        object.writeTo(dos);
                        break;
                    }
                    object.writeTo(dos);
                    break;
                }
                case 1: {
                    if (tag != 1) {
                        if (tag != 4) break;
                        object.writeTo(dos);
                        break;
                    }
                    object.writeTo(dos);
                }
            }
        }
    }

    /**
     * Reads, in array order, only variables whose kind is flag0 or flag1 and stops once objsSize
     * are read, so writer and reader must agree on the order and the kinds included.
     */
    private void readObjects(DataInputStream dis, byte flag0, byte flag1) throws Exception {
        int objsSize = dis.readInt();
        Loadable[] objs = PlatformApi.resetEngineState().getGameDataAddin().getSystemVariates();
        int n = objs.length;
        int i = 0;
        int j = 0;
        while (j < n) {
            SystemVariable object = (SystemVariable)objs[j];
            byte tag = object.getKind();
            if (tag == flag0 || tag == flag1) {
                object.read(dis);
                if (++i == objsSize) break;
            }
            ++j;
        }
    }

    /**
     * Each entry is written as key int, layer count short, then each layer via writeInts, in the
     * HashMap's iteration order.
     */
    private void writeBlocks(DataOutputStream dos) throws Exception {
        dos.writeInt(this.savedBlocks.size());
        for (Integer integer : this.savedBlocks.keySet()) {
            int key = integer;
            int[][] blocks = this.savedBlocks.get(key);
            dos.writeInt(key);
            dos.writeShort(blocks.length);
            for (int[] ints : blocks) {
                MathUtils.writeInts(ints, dos);
            }
        }
    }

    private void readBlocks(DataInputStream dis) throws Exception {
        int mapSize = dis.readInt();
        // Below level 2 only the count is read; this is the last section of .b2, so nothing read
        // later is shifted.
        if (GameFlags.debugLevel >= 2) {
            for (int i = 0; i < mapSize; ++i) {
                int key = dis.readInt();
                int[][] blocks = new int[dis.readShort()][];
                for (int j = 0; j < blocks.length; ++j) {
                    blocks[j] = MathUtils.readInts(dis);
                }
                // Loaded entries are merged into savedBlocks, replacing equal keys and keeping the
                // rest.
                this.savedBlocks.put(key, blocks);
            }
        }
    }
}
