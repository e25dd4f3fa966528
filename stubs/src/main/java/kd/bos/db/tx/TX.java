// Stand-in for the platform's transactions over the stand-in store.
package kd.bos.db.tx;

public class TX {
    public static TXHandle required() {
        return new TXHandle();
    }

    /**
     * Works like required here, so if an enclosing handle rolls back, this one's changes are
     * undone too. The platform commits a new transaction on its own.
     */
    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    public static TXHandle required(String name) {
        return new TXHandle();
    }
}
