// Stand-in for the platform's transaction handle: marked for rollback, closing it puts the store
// back as it was when the transaction began.
package kd.bos.db.tx;

import kd.bos.standin.Store;

public class TXHandle implements AutoCloseable {
    private final Object snapshot;
    private boolean rollback;

    TXHandle() {
        this.snapshot = Store.get().snapshot();
    }

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
        if (rollback) {
            Store.get().restore(snapshot);
        }
    }
}
