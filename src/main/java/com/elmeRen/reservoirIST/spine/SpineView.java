package com.elmeRen.reservoirIST.spine;

import com.F4f.F4f.F4f.TNAXqoh;
import com.F4f.F4f.F4f.UORRy0AJ;
import com.F4f.F4f.NlzG1ByW;
import com.F4f.F4f.S6NVLR25w;
import com.F4f.F4f.dJ;
import com.F4f.F4f.ijhO;
import com.F4f.F4f.qEB3AjNJ;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.DhQNkkqoT;
import com.badlogic.gdx.graphics.g2d.ciQ03;
import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.AssetPaths;
import com.elmeRen.reservoirIST.canvas.CanvasRenderer;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.headIST.GameRenderer;

public class SpineView implements Lifecycle {
    private float scale;
    private qEB3AjNJ skeletonState;
    private DhQNkkqoT drawable;
    private static S6NVLR25w sharedState;
    private boolean loaded = false;

    /**
     * The scale argument is used only for loading. The stored scale, returned by getScale, is
     * animationScale.
     */
    public SpineView(final String base, final String skeletonName, final String atlasName, final float scale, final float animationScale) {
        // Created by the first instance and shared by every later one.
        if (sharedState == null) {
            sharedState = new S6NVLR25w();
        }
        this.scale = animationScale;

        Thread thisThread = Thread.currentThread();
        // Loading runs on GameRenderer.mainThread. From any other thread it is queued through
        // Gdx.app.postRunnable, so isLoaded stays false until that runnable has run.
        if (GameRenderer.mainThread == thisThread) {
            loadSkeleton(base, skeletonName, atlasName, scale);
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadSkeleton(base, skeletonName, atlasName, scale);
                }
            });
        }
    }

    private void loadSkeleton(String base, String skeletonName, String atlasName, float scale) {
        String realBase = base + "spine/";
        String skeletonPath = realBase + skeletonName;
        String atlasPath = realBase + atlasName;

        // Each path is tried under AssetPaths.getFilesRoot() first. When h() is false, the first
        // entry of AssetPaths.prefixes is used instead. The atlas follows the same order.
        FileHandle skeletonFile = Gdx.files.sdc(AssetPaths.getFilesRoot() + skeletonPath);
        if (!skeletonFile.h()) {
            skeletonFile = Gdx.files.qrN(AssetPaths.prefixes[0] + skeletonPath);
        }
        FileHandle atlasFile = Gdx.files.sdc(AssetPaths.getFilesRoot() + atlasPath);
        if (!atlasFile.h()) {
            atlasFile = Gdx.files.qrN(AssetPaths.prefixes[0] + atlasPath);
        }
        drawable = new DhQNkkqoT(skeletonFile);
        dJ json = new dJ(drawable);
        json.Ym(scale);
        skeletonState = json.Ym(atlasFile);
        // loaded records whether any UORRy0AJ attachment exists. It chooses the batch used in
        // drawSkeleton.
        loaded = hasEvents(skeletonState);
    }

    private boolean hasEvents(qEB3AjNJ skeletonData) {
        // One list is reused for every slot index and every timeline. The search stops at the
        // first match.
        com.badlogic.gdx.utils.Jr5KdHMg<TNAXqoh> attachments = new com.badlogic.gdx.utils.Jr5KdHMg<TNAXqoh>();
        for (int i = 0; i < skeletonData.Ym().qrN; i++) {
            for (ijhO tl : skeletonData.sdc()) {
                attachments.h();
                tl.Ym(i, attachments);
                for (TNAXqoh attachment : attachments) {
                    if (attachment instanceof UORRy0AJ) {
                        attachments.h();
                        return true;
                    }
                }
            }
        }
        attachments.h();
        return false;
    }

    public float getScale() {
        return scale;
    }

    public Object getAttachment(int index) {
        return skeletonState.h().Ym(index);
    }

    public qEB3AjNJ getSkeleton() {
        return skeletonState;
    }

    /**
     * Checks skeletonState, not the loaded flag.
     */
    public boolean isLoaded() {
        return skeletonState != null;
    }

    public void drawSlot(final SpineSkeleton scanner, int index, float x, boolean white) {
        com.F4f.F4f.Jr5KdHMg attachment = (com.F4f.F4f.Jr5KdHMg) skeletonState.h().Ym(index);
        NlzG1ByW state = scanner.getState();

        attachment.Ym(state, x, x, true,
                null, 1.0f,
                com.F4f.F4f.Jr5KdHMg.DhQNkkqoT.setup,
                com.F4f.F4f.Jr5KdHMg.ciQ03.in);
        state.h(Gdx.qrN.QvAO());

    }

    public void drawSkeleton(Renderer renderer, SpineSkeleton spS, int x, int y, boolean flipX, float xScale, float yScale, byte alpha) {
        NlzG1ByW spine = spS.getState();
        spS.setPosition(xScale, yScale);
        CanvasRenderer cr = (CanvasRenderer) renderer;
        // The renderer's getAlpha() and getCount() are added as offsets. y is subtracted from
        // CanvasRenderer.screenHeight before it is applied.
        spine.Ym(x + cr.getAlpha());
        spine.qrN(CanvasRenderer.screenHeight - y - cr.getCount());
        spine.Ym(flipX);
        spine.qrN();

        ciQ03 sb = cr.getSpriteBatch();
        com.badlogic.gdx.graphics.Color color = spine.h();
        // The original components are saved so alpha and tint changes last for this draw only.
        // They are written back at the end if either was applied.
        float oR = color.Pce;
        float oG = color.pRU;
        float oB = color.E;
        float oA = color.LBbQ;

        boolean needRestore = false;

        // -1 leaves the color untouched. Otherwise alpha & 255 scales Pce, so 128 gives about 0.5.
        if(alpha != -1) {
            color.Pce *= (float) (alpha & 255) / 255.0F;
            spine.Ym(color);
            needRestore = true;
        }
        // The top byte multiplies Pce, and the lower three bytes replace pRU, E and LBbQ. Example:
        // 0x80FF0000 halves Pce, sets pRU to 1.0, and sets E and LBbQ to 0. The work is skipped
        // when tint equals Color.sdc.sdc().
        int tint = renderer.getHeight();
        if(tint != com.badlogic.gdx.graphics.Color.sdc.sdc()) {
            byte r = (byte) (tint >> 24 & 255);
            byte g = (byte) (tint >> 16 & 255);
            byte b = (byte) (tint >> 8 & 255);
            byte a = (byte) (tint & 255);
            // 255 & r undoes the sign that the byte cast introduced.
            color.Pce *= (float)(255 & r) / 255.0F;
            color.pRU = (float)(255 & g) / 255.0F;
            color.E = (float)(255 & b) / 255.0F;
            color.LBbQ = (float)(255 & a) / 255.0F;
            spine.Ym(color);
            needRestore = true;
        }

        // Skeletons with UORRy0AJ attachments draw through cr.getFontBatch(), which takes two
        // values copied from sb.
        if (loaded) {
            com.badlogic.gdx.graphics.g2d.byaE2 sb2 = cr.getFontBatch();
            sb.h();
            sb2.Ym();
            sb2.Ym(sb.YvO());
            sb2.qrN(sb.Osj0());
            sharedState.Ym(sb2, spine);
            sb2.qrN();
        } else {
            sharedState.Ym(sb, spine);
        }

        if(needRestore) {
            color.Pce = oR;
            color.pRU = oG;
            color.E = oB;
            color.LBbQ = oA;
            spine.Ym(color);
        }
    }

    @Override
    public void release() {
        // skeletonState is dropped at once, while drawable is handled later on the thread that
        // runs posted runnables. The view must not be drawn after release.
        skeletonState = null;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                drawable.sdc();
                drawable = null;
            }
        });
    }
}
