package g.a.a;

import java.io.File;

/**
 * Replacement for the image picker library's callback.
 */
public abstract class a_2 {

    /** The user cancelled the picker; nothing happens unless a subclass says so. */
    public void a(b_2.b_3 source, int type) {
    }

    public abstract void a(File imageFile, b_2.b_3 source, int type);

    public abstract void a(Exception e, b_2.b_3 source, int type);
}
