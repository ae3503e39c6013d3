// Stand-in for the ad service's banner view (not rebuilt): it inflates from a layout, and no ad is
// ever served, so its listener is never called. See README.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Discards the listener, whereas the library's AdView keeps it and calls it.
	 */
	public void setAdListener(AdListener listener) {
	}
}
