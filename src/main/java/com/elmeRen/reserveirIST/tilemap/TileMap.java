/*
 * Loads a tile map from a binary asset stream, draws the visible window of tiles through a
 * Renderer, answers per-cell queries against an attribute layer and a block layer, and drives
 * camera scrolling. load reads the stream in a fixed order into per-instance arrays. setView is
 * expected before render, since it fixes the view size, the tiles per screen and the view
 * rectangle; render then fixes the visible row and column range that drawTiles and drawTileIndices
 * walk. Scroll position, view size, margins and letterbox offsets are static, so every TileMap
 * instance shares one camera. scrollTo either clamps a requested center point or, while
 * auto-scroll values are set, advances the camera in one direction per frame; release drops an
 * instance's arrays and releaseCache clears the static renderer references.
 */
package com.elmeRen.reserveirIST.tilemap;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reservoirIST.canvas.Dimensioned;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 瓦片地图：支持多层渲染（tile/attribute/block）、相机裁剪、平滑滚动与碰撞查询。
 */
public final class TileMap implements Lifecycle {
    /**
     * 视野矩形（视口向四周外扩）。
     */
    private Rect2 viewRect;

    /**
     * 滚动边界矩形。
     */
    private Rect2 clipRect;

    /**
     * 分块数据（每块一个 short 数组）。
     */
    private short[][] tileAttrGrid;

    /**
     * 分块矩形（与 tileAttrGrid 一一对应）。
     */
    private Rect2[] tileRects;

    /**
     * tileIndexTable：按顺序存储 {sheet, frame, orientation}。
     *
     * <p>
     * 每一组对应一个全局瓦片索引ID，索引ID = idx / 3。
     * </p>
     */
    private short[] tileIndexTable;

    /**
     * 动画列表（供 SpritePart 使用）。
     */
    private Animation[] tileSets;

    /**
     * 精灵图集数据源（供 Animation 初始化与瓦片绘制使用）。
     */
    private SpriteSheet[] sprites;

    /**
     * 精灵层资源。
     */
    private SpritePart[] spriteLayers;

    /**
     * 属性唯一信息：键为属性值，值为出现位置集合。
     */
    private HashMap<Byte, List<Integer>> flagIndex;

    /**
     * 自定义标志掩码（低 16 位）。
     */
    private short flagMask;

    /**
     * 自定义标志掩码（高 16 位）。
     */
    private short flagMaskHigh;

    /**
     * 层标志。
     */
    private short layerFlags;

    /**
     * 层类型。
     */
    private short layerKind;

    /**
     * 属性层数据（用于碰撞查询）。
     */
    private short[] attrLayer;

    /**
     * 方块层数据（用于碰撞查询）。
     */
    private short[] blockLayer;

    /**
     * 瓦片图块矩阵（每格一个TileID）。
     */
    private short[] tileRefs;

    /**
     * 地图版本号。
     */
    private int version;

    /**
     * 瓦片宽度（像素）。
     */
    private short tileWidth;

    /**
     * 瓦片高度（像素）。
     */
    private short tileHeight;

    /**
     * 瓦片列数（层总列数）。
     */
    private short colCount;

    /**
     * 瓦片行数（层总行数）。
     */
    private short rowCount;
    /**
     * 地图像素宽度。
     */
    private int pixelWidth;

    /**
     * 地图像素高度。
     */
    private int pixelHeight;
    /**
     * Visible cell range set by render: columns and rows from startCol and startRow up to, but not
     * including, endCol and endRow; drawTiles and drawTileIndices read these, so drawTileIndices
     * shows the range of the most recent render call.
     */
    private int startCol;
    private int endCol;
    private int startRow;
    private int endRow;

    /**
     * Camera and scroll state is static and shared by every TileMap instance; centerX and centerY
     * are half the view size and convert between a center point and the top-left scroll position.
     */
    private static int centerX;
    private static int centerY;
    private static int scrollXBase;
    private static int scrollYBase;
    private static int scrollX;
    private static int scrollY;
    private static double scrollAccum;
    /**
     * scrollOffset is the pixels moved per auto-scroll tick, scrollInterval the frame period
     * between ticks, and scrollStep the amount added to scrollOffset every scrollDelay frames;
     * scrollDirection picks 0 up, 1 down, 2 left or 3 right in scrollTo.
     */
    private static short scrollOffset;
    private static short scrollInterval;
    private static short scrollStep;
    private static short scrollDelay;
    private static byte scrollDirection;

    private static short marginLeft;
    private static short marginBottom;

    private static int viewWidth;
    private static int viewHeight;

