// Stand-in for the platform's toolbar item click listener.
package kd.bos.form.control.events;

public interface ItemClickListener {
    /** Before the item's click; cancelling it stops the click and the item's operation. */
    default void beforeItemClick(BeforeItemClickEvent evt) {
    }

    default void itemClick(ItemClickEvent evt) {
    }
}
