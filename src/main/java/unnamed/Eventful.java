/*
 * Callback through which a control reports a command: the source control and a numeric event id.
 */
package unnamed;

// 控件事件的接收者: 来源控件和事件号
public interface Eventful {
    void handleCommand(Object source, int id);
}