    /**
     * Letterbox offsets added to every tile's screen position; clampScroll sets them to half the
     * spare space when the scroll area is smaller than the view, otherwise to 0.
     */
    private static int offsetX;
    private static int offsetY;

    private static Renderer canvasRef;
    private static Dimensioned cache;

    /**
     * Tiles per view axis, rounded up plus one extra so that a camera not aligned to the grid
     * still covers the trailing partial tile; computed by setView.
     */
    private static int colCountView;
    private static int rowCountView;

    /**
     * The sheets array is indexed by the sheet entry of tileIndexTable in drawTiles and is handed
     * to each Animation while reading.
     */
    protected TileMap(SpriteSheet[] sprites) {
        this.sprites = sprites;
    }

    /**
     * 从资源流读取地图数据并初始化索引结构。
     *
     * @param filename 地图文件名
     * @return 当前地图实例
     */
    protected TileMap load(String filename) throws Exception {
        // Opens the asset by name, parses it with readFrom and closes the stream; returns this so
        // the call can be chained after construction.
        InputStream in = AssetLoader.openStream(filename);
        DataInputStream data = new DataInputStream(in);
        readFrom(data);
        data.close();
        return this;
    }

    /**
     * 读取地图数据并构建索引缓存。
     *
     * @param data 地图数据流
     * @return 当前地图实例
     * @throws Exception 读取失败
     */
    private TileMap readFrom(DataInputStream data) throws Exception {
        int i;
        // Stream layout, read strictly in this order: version int, tile width and height, column
        // and row counts, chunk grid size, four flag shorts, the index table, one tile reference
        // per cell, animations, sprite parts, chunk data when a grid exists, and one attribute
        // short per cell.
        version = data.readInt();

        tileWidth = data.readShort();
        tileHeight = data.readShort();
        this.colCount = data.readShort();
        this.rowCount = data.readShort();
        // Pixel size is cells times tile size, e.g. 40 columns of 16 px give pixelWidth 640.
        this.pixelWidth = this.colCount * this.tileWidth;
        this.pixelHeight = this.rowCount * this.tileHeight;

        short tileMatrixX = data.readShort();
        short tileMatrixY = data.readShort();
        // A 1 by 1 grid means no chunking: tileAttrGrid and tileRects stay null and no chunk data
        // is read later. Otherwise each chunk rect covers an equal share of the map; with
        // pixelWidth 640, tileMatrixX 2 and chunk i = 3, nW = 320, x = 1 and y = 1, so the rect
        // starts at (320, nH).
        if (tileMatrixX != 1 || tileMatrixY != 1) {

            this.tileAttrGrid = new short[tileMatrixY * tileMatrixX][];
            this.tileRects = new Rect2[tileMatrixY * tileMatrixX];

            int nW = pixelWidth / tileMatrixX;
            int nH = pixelHeight / tileMatrixY;
            for (i = 0; i < tileAttrGrid.length; ++i) {
                int x = i % tileMatrixX;
                int y = i / tileMatrixX;
                this.tileRects[i] = new Rect2(x * nW, y * nH, nW, nH);
            }
        }

        this.flagMask = data.readShort();
        this.flagMaskHigh = data.readShort();
        this.layerFlags = data.readShort();
        this.layerKind = data.readShort();

        // A leading int gives the number of shorts; drawTiles reads them in triples of sheet,
        // frame and orientation, one triple per tile ID.
        tileIndexTable = new short[data.readInt()];
        for (i = 0; i < tileIndexTable.length; ++i) {
            tileIndexTable[i] = data.readShort();
        }

        // All three per-cell layers share the row-major size colCount * rowCount; blockLayer is
        // not read from the stream, so it starts at all zeros and changes only through setTile and
        // setTileAt.
        int size = this.colCount * this.rowCount;
        this.tileRefs = new short[size];
        this.attrLayer = new short[size];
        this.blockLayer = new short[size];

        for (i = 0; i < size; i++) {
            this.tileRefs[i] = data.readShort();
        }

        short spriteCount = data.readShort();
        // Animations are read before sprite parts because each SpritePart is built with the
        // tileSets array.
        this.tileSets = new Animation[spriteCount];
        for (i = 0; i < spriteCount; ++i) {
            this.tileSets[i] = new Animation(sprites);
            this.tileSets[i].read(data);
        }
        short layers = data.readShort();
        this.spriteLayers = new SpritePart[layers];
        for (i = 0; i < layers; ++i) {
            SpritePart obj = new SpritePart(this.tileSets);
            obj.read(data);
            this.spriteLayers[i] = obj;
        }

        // Each chunk's data is prefixed by its own short length, in the same order as tileRects.
        if (tileAttrGrid != null) {
            for (i = 0; i < this.tileAttrGrid.length; ++i) {
                short tixelSize = data.readShort();
                this.tileAttrGrid[i] = new short[tixelSize];
                for (int s = 0; s < tixelSize; ++s) {
                    this.tileAttrGrid[i][s] = data.readShort();
                }
            }
        }
        // The attribute layer comes last in the stream, one short per cell.
        for (i = 0; i < this.attrLayer.length; ++i) {
            this.attrLayer[i] = data.readShort();
        }
        return this;
    }

