/*
 * Orders loaded ads so that poll() returns the ad with the lowest priority value, and among equal
 * priorities the one with the earlier loadTime. pause() makes add() drop ads until reset(), which
 * also empties the queue.
 */
package com.lantavel.ad;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * Ad queue
 */
public class AdQueue {

  private TreeSet<BaseAd> queue;
  private boolean paused = false;

  public AdQueue() {
    queue = new TreeSet<>(new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return compareAds((BaseAd) o1, (BaseAd) o2);
      }

      public int compareAds(BaseAd o1, BaseAd o2) {
        int priorityDiff = o1.getPriority() - o2.getPriority();
        if (priorityDiff == 0) {
          // Equal priorities never compare as 0, so every ad sharing a priority is kept in the
          // set.
          return (o1.loadTime - o2.loadTime) > 0 ? 1 : -1;
        }
        return priorityDiff;
      }
    });
  }

  public BaseAd poll() {
    return queue.isEmpty() ? null : queue.pollFirst();
  }

  public void pause() {
    paused = true;
  }

  public void reset() {
    paused = false;
    queue.clear();
  }

  public void add(BaseAd ad) {
    if (!paused) {
      queue.add(ad);
    }
  }

}
