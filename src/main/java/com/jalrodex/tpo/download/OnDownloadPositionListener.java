package com.jalrodex.tpo.download;

/**
 * Callback that receives an int position and an int type for a download.
 */
public interface OnDownloadPositionListener {
void onDownloadPosition(int position, int type);
}