    /**
     * 判断地图是否包含指定标志位。
     *
     * @param flag 需要检测的位掩码
     * @return true 表示存在任一指定标志位
     */
    public boolean hasFlag(int flag) {
        // The low half is masked with 0xFFFF so a negative flagMask does not sign-extend into the
        // high half; e.g. flagMask 0x0004 and flagMaskHigh 0x0001 give mask 0x00010004, so
        // hasFlag(0x10000) is true and hasFlag(0x2) is false.
        int mask = (flagMask & 0xFFFF) | 0;
        mask |= ((flagMaskHigh << 16) & 0xFFFF0000);
        return (flag & mask) != 0;
    }

    /**
     * 获取层标志。
     *
     * @return 层标志位
     */
    public short getLayerFlags() {
        return this.layerFlags;
    }

    /**
     * 获取层类型。
     *
     * @return 层类型
     */
    public short getLayerKind() {
        return this.layerKind;
    }

    /**
     * 重新计算视野矩形。
     */
    private void updateViewRect() {
        int w, h;
        // The margin is four tiles for tiles under 32 px and two tiles otherwise, so 16 px and 32
        // px tiles both give 64 px; the rect reaches that far past each side of the view, e.g. a
        // 240 by 160 view with 16 px tiles gives (-64, -64, 368, 288).
        if (tileWidth < 32)
            w = tileWidth << 2;
        else
            w = tileWidth << 1;
        if (tileHeight < 32)
            h = tileHeight << 2;
        else
            h = tileHeight << 1;
        viewRect = new Rect2(-w, -h, viewWidth + (w << 1), viewHeight + (h << 1));
    }

    /**
     * Returns the table itself, so changes made through it affect later drawing.
     */
    protected short[] getSpriteIndexTable() {
        return tileIndexTable;
    }

    protected Animation[] getTileSets() {
        return tileSets;
    }

    public SpritePart[] getSpriteLayers() {
        return this.spriteLayers;
    }

    public Rect2 getClipRect() {
        return clipRect;
    }

    /**
     * The new rect takes effect on the next scrollTo or clampScroll call.
     */
    public void setClipRect(Rect2 clipRectangle) {
        this.clipRect = clipRectangle;
    }

    public Rect2 getViewRect() {
        return this.viewRect;
    }

    public Rect2[] getTileRects() {
        return this.tileRects;
    }

    /**
     * 获取分块数据。
     */
    public short[][] getTileAttrGrid() {
        return this.tileAttrGrid;
    }

    /**
     * Returns the row-major indices of every attrLayer cell equal to flag, in ascending order, by
     * scanning the whole layer; the flagIndex map is created here on first use and emptied by
     * release.
     */
    public List<Integer> getFlagIndices(byte flag) {
        if (flagIndex == null) {
            flagIndex = new HashMap<Byte, List<Integer>>();
        }
        List<Integer> idxs = flagIndex.get(flag);
        if (idxs == null) {
            idxs = new ArrayList<Integer>();
            for (int i = 0; i < this.attrLayer.length; ++i) {
                if (this.attrLayer[i] == flag)
                    idxs.add(Integer.valueOf(i));
            }
        } else {
            return idxs;
        }
        return idxs;
    }

