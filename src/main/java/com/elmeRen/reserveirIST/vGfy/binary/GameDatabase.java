/*
 * Loads the whole game database from one binary asset when linked to the engine: a header of
 * scales, layout, variant and version, a main record, extra ids, a scene id, then sixteen tables
 * whose entry class depends on the table index through createData. After loading it gathers the
 * distinct type ids and indexes referenced by several tables and asks the sprite modules to load
 * those sequences, then notifies observers. Typed getters cast entries out of the tables, and a
 * cache keyed by built asset path holds music and sound players for text rows of table 12.
 * readData uses modules, which update assigns from a SpriteRegistry.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.AnimationManager;
import com.elmeRen.reserveirIST.animation2.SpriteRegistry;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reservoirIST.canvas.SoundPlayer;
import com.elmeRen.U7pN.observer.Observable;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GameDatabase extends AnimationManager {

    /**
     * Keyed by the full path built in acquirePlayer, so two table-12 rows with the same text share
     * one player.
     */
    private HashMap<String, Playable> playerCache = new HashMap<>();
    /**
     * Sixteen tables indexed by kind and filled by readData; the class stored at each index comes
     * from createData.
     */
    private Loadable[][] dataTables;// 数据库表
    private BaseObject mainData;// 主数据
    private byte layout;// 布局
    private byte variant;// 版本类型
    private int version;
    /**
     * The three scales hold the header byte times 100, so a byte of 3 gives 300.
     */
    private int widthScale;
    private int heightScale;
    private int depthScale;

    private int[] extraIds;
    private short sceneId;

    @Override
    public void linkTo(GameEngine context) {
        String filepath = AssetLoader.appendPartE(new StringBuilder()).toString();
        // Sixteen slots, matching the loop bounds in readData and release.
        this.dataTables = new Loadable[16][];

        // Load errors are printed, and tables may stay partly null after a failed read.
        try {
            loadResource(filepath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Observers are notified whether or not loading succeeded.
        super.notifyObservers(this);
    }

    @Override
    public void loadMLGs(int... ids) {
    }

    public void clearEquipments() {
        if (dataTables != null) {
            // Walks only table 5, casting each entry to Equipment and releasing its item list,
            // while the equipment records stay in place.
            for (int i = 0; i < this.dataTables[5].length; i++) {
                ((Equipment) this.dataTables[5][i]).clearItems();
            }
        }
    }

    /**
     * Every animation loading overload here loads nothing and reports false.
     */
    @Override
    public boolean loadAnimation(short id) {
        return false;
    }

    @Override
    public boolean loadAnimation(short id, boolean playerRef, boolean enemyRef) {
        return false;
    }

    @Override
    public boolean loadAnimations(short... ids) {
        return false;
    }

    @Override
    public boolean loadAnimations(boolean playerRef, boolean enemyRef, short... ids) {
        return false;
    }

    @Override
    public void release() {
        // Equipment items are released first while table 5 still exists; then every table entry is
        // released and nulled, and cached players are stopped and closed.
        clearEquipments();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < dataTables[i].length; j++) {
                dataTables[i][j].release();
                dataTables[i][j] = null;
            }
            dataTables[i] = null;
        }
        dataTables = null;
        releaseAllPlayers();
        playerCache = null;
        extraIds = null;
    }

    private void loadResource(String resourcePath) throws Exception {
        InputStream in = AssetLoader.openStream(resourcePath);
        DataInputStream dis = new DataInputStream(in);
        readData(dis);
        dis.close();
        in.close();
    }

    private void readData(DataInputStream in) throws Exception {
        // Header order is three scale bytes, layout, variant, then a version int; any change here
        // shifts every later read.
        widthScale = in.readByte() * 100;//byte
        heightScale = in.readByte() * 100;//byte
        depthScale = in.readByte() * 100;//byte
        layout = in.readByte();//byte
        variant = in.readByte();//byte
        version = in.readInt();
        mainData = new BaseObject(this);
        mainData.readFrom(in);
        // The extra id count is a single byte, and a count of zero leaves an empty array.
        extraIds = new int[in.readByte()];
        for (int i = 0; i < extraIds.length; i++) {
            extraIds[i] = in.readInt();
        }
        sceneId = in.readShort();
        for (int i = 0; i < 16; i++) {
            // Each table is a short count followed by that many records, each read by the class
            // createData picks for index i.
            int length = in.readShort();
            dataTables[i] = new Loadable[length];
            for (int j = 0; j < length; j++) {
                dataTables[i][j] = createData(i);
                dataTables[i][j].readFrom(in);
            }
        }

        // Passes the main record and tables 4, 7, 6, 5, 14, 13 and 15 in that argument order, so
        // table 14 lands in poseDatas and table 13 in cellFrameDatas.
        List<Short> ids = collectIds(mainData, getSkillDatas(), getCharacterDatas(), getGoodsDatas(),
                getEquipments(), getTable14Datas(), getTable13Datas(), getTable15Datas());
        // Path is built from keys 6 and 10, and the same builder is passed again as the last
        // argument.
        StringBuilder builder = AssetLoader.appendKey(AssetLoader.appendKey(new StringBuilder(), (byte) 6), (byte) 10);
        modules.loadSequencesInto(builder.toString(), ids, true, builder);
    }

    private List<Short> collectIds(BaseObject mainDatas, Loadable[] skillDatas,
            Loadable[] characterDatas, Loadable[] goodsDatas, Loadable[] equipments,
            Loadable[] poseDatas, Loadable[] cellFrameDatas, Loadable[] entrys) {
        List<Short> list = new ArrayList<>();
        // Autoboxed Short values compare by equals in contains, so ids dedupe by value and the
        // list keeps first-seen order.
        short index = mainDatas.getTypeId();
        if (!list.contains(index)) {
            list.add(index);
        }

        // Table 13 is scanned before skills, so its indexes follow the main record's id in the
        // list.
        for (int i = 0; i < cellFrameDatas.length; i++) {
            index = ((GlyphFrame) cellFrameDatas[i]).getIndex();
            if (!list.contains(index)) {
                list.add(index);
            }
        }

        for (int i = 0; i < skillDatas.length; i++) {
            index = ((Skill) skillDatas[i]).getTypeId();
            if (!list.contains(index)) {
                list.add(index);
            }
        }

        for (int i = 0; i < characterDatas.length; i++) {
            index = ((ActorData) characterDatas[i]).getTypeId();
            if (!list.contains(index)) {
                list.add(index);
            }
        }

        for (int i = 0; i < goodsDatas.length; i++) {
            index = ((Consumable) goodsDatas[i]).getTypeId();
            if (!list.contains(index)) {
                list.add(index);
            }
        }

        for (int i = 0; i < equipments.length; i++) {
            index = ((Equipment) equipments[i]).getTypeId();
            if (!list.contains(index)) {
                list.add(index);
            }
        }

        for (int i = 0; i < poseDatas.length; i++) {
            index = ((ShortIndex) poseDatas[i]).getIndex();
            if (!list.contains(index)) {
                list.add(index);
            }
        }

        // Each table-15 entry contributes exactly eight slots, read through getSlot(0) to
        // getSlot(7).
        for (int i = 0; i < entrys.length; i++) {
            SlotTable entryTable = (SlotTable) entrys[i];
            for (int j = 0; j < 8; j++) {
                index = entryTable.getSlot(j).getIndex();
                if (!list.contains(index)) {
                    list.add(index);
                }
            }
        }

        return list;
    }

    public int getWidthScale() {
        return widthScale;
    }

    public int getHeightScale() {
        return heightScale;
    }

    public int getDepthScale() {
        return depthScale;
    }

    public byte getLayout() {
        return layout;
    }

    public byte getVariant() {
        return variant;
    }

    public int getVersion() {
        return version;
    }

    /**
     * 返回数据实例
     *
     * @param type 数据种类
     * @return 某种数据
     */
    private Loadable createData(int type) {
        // Indexes 0 to 15 each map to one class; any other value throws IllegalArgumentException,
        // while readData only passes 0 to 15.
        switch (type) {
            case 0:
                return new Stat(this);
            case 1:
                return new SystemVariable(this);
            case 2:
                return new Descriptor(this);
            case 3:
                return new Keyword(this);
            case 4:
                return new Skill(this);
            case 5:
                return new Equipment(this);
            case 6:
                return new Consumable(this);
            case 7:
                return new ActorData(this);
            case 8:
                return new ShortArrayPair(this);
            case 9:
                return new JobData(this);
            case 10:
                return new Recipe(this);
            case 11:
                return new TableRecord(this);
            case 12:
                return new TextHolder(this);
            case 13:
                return new GlyphFrame(this);
            case 14:
                return new ShortIndex(this);
            case 15:
                return new SlotTable(this);
        }
        throw new IllegalArgumentException("gamedataFactory : type error!");
    }

    /**
     * 返回附加的指示id
     *
     */
    public int[] getExtraIds() {
        return extraIds;
    }

    public Loadable[] getTable12Datas() {
        return dataTables[12];
    }

    /**
     * 功能表
     */
    public Loadable[] getTasks() {
        return dataTables[0];
    }

    public Loadable[] getTable11Datas() {
        return dataTables[11];
    }

    /**
     * 技能表
     */
    public Loadable[] getSkillDatas() {
        return dataTables[4];
    }

    /**
     * 装备表
     */
    public Loadable[] getEquipments() {
        return dataTables[5];
    }

    /**
     * 商品表
     */
    public Loadable[] getGoodsDatas() {
        return dataTables[6];
    }

    /**
     * 角色表
     */
    public Loadable[] getCharacterDatas() {
        return dataTables[7];
    }

    /**
     * 主角表
     */
    public Loadable[] getHeroDatas() {
        return dataTables[9];
    }

    /**
     * 敌人表
     */
    public Loadable[] getEnemyDatas() {
        return dataTables[10];
    }

    /**
     * 系统环境变量表
     */
    public Loadable[] getSystemVariates() {
        return dataTables[1];
    }

    /**
     * 人物描述表
     */
    public Loadable[] getActorDescriptions() {
        return dataTables[2];
    }

    /**
     * 关键描述表
     */
    public Loadable[] getTable3Datas() {
        return dataTables[3];
    }

    public Loadable[] getTable13Datas() {
        return dataTables[13];
    }

    public Loadable[] getTable14Datas() {
        return dataTables[14];
    }

    /**
     * 入口表
     */
    public Loadable[] getTable15Datas() {
        return dataTables[15];
    }

    /**
     * 获取入口表的某一行
     *
     * @param handle
     */
    public SlotTable getEntry(int handle) {
        // An out-of-range handle throws ArrayIndexOutOfBoundsException from the array access.
        return (SlotTable) dataTables[15][handle];
    }

    /**
     * 获取主数据
     */
    public BaseObject getMainData() {
        return mainData;
    }

    /**
     * 重置系统变量表
     */
    public void resetSystemVariates() {
        // Resets every entry of table 1 in order.
        Loadable[] systemVariates = dataTables[1];
        for (Loadable d : systemVariates) {
            ((SystemVariable) d).reset();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a SpriteRegistry argument is handled: it registers the path from keys 6 and 10 with
        // part F appended and stores the result in modules.
        if (arg instanceof SpriteRegistry) {
            StringBuilder builder = AssetLoader.appendPartF(
                    AssetLoader.appendKey(AssetLoader.appendKey(new StringBuilder(), (byte) 6), (byte) 10));
            String filepath = builder.toString();
            modules = ((SpriteRegistry) arg).register(filepath);
        }
    }

    /**
     * 获取场景ID
     */
    public short getSceneId() {
        return sceneId;
    }

    /**
     * 获取多媒体实例
     *
     * @param index 表索引
     * @param type  音乐类型
     */
    public Playable acquirePlayer(int index, int type) {
        StringBuilder builder = new StringBuilder();
        // Index selects a table-12 TextHolder whose text ends the path, and that full path is the
        // cache key.
        TextHolder d = (TextHolder) getTable12Datas()[index];
        StringBuilder nameBuilder = AssetLoader.appendNamed2(
                AssetLoader.appendKey(AssetLoader.appendKey(builder, (byte) 6), (byte) 10), d.getText());
        String filepath = nameBuilder.toString();
        Playable player = playerCache.get(filepath);
        if (player == null) {
            // Type 0 creates music and 1 a sound; any other type caches null, so the next call for
            // the same path tries again because get returns null.
            switch (type) {
                case 0:
                    player = SoundPlayer.createMusic(nameBuilder);
                    break;

                case 1:
                    player = SoundPlayer.createSound(nameBuilder);
                    break;
            }
            playerCache.put(filepath, player);
        }
        return player;
    }

    /**
     * 释放某一个多媒体资源实例
     *
     * @param index
     */
    public void releasePlayer(int index) {
        StringBuilder builder = new StringBuilder();
        TextHolder d = (TextHolder) getTable12Datas()[index];
        // Rebuilds the same path as acquirePlayer so the lookup hits the same cache entry.
        String filepath = AssetLoader.appendNamed2(
                AssetLoader.appendKey(AssetLoader.appendKey(builder, (byte) 6), (byte) 10), d.getText()).toString();
        try {
            Playable player = playerCache.get(filepath);
            // Stops and closes before removing; if either throws, the exception is printed and the
            // entry stays cached.
            if (player != null) {
                player.stop();
                player.close();
                playerCache.remove(filepath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 释放所有的多媒体资源 实例
     */
    public void releaseAllPlayers() {
        // Covers calls made after release has nulled the cache.
        if (playerCache == null) {
            return;
        }
        try {
            Set keySet = playerCache.keySet();
            Iterator it = keySet.iterator();
            String key = null;
            Playable player = null;
            // Stops and closes every cached player, then empties the map; an exception ends the
            // loop, is printed, and leaves the map as it was.
            while (it.hasNext()) {
                key = (String) it.next();
                player = playerCache.get(key);
                player.stop();
                player.close();
            }
            playerCache.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each typed accessor casts the entry to the class createData stores at that table index.
     */
    public SystemVariable getSystemVariate(int index) {
        return (SystemVariable) dataTables[1][index];
    }

    public Stat getTask(int index) {
        return (Stat) dataTables[0][index];
    }

    public Consumable getGoods(int index) {
        return (Consumable) dataTables[6][index];
    }

    /**
     * Table 9 holds JobData instances.
     */
    public JobData getHeroData(int index) {
        return (JobData) dataTables[9][index];
    }

    /**
     * Table 10 holds Recipe instances, the class createData builds for index 10.
     */
    public Recipe getEnemyData(int index) {
        return (Recipe) dataTables[10][index];
    }

    public Equipment getEquipment(int index) {
        return (Equipment) dataTables[5][index];
    }

    public Descriptor getActorDescription(int index) {
        return (Descriptor) dataTables[2][index];
    }

    public Skill getSkillData(int index) {
        return (Skill) dataTables[4][index];
    }
}
