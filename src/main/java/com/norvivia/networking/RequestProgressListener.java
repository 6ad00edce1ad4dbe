/*
 * Callback pair for reporting upload progress and overall request progress as integers.
 */
package com.norvivia.networking;

public interface RequestProgressListener
{
	void onUploadProgressChanged(int progress);
	void onRequestProgressChanged(int progress);
}