    /**
     * 设置视口大小并重置滚动状态。
     *
     * @param width         视口宽度（像素）
     * @param height        视口高度（像素）
     * @param marginleft    从高度中扣除的边距（像素）
     * @param marginbottom  从高度中扣除的边距（像素）
     */
    public void setView(int width, int height, int marginleft, int marginbottom) {
        // Resets auto-scroll so isScrolling is false afterwards; direction -1 matches none of the
        // cases in scrollTo.
        scrollOffset = 0;
        scrollInterval = 0;
        scrollStep = 0;
        scrollDelay = 0;
        scrollDirection = -1;
        marginLeft = (short) marginleft;
        marginBottom = (short) marginbottom;

        viewWidth = width;
        // Both margins come off the height only; e.g. height 320 with margins 16 and 24 leaves
        // viewHeight 280, while the width is used as given.
        viewHeight = height - marginleft - marginbottom;

        int widthI = this.viewWidth;
        int heightI = this.viewHeight;

        int pixelwidth = this.pixelWidth;
        int pixelheight = this.pixelHeight;

        centerX = viewWidth >> 1;
        centerY = viewHeight >> 1;

        // Tiles needed per axis: 250 px over 16 px tiles is 15, plus 1 for the remainder, plus 1
        // more for a partial tile when scrolled, giving 17; an exact 240 px gives 16.
        colCountView = viewWidth / tileWidth;
        rowCountView = viewHeight / tileHeight;
        if (viewWidth % tileWidth != 0)
            colCountView++;
        if (viewHeight % tileHeight != 0)
            rowCountView++;
        colCountView++;
        rowCountView++;

        // The view rect depends on viewWidth and viewHeight set above, so it is rebuilt last.
        updateViewRect();
    }

    /**
     * 获取瓦片宽度。
     *
     * @return 瓦片宽度
     */
    public short getTileWidth() {
        return this.tileWidth;
    }

    /**
     * 获取瓦片高度。
     *
     * @return 瓦片高度
     */
    public short getTileHeight() {
        return this.tileHeight;
    }

    /**
     * 获取地图列数。
     *
     * @return 列数
     */
    public short getColCount() {
        return this.colCount;
    }

    /**
     * 获取地图行数。
     *
     * @return 行数
     */
    public short getRowCount() {
        return this.rowCount;
    }

    /**
     * 按位置绘制地图。
     *
     * @param dc  绘制上下文
     * @param x   摄像机左上角 X（世界坐标）
     * @param y   摄像机左上角 Y（世界坐标）
     */
    public void render(Renderer dc, int x, int y) {
        // Integer division truncates toward zero, so x = 40 with 16 px tiles starts at column 2
        // and the window spans colCountView columns from there; colCountView comes from setView,
        // and while it is 0 the range is empty.
        this.startCol = x / tileWidth;
        this.startRow = y / tileHeight;

        this.endCol = (this.startCol + colCountView);
        this.endRow = (this.startRow + rowCountView);

        drawTiles(dc, x, y);
    }

    /**
     * 在每个可见格子中心绘制方块层的数值。
     *
     * @param dc 绘制上下文
     * @param x  摄像机左上角 X（世界坐标）
     * @param y  摄像机左上角 Y（世界坐标）
     */
    public void drawTileIndices(Renderer dc, int x, int y) {
        // The negated remainder shifts the first tile left by the camera's offset inside its tile,
        // e.g. x = 40 draws column 2 at -8 px.
        int drawStartX = (x % tileWidth);
        int drawStartY = (y % tileHeight);
        drawStartX = -drawStartX;
        drawStartY = -drawStartY;
        // Rows and columns before the map are skipped, and the first one past the map ends its
        // loop.
        for (int row = this.startRow; row < this.endRow; ++row) {
            if (row < 0)
                continue;
            if (row >= rowCount)
                break;
            int index = colCount * row;
            for (int col = this.startCol; col < this.endCol; ++col) {
                if (col < 0)
                    continue;
                if (col >= colCount)
                    break;
                // Shows blockLayer values, not tile references, centered in each cell.
                short tid = this.blockLayer[index + col];
                int tx = (col - this.startCol) * this.tileWidth + drawStartX + offsetX;
                int ty = (row - this.startRow) * this.tileHeight + drawStartY + offsetY;
                dc.setFont(dc.getFont());
                dc.setClip(0xFFFF0000);
                dc.drawText(String.valueOf(tid), tx + (this.tileWidth >> 1), ty + (this.tileHeight >> 1), 0x03);
            }
        }
    }

    public void update(int frames, int keys, boolean isFirstRunFrame) {

    }

