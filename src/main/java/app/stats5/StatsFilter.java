package app.stats5;

/** Decides whether a report (by uri, event id and type) also goes out on the TCP channel. */
public interface StatsFilter {
    boolean accept(int uri, String eventId, int type);
}
