/*
 * Reads the ad.json ad configuration as text, either from the root of mounted external storage or
 * from the app's assets. parsePlacements then maps a parsed JSON root to lists of AdPlacement
 * keyed by placeid. The read methods return text rather than JSON, so the caller must parse it
 * before calling parsePlacements.
 */
package com.lantavel.ad;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad config parser
 */
public class AdConfigParser {

  /**
   * Returns an empty string when ad.json is absent, so empty text means there is no external
   * config.
   */
  public static String readExternalConfig() {
    File external = getExternalDir();
    File file = new File(external, "ad.json");
    if (file != null && file.exists()) {
      return com.lantavel.common.depends.FileUtils.readFile(file);
    }
    return "";
  }

  /**
   * Example: {"poslist":[{"placeid":3,"info":[{"parameter":"p1","name":"fb","priority":2}]}]}
   * gives key 3, mapped to one placement with placementId p1, adType fb, scene 3 and priority 2. A
   * null root returns null and a missing poslist returns an empty array. A missing placeid, info,
   * parameter or name throws, but a missing priority becomes 0.
   */
  public static SparseArray<List<AdPlacement>> parsePlacements(JSONObject root) throws Exception {
    if (root == null) {
      return null;
    }
    SparseArray<List<AdPlacement>> sparseArray = new SparseArray<>();
    JSONArray posList = root.optJSONArray("poslist");
    if (posList != null) {
      int posCount = posList.length();
      for (int i = 0; i < posCount; i++) {
        JSONObject pos = posList.getJSONObject(i);
        int placeId = pos.getInt("placeid");
        JSONArray infos = pos.getJSONArray("info");
        int infoCount = infos.length();
        List<AdPlacement> placements = new ArrayList<>();
        for (int j = 0; j < infoCount; j++) {
          // Entries in info that are not objects are skipped rather than failing the whole parse.
          JSONObject info = infos.optJSONObject(j);
          if (null != info) {
            AdPlacement placement = new AdPlacement();
            placement.placementId = info.getString("parameter");
            placement.scene = placeId;
            placement.adType = info.getString("name");
            placement.priority = info.optInt("priority");
            placements.add(placement);
          }
        }
        // A repeated placeid replaces the list stored by the earlier entry.
        sparseArray.put(placeId, placements);
      }
    }
    return sparseArray;
  }

  public static File getExternalDir() {
    String sdcardState = Environment.getExternalStorageState();
    if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
      return Environment.getExternalStorageDirectory();
    } else {
      return null;
    }
  }

  public static String readAssetConfig(Context context) {
    // Copies assets/ad.json in 4096-byte chunks. On an IOException it logs and returns whatever
    // was read so far, which is empty if the open failed.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BufferedInputStream buff = null;
    try {
      buff = new BufferedInputStream(context.getAssets().open("ad.json"));
      byte[] buf = new byte[4096];
      int len;
      while ((len = buff.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    } catch (IOException ex) {
      Log.w("", "IOException :" + ex.getMessage());
    } finally {
      closeQuietly(buff);
    }
    return out.toString();
  }

  private static void closeQuietly(Closeable closeable) {
    if (null == closeable) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
    }
  }
}
