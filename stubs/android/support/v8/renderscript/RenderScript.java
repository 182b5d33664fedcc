// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry serves: a context object only; the kernels run in Java in image.filters.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    /**
     * The context is ignored here; the library's create sets up a RenderScript context.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
