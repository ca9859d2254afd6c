package bus;

/** An event that components of one host send each other over its bus. */
public interface ComponentEvent {
}
