package stubserver;

/** Shop accounts: registration, binding, passwords, profile, licences, regions, updates (issue 4). */
class AccountApi {
    static void register(StubServer s) {
    }
}
