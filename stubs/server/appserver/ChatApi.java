// Stand-in of the app's server (stubs/server): messages, service desk, chat lists, live rooms, doctors, hospitals (P5).
package appserver;

final class ChatApi {

    private ChatApi() {
    }

    static void register() {
    }
}