    @Override
    public void release() {
        // Drops this instance's arrays and releases each sprite part and animation; the static
        // scroll and view state and the static renderer references are left as they are, which
        // releaseCache handles.
        this.tileIndexTable = null;
        this.attrLayer = null;
        this.blockLayer = null;
        this.tileRefs = null;
        if (this.spriteLayers != null) {
            int i = 0;
            for (i = 0; i < spriteLayers.length; ++i) {
                if (spriteLayers[i] != null) {
                    spriteLayers[i].release();
                    spriteLayers[i] = null;
                }
            }
            spriteLayers = null;
        }

        if (tileSets != null) {
            for (int i = 0; i < tileSets.length; ++i) {
                if (tileSets[i] != null) {
                    tileSets[i].release();
                    tileSets[i] = null;
                }
            }
            tileSets = null;
        }

        if (this.tileAttrGrid != null) {
            int i = 0;
            while (i < this.tileAttrGrid.length) {
                tileAttrGrid[i] = null;
                ++i;
            }
            tileAttrGrid = (short[][]) null;
        }
        if (tileRects != null) {
            for (int i = 0; i < tileRects.length; ++i) {
                tileRects[i] = null;
            }
            tileRects = null;
        }
        clipRect = null;
        viewRect = null;
        if (flagIndex != null) {
            // Each cached index list is cleared before the map itself.
            Iterator<Map.Entry<Byte, List<Integer>>> i = flagIndex.entrySet().iterator();
            for (; i.hasNext();) {
                i.next().getValue().clear();
            }
            flagIndex.clear();
            flagIndex = null;
        }
    }

    /**
     * Clears the static renderer reference and releases and drops the static cache, both shared by
     * all instances.
     */
    public static void releaseCache() {
        if (canvasRef != null) {
            canvasRef = null;
        }
        if (cache != null) {
            cache.release();
            cache = null;
        }
    }

    private void drawTiles(Renderer dc, int cameraX, int cameraY) {
        // A rectangle of the full view size is drawn before any tile.
        dc.drawRect(0, 0, viewWidth, viewHeight);
        int drawStartX = (cameraX % tileWidth);
        int drawStartY = (cameraY % tileHeight);
        drawStartX = -drawStartX;
        drawStartY = -drawStartY;
        for (int row = this.startRow; row < this.endRow; ++row) {
            if (row < 0)
                continue;
            if (row >= rowCount)
                break;
            int index = row * colCount;
            for (int col = this.startCol; col < this.endCol; ++col) {
                if (col < 0)
                    continue;
                if (col >= colCount)
                    break;
                // Each tile reference picks a triple in tileIndexTable: reference 5 reads entries
                // 15, 16 and 17 as sheet, frame and orientation.
                int tid = this.tileRefs[index + col] * 3;
                short sid = this.tileIndexTable[tid];
                short fid = this.tileIndexTable[tid + 1];
                short orie = this.tileIndexTable[tid + 2];
                // Screen position is the column's distance from startCol times tile width, plus
                // the sub-tile shift and letterbox offset; with startCol 2, col 4, 16 px tiles,
                // shift -8 and offsetX 0, tx = 24.
                int tx = (col - this.startCol) * this.tileWidth + drawStartX + offsetX;
                int ty = (row - this.startRow) * this.tileHeight + drawStartY + offsetY;
                // A sheet index of -1 marks an empty cell, which is skipped.
                if (sid != -1) {
                    this.sprites[sid].draw(dc, fid, tx, ty, 0, orie, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, (byte) -1);
                }
            }
        }
        dc.flush();
    }

    /**
     * 按层类型设置指定位置的值。
     *
     * <p>
     * type 为 2 时写属性层，为 4 时写方块层。
     * </p>
     *
     * @param type 层类型
     * @param x    像素X坐标
     * @param y    像素Y坐标
     * @param id   要设置的属性/方块值
     */
    public void setTile(byte type, int x, int y, short id) {
        // Pixel coordinates outside the map are ignored; inside, the cell index is row times
        // colCount plus column, e.g. x = 40, y = 20 with 16 px tiles and 30 columns gives 1 * 30 +
        // 2 = 32. Types other than 2 and 4 change nothing.
        if (x < 0 || x >= this.pixelWidth || y < 0 || y >= this.pixelHeight)
            return;
        int idx = (y / this.tileHeight) * this.colCount + x / this.tileWidth;
        switch (type) {
            case 2:
                this.attrLayer[idx] = id;
                break;

            case 4:
                if (idx <= -1 || idx >= this.blockLayer.length)
                    return;
                this.blockLayer[idx] = id;
                break;
        }
    }

    /**
     * 按行列设置指定格子的值。
     *
     * <p>
     * type 为 2 时写属性层，为 4 时写方块层。
     * </p>
     *
     * @param type 层类型
     * @param col  列索引
     * @param row  行索引
     * @param id   要设置的属性/方块值
     */
    public void setTileAt(byte type, int col, int row, short id) {
        // Same as setTile but with cell coordinates, so there is no pixel conversion; out-of-range
        // cells are ignored.
        if (col < 0 || col >= this.colCount || row < 0 || row >= this.rowCount)
            return;
        int idx = row * this.colCount + col;
        switch (type) {
            case 2:
                this.attrLayer[idx] = id;
                break;

            case 4:
                if (idx <= -1 || idx >= this.blockLayer.length)
                    return;
                this.blockLayer[idx] = id;
                break;
        }
    }

