package com.drasafen;

/**
 * Receives camera preview frames as ARGB bytes (4 bytes a pixel).
 */
public interface FrameCallback
{
	void onPreviewFrame(byte[] argb, int width, int height);
}
