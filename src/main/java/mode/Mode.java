package mode;

/** The model side of a presenter's screen, bound to a lifecycle (see BaseMode). */
public interface Mode {
}
