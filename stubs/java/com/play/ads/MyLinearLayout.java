// Stands in for the publisher SDK's banner: a plain solid bar.
package com.play.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
	public MyLinearLayout(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}
}
