// Stand-in for the platform's client callback event: the page calls back under the name a plug-in
// asked for (addClientCallBack).
package kd.bos.form.events;

import java.util.EventObject;

public class ClientCallBackEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String name;

    public ClientCallBackEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() { return name; }
}
