/*
 * Receives results that dialog fragments pass back to their host.
 */
package com.dalrora.library.app;

import android.content.Intent;

public interface FragmentResultCallback {
	public abstract void onDialogFragmentResult(int requestCode, int resultCode, Intent data);

}
