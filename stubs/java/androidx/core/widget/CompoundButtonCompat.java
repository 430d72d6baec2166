// Stand-in for androidx.core's CompoundButtonCompat (not served here): sets the button's tint.
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
	public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
		button.setButtonTintList(tint);
	}
}
