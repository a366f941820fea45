/*
 * Forwards a SurfaceControl transaction to an attached surface control so it is applied with that
 * control's next drawn frame.
 */
package app.platform;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

/**
 * Applies SurfaceControl transactions on the next draw.
 */
public abstract class SurfaceTransactions {
    public static void applyTransaction(AttachedSurfaceControl control, SurfaceControl.Transaction transaction) {
        control.applyTransactionOnDraw(transaction);
    }
}
