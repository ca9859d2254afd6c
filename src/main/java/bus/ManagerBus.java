package bus;

/** The side of a host's bus that its components join (see ManagerBusRegistry). */
public interface ManagerBus {
}
