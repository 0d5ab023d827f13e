package stubserver;

/** POS sales reports, quota, profit, reconciliation, album, and the shopping guide's tools (issue 8). */
class SalesApi {
    static void register(StubServer s) {
    }
}
