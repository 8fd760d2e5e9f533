/*
 * Callback interface that receives progress as a float value.
 */
package nativesdk.ad.common.modules.activityad.widget;

public interface ProgressListener {

  void onProgress(float progress);
}
