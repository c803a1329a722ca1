/*
 * Answers every call, whatever its method or extras, with a bundle that holds a file Uri of the
 * argument path under EXTRA_STREAM.
 */
package com.bravaria.slidelauncher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/** Plays the media store, which Android asks to index a file that a camera is to write. */
public class MediaProvider extends PlayedProvider {

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}
}
