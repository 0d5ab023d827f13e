package stubserver;

/** Goods, brands, cart lines, checkout tokens, suggested orders (issue 5). */
class GoodsApi {
    static void register(StubServer s) {
    }
}
