package stubserver;

/** The main screen and its tabs: home data, member level, pop-ups, work menu, user centre (issue 3). */
class HomeApi {
    static void register(StubServer s) {
    }
}
