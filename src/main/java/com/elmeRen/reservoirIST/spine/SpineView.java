/*
 * Loads a Spine atlas and JSON skeleton and draws skeleton instances with them. The constructor
 * loads at once on GameRenderer.mainThread and otherwise posts the load, so isLoaded stays false
 * until it runs. drawSkeleton positions a SpineSkeleton, applies alpha and tint to its color,
 * draws it with one static SkeletonRenderer through either the sprite batch or a polygon batch,
 * and then restores the color. release drops the data and disposes the atlas on the
 * posted-runnable thread.
 */
package com.elmeRen.reservoirIST.spine;

import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.CanvasRenderer;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.headIST.GameRenderer;

public class SpineView implements Lifecycle {
    private float scale;
    private SkeletonData skeletonData;
    private TextureAtlas atlas;
    /**
     * Created by the first constructor and then shared by every view.
     */
    private static SkeletonRenderer sharedRenderer;
    private boolean hasMeshes = false;

    public SpineView(final String base, final String atlasName, final String skeletonName, final float scale, final float animationScale) {
        if (sharedRenderer == null) {
            sharedRenderer = new SkeletonRenderer();
        }
        // this.scale keeps animationScale for getScale, while the scale parameter is passed on to
        // SkeletonJson.setScale.
        this.scale = animationScale;

        Thread thisThread = Thread.currentThread();
        if (GameRenderer.mainThread == thisThread) {
            loadSkeleton(base, atlasName, skeletonName, scale);
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadSkeleton(base, atlasName, skeletonName, scale);
                }
            });
        }
    }

    private void loadSkeleton(String base, String atlasName, String skeletonName, float scale) {
        // Example: base "a/" and atlasName "x.atlas" give "a/spine/x.atlas", which is then
        // prefixed by the files root or by the first asset prefix.
        String realBase = base + "spine/";
        String atlasPath = realBase + atlasName;
        String skeletonPath = realBase + skeletonName;

        // Each path is tried under AssetLoader.getFilesRoot() first. When exists() is false, the first
        // entry of AssetLoader.prefixes is used instead. The skeleton follows the same order.
        FileHandle atlasFile = Gdx.files.absolute(AssetLoader.getFilesRoot() + atlasPath);
        if (!atlasFile.exists()) {
            atlasFile = Gdx.files.internal(AssetLoader.prefixes[0] + atlasPath);
        }
        FileHandle skeletonFile = Gdx.files.absolute(AssetLoader.getFilesRoot() + skeletonPath);
        if (!skeletonFile.exists()) {
            skeletonFile = Gdx.files.internal(AssetLoader.prefixes[0] + skeletonPath);
        }
        atlas = new TextureAtlas(atlasFile);
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scale);
        skeletonData = json.readSkeletonData(skeletonFile);
        // hasMeshes records whether any MeshAttachment exists. It chooses the batch used in
        // drawSkeleton.
        hasMeshes = hasMeshAttachment(skeletonData);
    }

    /**
     * One Array is reused for every slot and skin and is cleared before each getAttachments call.
     * The search stops at the first MeshAttachment found in any skin.
     */
    private boolean hasMeshAttachment(SkeletonData skeletonData) {
        com.badlogic.gdx.utils.Array<Skin.SkinEntry> attachments = new com.badlogic.gdx.utils.Array<Skin.SkinEntry>();
        for (int i = 0; i < skeletonData.getSlots().size; i++) {
            for (Skin tl : skeletonData.getSkins()) {
                attachments.clear();
                tl.getAttachments(i, attachments);
                for (Skin.SkinEntry attachment : attachments) {
                    if (attachment.getAttachment() instanceof MeshAttachment) {
                        attachments.clear();
                        return true;
                    }
                }
            }
        }
        attachments.clear();
        return false;
    }

    public float getScale() {
        return scale;
    }

    public Object getAttachment(int index) {
        // Returns the animation at index from the skeleton data; an out-of-range index throws.
        return skeletonData.getAnimations().get(index);
    }

    public SkeletonData getSkeleton() {
        return skeletonData;
    }

    /**
     * Checks skeletonData, not the hasMeshes flag.
     */
    public boolean isLoaded() {
        return skeletonData != null;
    }

    public void drawSlot(final SpineSkeleton scanner, int index, float x, boolean white) {
        // Poses the skeleton with the animation at index, using x as both the last and current
        // time, with looping on, alpha 1 and setup blend. It then advances the skeleton's own time
        // by the frame delta; nothing is drawn here.
        com.esotericsoftware.spine.Animation attachment = skeletonData.getAnimations().get(index);
        Skeleton state = scanner.getState();

        attachment.apply(state, x, x, true,
                null, 1.0f,
                com.esotericsoftware.spine.Animation.MixBlend.setup,
                com.esotericsoftware.spine.Animation.MixDirection.in);
        state.update(Gdx.graphics.getDeltaTime());

    }

    public void drawSkeleton(Renderer renderer, SpineSkeleton spS, int x, int y, boolean flipX, float xScale, float yScale, byte alpha) {
        Skeleton spine = spS.getState();
        // SpineSkeleton.setPosition sets the root bone's scale from xScale and yScale.
        spS.setPosition(xScale, yScale);
        CanvasRenderer cr = (CanvasRenderer) renderer;
        // X is shifted by cr.getAlpha(), and Y is flipped from top-down to bottom-up: screenHeight
        // 480, y 100 and getCount() 20 give 360.
        spine.setX(x + cr.getAlpha());
        spine.setY(CanvasRenderer.screenHeight - y - cr.getCount());
        // The flip uses the skeleton's own scaleX, separate from the root bone's scale set above.
        spine.setScaleX(flipX ? -1 : 1);
        spine.updateWorldTransform();

        SpriteBatch sb = cr.getSpriteBatch();
        com.badlogic.gdx.graphics.Color color = spine.getColor();
        // The color belongs to the skeleton and is changed in place, so its channels are saved to
        // undo the alpha and tint after drawing.
        float savedA = color.a;
        float savedR = color.r;
        float savedG = color.g;
        float savedB = color.b;

        boolean needRestore = false;

        // -1 leaves the color untouched. Otherwise alpha & 255 scales a, so 128 gives about 0.5.
        if(alpha != -1) {
            color.a *= (float) (alpha & 255) / 255.0F;
            spine.setColor(color);
            needRestore = true;
        }
        // The top byte multiplies a, and the lower three bytes replace r, g and b. Example:
        // 0x80FF0000 halves a, sets r to 1.0, and sets g and b to 0. The work is skipped
        // when tint equals Color.WHITE.toIntBits().
        int tint = renderer.getHeight();
        if(tint != com.badlogic.gdx.graphics.Color.WHITE.toIntBits()) {
            byte r = (byte) (tint >> 24 & 255);
            byte g = (byte) (tint >> 16 & 255);
            byte b = (byte) (tint >> 8 & 255);
            byte a = (byte) (tint & 255);
            color.a *= (float)(255 & r) / 255.0F;
            color.r = (float)(255 & g) / 255.0F;
            color.g = (float)(255 & b) / 255.0F;
            color.b = (float)(255 & a) / 255.0F;
            spine.setColor(color);
            needRestore = true;
        }

        // Skeletons with MeshAttachment attachments draw through cr.getFontBatch(), which takes two
        // values copied from sb.
        if (hasMeshes) {
            com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch sb2 = cr.getFontBatch();
            // sb is ended so its pending sprites flush before the polygon batch draws, and it is
            // begun again so the caller still finds it drawing.
            sb.end();
            sb2.begin();
            sb2.setProjectionMatrix(sb.getProjectionMatrix());
            sb2.setTransformMatrix(sb.getTransformMatrix());
            sharedRenderer.draw(sb2, spine);
            sb2.end();
            sb.begin();
        } else {
            sharedRenderer.draw(sb, spine);
        }

        // Restoring keeps this draw's alpha and tint from carrying into the next draw of the same
        // skeleton.
        if(needRestore) {
            color.a = savedA;
            color.r = savedR;
            color.g = savedG;
            color.b = savedB;
            spine.setColor(color);
        }
    }

    @Override
    public void release() {
        // skeletonData is dropped at once, while atlas is handled later on the thread that
        // runs posted runnables. The view must not be drawn after release.
        skeletonData = null;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Disposing the atlas frees its textures, and atlas is null afterwards.
                atlas.dispose();
                atlas = null;
            }
        });
    }
}
