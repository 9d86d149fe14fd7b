package resources;

import com.microapp.fivegconverter.R;

/** The art that the campaign screens use. */
public final class DrawableId {
    public static final int image_placeholder = R.drawable.image_placeholder;
}