    /**
     * 清除指定位置的方块层瓦片（设为0）。
     *
     * @param x 像素X坐标
     * @param y 像素Y坐标
     */
    public void clearTile(int x, int y) {
        if (x < 0 || x >= this.pixelWidth || y < 0 || y >= this.pixelHeight)
            return;
        // Type 4 means only the block layer is cleared; the attribute value stays.
        setTile((byte) 4, x, y, (short) 0);
    }

    /**
     * 按层类型获取指定位置的值。
     *
     * @param type 层类型（2=属性层，4=方块层）
     * @param x    像素X坐标
     * @param y    像素Y坐标
     * @return 指定层的值
     */
    public short getTile(byte type, int x, int y) {
        // Only the flat index is range-checked, not x and y separately; division truncates toward
        // zero, so x from -15 to 15 all falls in column 0 with 16 px tiles. Out-of-range indices
        // and unknown types return 0.
        int idx = (y / this.tileHeight) * this.colCount + x / this.tileWidth;
        // 索引越界直接返回 0
        if (idx < 0 || idx >= this.tileRefs.length)
            return 0;
        switch (type) {
            case 2:
                return this.attrLayer[idx];

            case 4:
                if (idx <= -1 || idx >= this.blockLayer.length)
                    return 0;
                return this.blockLayer[idx];
        }
        return 0;
    }

    /**
     * 按行列获取指定格子的值。
     *
     * @param type 层类型（2=属性层，4=方块层）
     * @param x    列索引
     * @param y    行索引
     * @return 指定层的值，越界返回 -1
     */
    public short getTileAt(byte type, int x, int y) {
        // Out-of-range indices give -1 for either layer while an unknown type gives 0, so callers
        // can tell the two apart.
        int idx = y * this.colCount + x;
        switch (type) {
            case 2:
                if (idx <= -1 || idx >= this.attrLayer.length)
                    return -1;
                return this.attrLayer[idx];

            case 4:
                if (idx <= -1 || idx >= this.blockLayer.length)
                    return -1;
                return this.blockLayer[idx];
        }
        return 0;
    }

    /**
     * 获取指定位置的格子类型。
     *
     * @param x 像素X坐标
     * @param y 像素Y坐标
     * @return 越界或属性为 1/0x7F 时返回 2，方块层为 1 时返回 4，否则返回 1
     */
    public int getTileKind(int x, int y) {
        // 计算索引并检查边界
        int idx = (y / this.tileHeight) * this.colCount + x / this.tileWidth;
        // 越界返回 2
        if (idx < 0 || idx >= this.tileRefs.length)
            return 2;
        // Attribute 1 or 0x7F wins over the block layer: such a cell returns 2 even when its block
        // value is 1.
        short ai = this.attrLayer[idx];
        short bi = this.blockLayer[idx];
        if (ai == 1 || ai == 0x7F)
            return 2;
        if (bi == 0x01)
            return 4;
        return 1;
    }

    /**
     * 判断指定位置是否存在碰撞体。
     *
     * @param x          像素X坐标
     * @param y          像素Y坐标
     * @param body_split 为 true 时方块层为 1 也视为碰撞
     * @return true表示碰撞体存在
     */
    public boolean isTileSolid(int x, int y, boolean body_split) {
        // 计算索引并检查边界
        int idx = (y / this.tileHeight) * this.colCount + x / this.tileWidth;
        // 越界返回 true
        if (x < 0 || x >= this.pixelWidth || y < 0 || y >= this.pixelHeight
                || idx < 0 || idx >= this.tileRefs.length)
            return true;
        // Anywhere outside the map reports solid; inside, attribute 1 or 0x7F is solid, and a
        // block value of 1 counts only when body_split is true.
        short ai = this.attrLayer[idx];
        short bi = this.blockLayer[idx];
        if (ai == 1 || ai == 0x7F)
            return true;
        if (body_split && bi == 0x01)
            return true;
        return false;
    }

