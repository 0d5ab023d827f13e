package stubserver;

/** Orders made from checkout tokens, payment types, offline payment, logistics (issue 6). */
class OrderApi {
    static void register(StubServer s) {
    }
}
