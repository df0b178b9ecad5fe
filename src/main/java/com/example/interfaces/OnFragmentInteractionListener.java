/*
 * Callback a host Activity implements so its fragment can hand it a Uri.
 */
package com.example.interfaces;

import android.net.Uri;

/**
 * Fragment与所在Activity的交互
 */
public interface OnFragmentInteractionListener {
	void onFragmentInteraction(Uri uri);
}