    /**
     * 判断指定位置的碰撞结果。
     *
     * @param x          像素X坐标
     * @param y          像素Y坐标
     * @param body_split 为 true 时方块层为 1 返回 0
     * @param nodes_max  属性值上限
     * @param haltable   为 true 时按属性值奇偶区分
     * @return 0 / 1 / 2
     */
    public byte getTileCollision(int x, int y, boolean body_split, byte nodes_max, boolean haltable) {
        // 计算索引并检查边界
        int idx = (y / this.tileHeight) * this.colCount + x / this.tileWidth;
        // 越界返回 0
        if (idx < 0 || idx >= this.tileRefs.length)
            return 0;
        // Attributes in 1..nodes_max return 0, except that with haltable an even value returns 2;
        // e.g. with nodes_max 4 and haltable, 3 gives 0, 2 gives 2 and 5 falls through. Past that,
        // a block value of 1 gives 0 only with body_split, else 1; an off-map index returns 0.
        short ai = this.attrLayer[idx];
        short bi = this.blockLayer[idx];
        if (ai >= 1 && ai <= nodes_max) {
            if (haltable) {
                if (ai % 2 != 0)
                    return 0;
                return 2;
            }
            return 0;
        }
        if (body_split && bi == 0x01)
            return 0;
        return 1;
    }

    /**
     * 以当前位置为基准点同步滚动参考点。
     */
    public void syncScroll() {
        // Makes the base equal the current position, so scrollX - getScrollXBase() reads 0 until
        // the camera next moves.
        scrollXBase = scrollX;
        scrollYBase = scrollY;
    }

    /**
     * 是否处于自动滚动状态。
     *
     * @return true表示正在自动滚动
     */
    public static boolean isScrolling() {
        // Same condition scrollTo uses to choose auto-scroll over clamping to the given point.
        return scrollOffset > 0 || scrollStep > 0;
    }

    /**
     * 自动滚动时按方向逐帧推进，否则直接定位到目标点。
     *
     * @param x     目标X坐标
     * @param y     目标Y坐标
     */
    public void scrollTo(int x, int y) {
        int leftWall;
        int topWall;
        int rightWall;
        int bottomWall;
        // Walls come from clipRect when set, with its width and height used as the right and
        // bottom limits, otherwise from the whole map.
        if (this.clipRect != null) {
            leftWall = clipRect.posX;
            topWall = clipRect.posY;
            rightWall = clipRect.width;
            bottomWall = clipRect.height;
        } else {
            leftWall = 0;
            topWall = 0;
            rightWall = this.pixelWidth;
            bottomWall = this.pixelHeight;
        }
        // The previous position is saved before moving, so scrollX - scrollXBase is the movement
        // of this call.
        scrollXBase = scrollX;
        scrollYBase = scrollY;
        if (scrollOffset > 0 || scrollStep > 0) {
            // Auto-scroll ignores x and y; with offset 1, step 1, delay 10 and interval 2, the
            // offset rises by 1 on every frame that is a multiple of 10 and the camera moves by
            // the current offset on every even frame. A zero delay or interval turns that part
            // off, and movement stops once the camera reaches the wall on the chosen side.
            int time = PlatformApi.resetEngineState().frameCount;
            switch (scrollDirection) {
                case 0: // 向上
                    if (scrollY > topWall) {
                        if (scrollDelay >= 1 && time % scrollDelay == 0)
                            scrollOffset += scrollStep;
                        if (scrollInterval >= 1 && time % scrollInterval == 0) {
                            scrollY -= scrollOffset;
                            // The new top edge is turned back into a center point relative to the
                            // wall, which clampScroll inverts; -1 leaves the X axis as it is.
                            clampScroll(-1, scrollY - topWall + centerY);
                        }
                    }
                    break;
                case 1: // 向下
                    if (scrollY < bottomWall - viewHeight) {
                        if (scrollDelay >= 1 && time % scrollDelay == 0)
                            scrollOffset += scrollStep;
                        if (scrollInterval >= 1 && time % scrollInterval == 0) {
                            scrollY += scrollOffset;
                            // Clamped as in the upward case, so an overshoot past the bottom is
                            // pulled back within the clamp range.
                            clampScroll(-1, scrollY - topWall + centerY);
                        }
                    }
                    break;
                case 2: // 向左
                    if (scrollX > leftWall) {
                        if (scrollDelay >= 1 && time % scrollDelay == 0)
                            scrollOffset += scrollStep;
                        if (scrollInterval >= 1 && time % scrollInterval == 0) {
                            scrollX -= scrollOffset;
                            // Same conversion on the X axis, with -1 leaving Y unchanged.
                            clampScroll(scrollX - leftWall + centerX, -1);
                        }
                    }
                    break;
                case 3: // 向右
                    if (scrollX < rightWall - viewWidth) {
                        if (scrollDelay >= 1 && time % scrollDelay == 0)
                            scrollOffset += scrollStep;
                        if (scrollInterval >= 1 && time % scrollInterval == 0) {
                            scrollX += scrollOffset;
                            clampScroll(scrollX - leftWall + centerX, -1);
                        }
                    }
                    break;
            }
        } else
            clampScroll(x, y);
    }

