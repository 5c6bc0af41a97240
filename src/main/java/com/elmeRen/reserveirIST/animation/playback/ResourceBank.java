/*
 * Lazily loads and pools effect players listed in an asset index. linkTo reads a count and one
 * name per entry, maps each name to its position and sizes the entries cache. loadEntry creates an
 * entry on first use and caches it. acquire hands out a pooled copy that matches, or adds a new
 * copy. find returns an existing pooled match without resetting it, and lookup returns the shared
 * cached entry itself. release frees both the cache and the pool.
 */
package com.elmeRen.reserveirIST.animation.playback;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.effect.player.EffectGroup;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceBank extends AnimationBase {
  private static String key;
  private HashMap<String, Integer> indexByName;
  private List<Player> pool;
  private Player[] entries;

  public ResourceBank() {
    indexByName = new HashMap<String, Integer>();
    pool = new ArrayList<Player>();
  }

  @Override
  public void linkTo(GameEngine engine) {
    InputStream in = null;
    StringBuilder sb = AssetLoader.appendPartJ(new StringBuilder());
    String path = sb.toString();
    int length = sb.length();
    // toString already copied the path, so clearing the builder does not affect it.
    sb.delete(0, length);
    try {
      // The index holds the entry count followed by one name per entry.
      in = AssetLoader.openStream(path);
      DataInputStream ds = new DataInputStream(in);
      int count = ds.readInt();
      // A count of zero or less leaves entries null, so loadEntry then requires a positive count
      // from a successful read and i in 0..count-1.
      if (count > 0) {
        entries = new Player[count];
        for (int i = 0; i < count; ++i) {
          String name = ds.readUTF();
          // A duplicate name keeps the later index, since put replaces the earlier one.
          indexByName.put(name, i);
        }
      }
      ds.close();
      in.close();
    } catch (Exception e) {
      // Any read failure is printed and swallowed, and observers are still notified below.
      e.printStackTrace();
    }
    super.notifyObservers(this);
  }

  public Player getByName(String name) {
    Player result = null;
    Integer i = indexByName.get(name);
    if (i != null) result = acquire(i.intValue());
    return result;
  }

  public Player acquire(int i) {
    Player result = null;
    Player p = loadEntry(i);
    if (p != null) {
      for (Player pooled : pool) {
        // Muted pooled players are skipped, so they are never handed out again by acquire.
        if (!pooled.isMuted()) {
          boolean success = pooled.attach(p);
          if (success) {
            pooled.reset();
            result = pooled;
            break;
          }
        }
      }
      if (result == null) {
        // Each miss grows the pool by one copy, and the pool shrinks only on release.
        Player newPlayer = EffectGroup.copyOf(p);
        pool.add(newPlayer);
        result = newPlayer;
      }
    }
    return result;
  }

  public Player find(int i) {
    Player result = null;
    Player p = loadEntry(i);
    if (p != null) {
      for (Player pooled : pool) {
        // Unlike acquire, this neither skips muted players nor resets the match, and it never
        // creates a copy.
        boolean success = pooled.attach(p);
        if (success) {
          result = pooled;
          break;
        }
      }
    }
    return result;
  }

  public Player lookup(String name) {
    Player result = null;
    Integer i = indexByName.get(name);
    if (i != null) result = loadEntry((int) i);
    return result;
  }

  public Player loadEntry(int i) {
    if (entries[i] == null) {
      StringBuilder sb = new StringBuilder();
      sb = AssetLoader.appendKey(sb, (byte) 6);
      sb = AssetLoader.appendKey(sb, (byte) 12);
      // The key is static: it is built once and shared by every instance, even though the builder
      // is rebuilt on each load.
      if (key == null) {
        key = sb.toString();
      }
      // Appends i to the same builder that holds the key text, so each entry's path is the key
      // text followed by its index.
      StringBuilder entryPath = AssetLoader.appendInt(sb, i);
      entries[i] = EffectGroup.create(entryPath, key);
      entryPath.delete(0, entryPath.length());
    }
    return entries[i];
  }

  @Override
  public void update(Observable o, Object arg) {}

  @Override
  public void release() {
    if (entries != null) {
      // After release, pool and indexByName are null, so no other method may be called on this
      // instance.
      for (Player p : entries) {
        if (p != null) p.release();
      }
      entries = null;
    }
    for (Player p : pool) {
      if (p != null) p.release();
    }
    pool.clear();
    pool = null;
    indexByName.clear();
    indexByName = null;
  }
}
