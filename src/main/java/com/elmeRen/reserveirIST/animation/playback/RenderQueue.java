/*
 * Holds players in two lazily created lists, front and back, chosen by the top flag on add. add
 * sizes, configures and starts a player before appending it, and it records the metrics in the
 * shared target field. Each render pass walks one list: it restarts ready active players, queues
 * those with a handler, and sets the renderer as their source. After the walk it calls each queued
 * handler with the metrics from the most recent add. remove and release stop players before
 * dropping them.
 */
package com.elmeRen.reserveirIST.animation.playback;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.U7pN.player.Metrics;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.util.ArrayList;
import java.util.List;

public class RenderQueue implements Lifecycle {
  private List<Player> frontList, backList, deferredList;

  /**
   * When muted, metrics values enlarge the size: width 100 with getHeight2() of 20 becomes 120. It
   * always returns true.
   */
  public boolean add(Player player, Metrics metrics, int width, int height, boolean show, boolean top, boolean muted, Player.AttachHandler handler) {
    List<Player> list = listFor(top);
    // Overwritten on every add, so deferred handlers in renderList all receive the latest player's
    // metrics, not their own.
    target = metrics;
    if (muted) {
      width += metrics.getHeight2();
      height += metrics.getWidth3();
    }
    player.setSize(width, height);
    player.setHandler(handler);
    player.setMetrics(metrics);
    player.setVisible(show);
    player.setMuted(muted);
    player.start();
    list.add(player);
    return true;
  }

  public void remove(Player player) {
    if (frontList != null) {
      // Players are matched by attach, not equals; a match in the front list ends the search, so
      // the back list is checked only when the front has none.
      int index = indexOf(frontList, player);
      if (index > -1) {
        frontList.get(index).stop();
        frontList.remove(index);
        return;
      }
    }
    if (backList != null) {
      int index = indexOf(backList, player);
      if (index > -1) {
        backList.get(index).stop();
        backList.remove(index);
      }
    }
  }

  public void renderFront(Renderer renderer) {
    renderList(frontList, renderer);
  }

  public void renderBack(Renderer renderer) {
    renderList(backList, renderer);
  }

  private void renderList(List<Player> renderList, Renderer renderer) {
    if (renderList != null) {
      Player p;
      Player.AttachHandler h;
      for (int i = 0, n = renderList.size(); i < n; ++i) {
        p = renderList.get(i);
        // Inactive players skip the restart and the handler but still get the renderer as source.
        if (p.isActive()) {
          if (p.isReady()) p.start();
          h = p.getHandler();
          if (h != null) {
            // An active player with a handler is queued again on every pass, so its handler runs
            // once per render.
            defer(p);
          }
        }
        p.setSource(renderer);
      }
      // Handlers run after the pass so they may change the lists safely.
      if (deferredList != null) {
        for (Player p2 : deferredList) {
          p2.getHandler().onAttach(target, p2);
        }
        deferredList.clear();
      }
    }
  }

  @Override
  public void release() {
    // Pending handlers are dropped first so none run for players that are about to be stopped.
    deferredList = null;
    clearList(frontList);
    clearList(backList);
    frontList = null;
    backList = null;
  }

  private void clearList(List<Player> list) {
    if (list != null) {
      for (Player p : list) {
        if (p != null) p.stop();
      }
      list.clear();
    }
  }

  private void defer(Player player) {
    if (deferredList == null) deferredList = new ArrayList<>();
    deferredList.add(player);
  }

  private List<Player> listFor(boolean top) {
    List<Player> result;
    if (top) {
      if (frontList == null) frontList = new ArrayList<>();
      result = frontList;
    } else {
      if (backList == null) backList = new ArrayList<>();
      result = backList;
    }
    return result;
  }

  private int indexOf(List<Player> list, Player player) {
    int result = -1;
    for (int i = 0, n = list.size(); i < n; ++i) {
      // Returns the first index whose attach succeeds, or -1 if none does or the list is empty.
      if (list.get(i).attach(player)) {
        result = i;
        break;
      }
    }
    return result;
  }

  protected Metrics target;
}
