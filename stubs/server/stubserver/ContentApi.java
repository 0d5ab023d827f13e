package stubserver;

/** Messages, brand content, materials, shops, customer service, feedback, pages, voting (issue 9). */
class ContentApi {
    static void register(StubServer s) {
    }
}
