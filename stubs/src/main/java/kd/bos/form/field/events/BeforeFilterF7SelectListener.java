// Stand-in for the platform's listener told before a filter grid row opens its F7 list.
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
    void beforeF7Select(BeforeFilterF7SelectEvent event);
}
