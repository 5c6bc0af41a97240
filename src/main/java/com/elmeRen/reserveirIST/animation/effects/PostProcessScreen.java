/*
 * Builds and drives a chain of full-screen post-processing passes. linkTo registers this object as
 * the application's progress listener and then, only if RenderPipeline.isSupported(), creates the
 * pipeline and its six targets; otherwise pipeline stays null and every other public method
 * returns without acting. startEffect and startSecondaryEffect set a clamped target intensity.
 * Each onProgress call eases currentIntensity toward that target and feeds it to flashTarget and
 * effectChain. release disposes the pipeline and nulls it, so later calls do nothing.
 */
package com.elmeRen.reserveirIST.animation.effects;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.callback.ProgressListener;
import com.elmeRen.callback.Task;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reservoirIST.render.RenderPipeline;
import com.elmeRen.reservoirIST.render.target.BackgroundLayer;
import com.elmeRen.reservoirIST.render.target.BlurTarget;
import com.elmeRen.reservoirIST.render.target.EffectChain;
import com.elmeRen.reservoirIST.render.target.RenderTarget;
import com.elmeRen.reservoirIST.render.target.ScratchTarget;
import com.elmeRen.reservoirIST.headIST.Application;
import com.elmeRen.reservoirIST.render.shape.Shape;
import com.elmeRen.reservoirIST.render.shape.effect.EffectType;
import com.elmeRen.reservoirIST.render.shape.effect.PostEffects;

public class PostProcessScreen extends AnimationBase implements ProgressListener, Task {
  public BlurTarget blurTarget;
  public RenderTarget downsampleTarget;
  public ScratchTarget flashTarget, overlayTarget;
  public BackgroundLayer backgroundLayer;
  public EffectChain effectChain;
  private RenderPipeline pipeline;
  private float currentIntensity, targetIntensity;
  private boolean shaking, renderFlag;

  @Override
  public void linkTo(GameEngine engine) {
    // Observers are notified before any setup, so they hear of this object even when the pipeline
    // is unsupported and never built.
    super.notifyObservers(this);
    boolean isPc;
    int width, height;
    Application app = engine.getApplication();
    app.setProgressListener(this);
    // The progress listener is already registered, so onProgress still runs on unsupported devices
    // but exits on its null check.
    if (!RenderPipeline.isSupported()) return;
    isPc = app.getPlatform() == Application.PlatformType.PC;
    width = engine.getDeviceWidth();
    height = engine.getDeviceHeight();
    renderFlag = false;
    pipeline = new RenderPipeline(false, true, isPc);
    pipeline.setListener(this);
    // This is a class-wide static flag, so clearing it affects every RenderPipeline, not only this
    // one.
    RenderPipeline.enabled = false;
    // Quarter resolution, truncated by the int cast: 1920x1080 gives 480x270, and 1001x751 gives
    // 250x187.
    downsampleTarget = new RenderTarget((int) (width * 0.25f), (int) (height * 0.25f));
    backgroundLayer = new BackgroundLayer();
    flashTarget = new ScratchTarget(width, height);
    overlayTarget = new ScratchTarget(width, height, false);
    // Bitwise OR of four effect flags into one mask that EffectChain receives.
    int mode = PostEffects.TweakContrast.flag | PostEffects.PhosphorVibrance.flag | PostEffects.Scanlines.flag | PostEffects.Tint.flag;
    effectChain = new EffectChain(width, height, true, false, EffectType.ChromaticAberrations, mode);
    Shape effectShape = effectChain.getShape();
    effectShape.setScaleX(0f);
    effectShape.setScaleY(1f);
    effectShape.setOffsetX(0f);
    effectShape.setOffsetY(1f);
    blurTarget = new BlurTarget(width, height, true);

    pipeline.addPass(backgroundLayer);
    pipeline.addPass(flashTarget);
    pipeline.addPass(overlayTarget);
    pipeline.addPass(blurTarget);
    pipeline.addPass(effectChain);
    pipeline.addPass(downsampleTarget);
    // Runs after all passes are added, because it ends with pipeline.reset(); it also clears
    // shaking.
    resetLayout(width, height);

  }

  private void resetLayout(int width, int height) {
    flashTarget.setShift(-0.1f);
    flashTarget.setCenter(width / 2, height / 2);
    backgroundLayer.setOpacity(1f);
    blurTarget.setRadius(1f);
    pipeline.reset();
    shaking = false;
  }

  @Override
  public void update(Observable o, Object arg) {

  }

  @Override
  public void execute() {
    if (pipeline != null) pipeline.setRendering(renderFlag);
  }

  @Override
  public void onProgress(float progress) {
    if (pipeline == null) return;
    // Ease the current intensity toward the target.
    currentIntensity = lerp(currentIntensity * 1.5f, targetIntensity / 1.5f, 0.1f) * 0.5f;
    // Intensity maps to 4c + 1, so it is 1 at rest and 3 at c = 0.5.
    flashTarget.setIntensity((currentIntensity * 4f) + 1f);
    // The shift follows intensity only while shaking is true; resetLayout sets it false.
    if (shaking) flashTarget.setShift(currentIntensity * -0.1f);
    effectChain.onProgress(progress);
  }

  /**
   * Clears the downsample target and renderFlag, but does not call pipeline.reset() the way resume
   * does.
   */
  public void reset() {
    if (pipeline != null) {
      downsampleTarget.clear();
      renderFlag = false;
    }
  }

  public boolean isActive() {
    return pipeline != null ? pipeline.isActive() : false;
  }

  public void startPipeline() {
    if (pipeline != null) pipeline.start();
  }

  @Override
  public void onDone() {
    if (pipeline != null) pipeline.onDone();
  }

  public void resume() {
    if (pipeline != null) pipeline.reset();
  }

  public void startEffect(int x, int y, float power) {
    if (pipeline == null) return;
    // The center is taken only when the flash is not already running, so a repeat call mid-flash
    // keeps the first center but still replaces the target intensity.
    if (!flashTarget.isRunning()) {
      flashTarget.setActive(true);
      flashTarget.setCenter(x, y);
    }
    targetIntensity = power;
    // Limits power to 0..15, so 20 becomes 15 and -3 becomes 0.
    targetIntensity = clamp(targetIntensity, 0f, 15f);
  }

  public void startSecondaryEffect(int x, int y, float power) {
    if (pipeline == null) return;
    if (!overlayTarget.isRunning()) {
      overlayTarget.setActive(true);
      overlayTarget.setCenter(x, y);
    }
    // Shares targetIntensity with startEffect, so whichever was called last sets the eased level.
    targetIntensity = power;
    targetIntensity = clamp(targetIntensity, 0f, 15f);
  }

  @Override
  public void release() {
    if (pipeline != null) {
      pipeline.dispose();
      // Nulling makes a second release, and every guarded method, do nothing.
      pipeline = null;
    }
  }

  private static float lerp(float min, float max, float t) {
    return min + t * (max - min);
  }

  private static float clamp(float val, float min, float max) {
    if (val < min) {
      return min;
    } else if (val > max) {
      return max;
    }
    return val;
  }

}
