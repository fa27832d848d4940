package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the FancyButton library (mehdi.sakout.fancybuttons), which no registry serves
 * here: a plain button that layouts inflate with android:text. setText, setOnClickListener,
 * setClickable, setBackgroundColor and setVisibility are the button's own.
 */
public class FancyButton extends Button {

	/**
	 * The library's extends LinearLayout.
	 */
	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
