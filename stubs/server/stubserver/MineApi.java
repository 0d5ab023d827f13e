package stubserver;

/** Addresses, evaluations, returns, after-sale, coupons, contracts, activities, rebate, wallet, write-off, expenses (issue 7). */
class MineApi {
    static void register(StubServer s) {
    }
}