    /**
     * 对滚动目标点进行边界裁剪。
     *
     * @param x 目标X坐标
     * @param y 目标Y坐标
     */
    private void clampScroll(int x, int y) {
        // Clamp extents: with clipRect set and the map larger than the view on an axis, the extent
        // is clipRect's size capped at the map size and the wall is clipRect's origin; otherwise
        // it is the full map size with wall 0.
        int cx = 0;
        int cy = 0;

        int leftWall = 0;
        int topWall = 0;
        if (this.clipRect != null) {
            if (pixelWidth > viewWidth) {
                cx = clipRect.width > pixelWidth ? pixelWidth : clipRect.width;
                leftWall = clipRect.posX;
            } else {
                cx = pixelWidth;
            }
            if (pixelHeight > viewHeight) {
                cy = clipRect.height > pixelHeight ? pixelHeight : clipRect.height;
                topWall = clipRect.posY;
            } else {
                cy = pixelHeight;
            }
        } else {
            cx = pixelWidth;
            cy = pixelHeight;
        }

        // An extent smaller than the view is centered: cx 160 in a 240 px view gives offsetX 40
        // and puts scrollX at the wall, whatever x is.
        if (cx < viewWidth) {
            offsetX = (viewWidth - cx) >> 1;
            scrollX = leftWall;
        } else if (x != -1) {
            if (x < centerX)
                x = centerX;
            else if (x > cx - centerX)
                x = cx - centerX;
            offsetX = 0;
            scrollX = x - centerX + leftWall;
        }
        // Y follows the same rules as X, using topWall and centerY.
        if (cy < viewHeight) {
            offsetY = (viewHeight - cy) >> 1;
            scrollY = topWall;
        } else if (y != -1) {
            if (y < centerY)
                y = centerY;
            else if (y > cy - centerY)
                y = cy - centerY;
            offsetY = 0;
            scrollY = y - centerY + topWall;
        }
    }

    public int getPixelWidth() {
        return this.pixelWidth;
    }

    public int getPixelHeight() {
        return this.pixelHeight;
    }

    public static int getScrollXBase() {
        return scrollXBase;
    }

    public static int getScrollYBase() {
        return scrollYBase;
    }

    public static int getScrollX() {
        return scrollX;
    }

    public static int getScrollY() {
        return scrollY;
    }

    public static int getViewWidth() {
        return viewWidth;
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    public static int getOffsetX() {
        return offsetX;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    public static short getMarginLeft() {
        return marginLeft;
    }

    /**
     * Right edge of the view in map pixels.
     */
    public static int getScrollXTotal() {
        return scrollX + viewWidth;
    }

    /**
     * Bottom edge of the view in map pixels.
     */
    public static int getScrollYTotal() {
        return scrollY + viewHeight;
    }

    public static byte getScrollDirection() {
        return scrollDirection;
    }

    public static void setScrollDirection(byte dir) {
        scrollDirection = dir;
    }

    public static int getScrollOffset() {
        return scrollOffset;
    }

    public static void setScrollOffset(short offset) {
        scrollOffset = offset;
    }

    public static short getScrollInterval() {
        return scrollInterval;
    }

    public static void setScrollInterval(short val) {
        scrollInterval = val;
    }

    public static void setScrollStep(short val) {
        scrollStep = val;
    }

    public static void setScrollDelay(short val) {
        scrollDelay = val;
    }

    /**
     * Stored as a double so fractional additions accumulate; the getter truncates toward zero to a
     * short, e.g. 2.7 reads 2 and -2.7 reads -2.
     */
    public static short getScrollAccum() {
        return (short) scrollAccum;
    }

    public static void setScrollAccum(short val) {
        scrollAccum = val;
    }

    public static void addScrollAccum(float val) {
        scrollAccum += val;
    }

    /**
     * Running total with the same double storage and truncating getter as scrollAccum.
     */
    private static double totalScrollDelta;

    public static short getScrollDeltaTotal() {
        return (short) totalScrollDelta;
    }

    public static void setScrollDeltaTotal(short val) {
        totalScrollDelta = val;
    }

    public static void addScrollDelta(float val) {
        // Each addition also writes the new total to standard output.
        totalScrollDelta += val;
        System.out.println("top = " + totalScrollDelta);
    }
}
